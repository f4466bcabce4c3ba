/*
 * Full-screen wait view that other screens open before a network call. While it is shown the back
 * button is ignored, and it stores itself in a static application field so callbacks can finish
 * it.
 */
package com.callebex.regiterlogin;

import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;

import com.callebex.gameaccelerater.CallebexApplication;

public class LoadingActivity extends ComponentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The enabled callback takes every back press and does nothing with it, so the user cannot
		// leave while a request is pending.
		getOnBackPressedDispatcher().addCallback(
			this,
			new OnBackPressedCallback(true) {
				@Override
				public void handleOnBackPressed() {
					// 加载过程中屏蔽返回键
				}
			}
		);
		setContentView(com.callebex.gameaccelerater.R.layout.activity_loading);
		CallebexApplication.loadingActivity = this;
	}

	@Override
	protected void onDestroy() {
		// Clears the field only if it still points to this instance, so a newer loading screen's
		// reference is not wiped out.
		if (CallebexApplication.loadingActivity == this) {
			CallebexApplication.loadingActivity = null;
		}
		super.onDestroy();
	}


}
