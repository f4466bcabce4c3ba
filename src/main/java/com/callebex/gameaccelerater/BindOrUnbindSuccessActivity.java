/*
 * Shows a confirmation screen whose title and two lines of text come from the intent extras
 * "title", "text1" and "text2". Its single button opens phone login through AppStartActivity and
 * closes this screen. Every touch is reported to ClickTracker before normal dispatch.
 */
package com.callebex.gameaccelerater;

import tracking.ClickTracker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.callebex.gameaccelerater.appstart.AppStartActivity;

public class BindOrUnbindSuccessActivity extends Activity {
    TextView tvTitle;
    TextView tvText1;
    TextView tvText2;
    Button btConfirm;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Reported before super dispatches it, so the tracker also sees touches that a child view
        // later consumes.
        ClickTracker.trackTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bind_or_unbind_success);

        tvTitle = findViewById(R.id.tv_title);
        tvText1 = findViewById(R.id.tv_text1);
        tvText2 = findViewById(R.id.tv_text2);
        btConfirm = findViewById(R.id.bt_confirm);

        btConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);

                AppStartActivity.launchPhoneLogin(BindOrUnbindSuccessActivity.this);
                // Finishing keeps this screen out of the back stack behind the login screen.
                finish();
            }
        });

        Intent intent = getIntent();
        // A missing extra yields null, and TextView.setText(null) shows empty text.
        String title = intent.getStringExtra("title");
        String text1 = intent.getStringExtra("text1");
        String text2 = intent.getStringExtra("text2");

        tvTitle.setText(title);
        tvText1.setText(text1);
        tvText2.setText(text2);
    }
}
