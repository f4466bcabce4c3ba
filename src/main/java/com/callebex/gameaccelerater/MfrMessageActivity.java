/*
 * Reports a tapped push message to the event log, then opens AppStartActivity and finishes, so
 * this activity never stays on screen. Every touch passes through ClickTracker first.
 */
package com.callebex.gameaccelerater;

import tracking.ClickTracker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.callebex.gameaccelerater.appstart.AppStartActivity;
import com.callebex.util.huoshan.AppLogUtil;

import org.json.JSONObject;

public class MfrMessageActivity extends Activity {
    private static final String TAG = "MfrMessageActivity";

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        ClickTracker.track(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reportPushClick(getIntent());
        startActivity(new Intent(this, AppStartActivity.class));
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void reportPushClick(Intent intent) {
        String msgId = null;
        String title = null;
        try {
            // The "body" extra holds JSON: msg_id is read from its top level and title from its
            // nested "body" object. For example, {"msg_id":"a1","body":{"title":"Hi"}} gives "a1"
            // and "Hi".
            String body = intent == null ? null : intent.getStringExtra("body");
            if (!TextUtils.isEmpty(body)) {
                JSONObject messageBody = new JSONObject(body);
                msgId = messageBody.optString("msg_id", null);
                JSONObject taskBody = messageBody.optJSONObject("body");
                if (taskBody != null) {
                    title = taskBody.optString("title", null);
                }
            }
        } catch (Exception e) {
            e.toString();
        }

        AppLogUtil.Companion.onEventPush("push_click", "mfr", msgId, title);
    }

}
