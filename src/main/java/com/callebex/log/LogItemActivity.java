/*
 * Shows one log file. Its name goes into the title view and its text into the log view, both read
 * from the "filename" and "content" extras that LogsActivity puts on the starting intent.
 */
package com.callebex.log;

import tracking.ClickTracker;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.callebex.gameaccelerater.R;

public class LogItemActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_log_item);
        String title = getIntent().getStringExtra("filename");
        String content = getIntent().getStringExtra("content");
        ((TextView) findViewById(R.id.title)).setText(title);
        TextView textLog = findViewById(R.id.text_log);
        textLog.setText(content);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Passes each touch to ClickTracker first, then returns the framework's normal dispatch
        // result unchanged.
        ClickTracker.trackTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    public void onBackClicked(View view) {
        finish();
    }
}
