/*
 * Confirmation page shown after a successful reset. Its OK button opens LoginActivity, and each
 * touch is passed to ClickTracker before normal dispatch.
 */
package com.callebex.regiterlogin;

import tracking.ClickTracker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.callebex.gameaccelerater.R;

public class ResetSuccessActivity extends Activity {

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		ClickTracker.track(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_success);
	}

	public void onOKClicked(View view) {
		//回到登录界面
		Intent intent = new Intent(ResetSuccessActivity.this, LoginActivity.class);
		startActivity(intent);
		// Finishing here means back from the login screen does not return to this page.
		finish();
	}
}
