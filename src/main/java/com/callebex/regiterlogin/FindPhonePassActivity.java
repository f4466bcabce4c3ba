/*
 * Runs the phone-based password reset. The user enters a number with a country code and requests a
 * verification code, then submits that code with a new password. Each network call first opens
 * LoadingActivity and closes it from the callback through the static reference that
 * LoadingActivity stores on the application. A successful code request swaps the request button
 * for a 60-second countdown driven by a Timer. A successful reset opens ResetSuccessActivity and
 * finishes this screen. The phoneMode flag picks which layouts are shown, and the OK button only
 * sends a request in phone mode.
 */
package com.callebex.regiterlogin;

import tracking.ClickTracker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.callebex.gameaccelerater.CallebexApplication;
import com.callebex.gameaccelerater.R;
import com.callebex.util.StringCipher;
import com.callebex.util.SystemUtils;
import com.callebex.webserver.CallebexApi;
import com.rilixtech.CountryCodePicker;

import java.util.Timer;
import java.util.TimerTask;

import org.xutils.x;

public class FindPhonePassActivity extends Activity {

	EditText phoneInput;
	EditText emailInput;
	EditText passwordInput;
	EditText checkNumInput;
	Button passwordButton;
	Button checkNumButton;
	TextView emailTag;
	TextView phoneTag;
	TextView countdownText;
	LinearLayout phoneLayout;
	LinearLayout checkLayout;
	LinearLayout emailLayout;
	CountryCodePicker countryPicker;
	String countryCode;
	String type = "";//1手机号
	String phone = "";//手机号
	String password = "";//密码

	/**
	 * Tracks which transformation the password field has, so onPasswordBtnClicked knows whether to
	 * reveal or mask it next.
	 */
	boolean passwordHidden;
	/**
	 * True selects the phone and check-code layouts in updateTabViews; onOkBtnClicked only builds
	 * a request while this is true.
	 */
	boolean phoneMode;

	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms, the window that onCheckBtnClicked checks the oldest
	 * stored request time against.
	 */
	public final long ONE_DAY_MILLIS = 24 * 1000 * 60 * 60; // 24小时毫秒数
	/**
	 * Both are null whenever no countdown is running; startCountdown tests timer against null so
	 * that only one countdown runs at a time.
	 */
	TimerTask countdownTask = null;
	Timer timer = null;

	/**
	 * Runs on the Timer's background thread, so every view change is posted with runOnUiThread.
	 */
	public class CountdownTask extends TimerTask {

		public int secondsLeft = 60;

		public CountdownTask() {

		}

		@Override
		public synchronized void run() {
			// The value is copied before the decrement so the posted runnable shows this tick's
			// number. The first tick shows "60s" and the last shows "1s".
			final int shown = secondsLeft;
			runOnUiThread(new Runnable() {
				public void run() {
					countdownText.setText(shown + "s");
				}
			});

			secondsLeft--;
			// After the 60th tick shows "1s", secondsLeft reaches 0, so the request button comes
			// back and the timer is cancelled from inside its own task.
			if (secondsLeft <= 0) {
				runOnUiThread(new Runnable() {
					public void run() {
						countdownText.setVisibility(View.GONE);
						checkNumButton.setVisibility(View.VISIBLE);
					}
				});
				stopCountdown();
			}
		}

	}

	/**
	 * A call made while a countdown is running does nothing, so the countdown is not restarted.
	 * The zero delay makes the first tick run at once.
	 */
	public void startCountdown() {
		if (timer == null) {
			countdownTask = new CountdownTask();

			timer = new Timer();
			timer.scheduleAtFixedRate(countdownTask, 0, 1000);
		}
	}

	/**
	 * Nulling both fields lets a later startCountdown build a fresh Timer, because a cancelled
	 * Timer cannot be scheduled again.
	 */
	public void stopCountdown() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		if (countdownTask != null) {
			countdownTask.cancel();
			countdownTask = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the timer before teardown so that it does not keep posting updates to the views of
		// a destroyed activity.
		stopCountdown();
		super.onDestroy();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch goes to the tracker first; normal dispatch and its result are unchanged.
		ClickTracker.track(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_phonepass);

		phoneInput = findViewById(R.id.phone_num_et);
		countryPicker = findViewById(R.id.country_piker);
		emailInput = findViewById(R.id.email_et);
		passwordInput = findViewById(R.id.password_et);
		checkNumInput = findViewById(R.id.check_num_et);
		passwordButton = findViewById(R.id.password_button);
		checkNumButton = findViewById(R.id.check_num_button);
		emailTag = findViewById(R.id.email_tag);
		phoneTag = findViewById(R.id.phone_tag);
		countdownText = findViewById(R.id.check_num_seconds);
		phoneLayout = findViewById(R.id.phone_layout);
		checkLayout = findViewById(R.id.check_layout);
		emailLayout = findViewById(R.id.email_layout);

		//默认隐藏密码
		passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
		passwordHidden = true;

		phoneMode = true;
		updateTabViews();
	}

	public void onBackClicked(View view) {
		finish();
	}

	public void onOkBtnClicked(View view) {
		type = "1";

		if (phoneMode) {
			type = "1";

			//手机号
			phone = phoneInput.getText().toString();
			// Rejects a missing number or one shorter than 5 characters, for example "1234".
			if (phone == null || phone.isEmpty() || phone.length() < 5) {
				Toast.makeText(CallebexApplication.appContext, CallebexApplication.appContext.getString(R.string.input_phone_tip), Toast.LENGTH_LONG).show();
				return;
			}

			countryCode = countryPicker.getSelectedCountryCode();
			// The extra number check applies only when the selected country code is "86". Other
			// codes only need the length check above.
			if ("86".equals(countryCode) && !SystemUtils.isPermitted(phone)) {
				Toast.makeText(CallebexApplication.appContext, CallebexApplication.appContext.getString(R.string.phone_wrong_tip), Toast.LENGTH_LONG).show();
				return;
			}

			//验证码
			String checkNum = checkNumInput.getText().toString();
			// The code and the password both need at least 6 characters; either check shows its
			// own tip and stops before any request.
			if (checkNum == null || checkNum.length() < 6) {
				Toast.makeText(CallebexApplication.appContext, CallebexApplication.appContext.getString(R.string.input_checknum_tip), Toast.LENGTH_LONG).show();
				return;
			}

			//密码
			password = passwordInput.getText().toString();
			if (password == null || password.length() < 6) {
				Toast.makeText(CallebexApplication.appContext, CallebexApplication.appContext.getString(R.string.input_password_tip), Toast.LENGTH_LONG).show();
				return;
			}

			// The body joins country_code, phone, password and checkcode with "&" and goes to
			// resetPassword.
			StringBuilder formData = new StringBuilder();
			formData.append("country_code=").append(countryCode);
			formData.append("&phone=").append(phone);
			formData.append("&password=").append(password);
			formData.append("&checkcode=").append(checkNum);
			resetPassword(formData.toString());
		}
	}

	public void onCheckBtnClicked(View view) {
		// The timestamps live in a static field of the application, so the daily limit covers
		// every instance of this screen. Example: with 10 stored times, if the oldest is 23 h old
		// the click is refused; if it is 25 h old, that entry is dropped and now is added.
		long now = System.currentTimeMillis();

		// The shared queue never holds more than 10 timestamps. Once it is full, each click
		// compares the oldest one with now and replaces it only when a day has passed.
		if (CallebexApplication.checkCodeRequestTimes.size() < 10){
			CallebexApplication.checkCodeRequestTimes.offer(now);
		}
		else {
			long earlier = CallebexApplication.checkCodeRequestTimes.peek();
			long durbation = now - earlier;
			if (durbation < ONE_DAY_MILLIS){
				Toast.makeText(CallebexApplication.appContext, CallebexApplication.appContext.getString(R.string.exceed_times_a_day), Toast.LENGTH_LONG).show();
				return;
			}
			CallebexApplication.checkCodeRequestTimes.poll();
			CallebexApplication.checkCodeRequestTimes.offer(now);
		}

		//手机号
		phone = phoneInput.getText().toString();
		if (phone == null || phone.isEmpty() || phone.length() < 5) {
			Toast.makeText(CallebexApplication.appContext, CallebexApplication.appContext.getString(R.string.input_phone_tip), Toast.LENGTH_LONG).show();
			return;
		}

		countryCode = countryPicker.getSelectedCountryCode();
		if ("86".equals(countryCode) && !SystemUtils.isPermitted(phone)) {
			Toast.makeText(CallebexApplication.appContext, CallebexApplication.appContext.getString(R.string.phone_wrong_tip), Toast.LENGTH_LONG).show();
			return;
		}

		StringBuilder formData = new StringBuilder();
		formData.append("country_code=").append(countryCode);
		formData.append("&phone=").append(phone);
		//弹出正在加载中的窗口
		Intent intent = new Intent(getApplicationContext(), LoadingActivity.class);
		startActivity(intent);
		CallebexApi.requestResetPwdCode(formData.toString(), new CallebexApi.DefaultCallback() {

			@Override
			public void onSuccess(String response) {
				//关闭正在加载中的窗口
				if (CallebexApplication.loadingActivity != null) {
					CallebexApplication.loadingActivity.finish();
				}

				// The response is decoded before it is parsed as JSON. A "code" of 0 means the
				// code was sent; any other value shows the server's "msg".
				String data = StringCipher.decode(response);
				JSONObject jsonObject = JSON.parseObject(data);
				int code = jsonObject.getInteger("code");
				String msg = jsonObject.getString("msg");
				if (code == 0) {
					// Hides the request button during the countdown so no second request can be
					// made until it ends.
					checkNumButton.setVisibility(View.GONE);
					countdownText.setVisibility(View.VISIBLE);
					startCountdown();
				}
				else {
					Toast.makeText(CallebexApplication.appContext, msg, Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				//关闭正在加载中的窗口
				if (CallebexApplication.loadingActivity != null) {
					CallebexApplication.loadingActivity.finish();
				}

				Toast.makeText(x.app(), "网络故障，请求验证码失败", Toast.LENGTH_LONG).show();
			}
		});
	}

	public void onPasswordBtnClicked(View view) {
		if (passwordHidden) {
			//点击后显示密码
			passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			passwordHidden = false;

			// The icon follows the state: password_open while the text is visible, password_close
			// while it is masked.
			Drawable drawable = getResources().getDrawable(R.mipmap.password_open);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			passwordButton.setBackground(drawable);
		}
		else {
			//点击后隐藏密码
			passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
			passwordHidden = true;

			Drawable drawable = getResources().getDrawable(R.mipmap.password_close);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			passwordButton.setBackground(drawable);
		}
	}

	public void onPhoneTagClicked(View view) {
		phoneMode = true;
		updateTabViews();
	}

	public void onEmailTagClicked(View view) {
		phoneMode = false;
		updateTabViews();
	}

	/**
	 * Called from onCreate and from both tab handlers. The selected tab gets the text_select
	 * colour, and its layouts are shown while the other tab's are hidden.
	 */
	void updateTabViews() {
		if (phoneMode) {
			phoneTag.setTextColor(getResources().getColor(R.color.text_select));
			emailTag.setTextColor(getResources().getColor(R.color.divide_line));

			phoneLayout.setVisibility(View.VISIBLE);
			checkLayout.setVisibility(View.VISIBLE);
			emailLayout.setVisibility(View.GONE);
		}
		else {
			phoneTag.setTextColor(getResources().getColor(R.color.divide_line));
			emailTag.setTextColor(getResources().getColor(R.color.text_select));

			phoneLayout.setVisibility(View.GONE);
			checkLayout.setVisibility(View.GONE);
			emailLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Takes the form body built by onOkBtnClicked. Both the success path and the error path close
	 * the loading screen.
	 */
	public void resetPassword(String formData) {

		//弹出正在加载中的窗口
		Intent intent = new Intent(getApplicationContext(), LoadingActivity.class);
		startActivity(intent);
		CallebexApi.resetPwdByPhone(formData, new CallebexApi.DefaultCallback() {

			@Override
			public void onSuccess(String response) {
				String data = StringCipher.decode(response);
				JSONObject jsonObject = JSON.parseObject(data);
				int code = jsonObject.getInteger("code");
				String msg = jsonObject.getString("msg");
				if (code == 0) {
					//关闭正在加载中的窗口
					if (CallebexApplication.loadingActivity != null) {
						CallebexApplication.loadingActivity.finish();
					}

					//显示找回密码成功的页面
					Intent intent = new Intent(FindPhonePassActivity.this, ResetSuccessActivity.class);
					startActivity(intent);
					// Finishing here removes this screen from the back stack, so the user cannot
					// return to the reset form from the success page.
					finish();
				}
				else {
					//关闭正在加载中的窗口
					if (CallebexApplication.loadingActivity != null) {
						CallebexApplication.loadingActivity.finish();
					}

					Toast.makeText(CallebexApplication.appContext, msg, Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Toast.makeText(x.app(), "网络故障，请检测您的网络", Toast.LENGTH_LONG).show();

				//关闭正在加载中的窗口
				if (CallebexApplication.loadingActivity != null) {
					CallebexApplication.loadingActivity.finish();
				}
			}
		});
	}
}
