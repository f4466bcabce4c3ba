/*
 * Runs the account registration screen, which has a phone form and an email form, plus WeChat and
 * QQ sign-in buttons. Pressing OK checks the active form, and register() sends its fields to the
 * server. On success, loginWithServerTime() gets a server timestamp and logs in with it, sending a
 * slice of the password hash instead of the raw password. Each successful login copies the session
 * into static CallebexApplication fields and shared preferences, then opens MainActivity. Phone
 * sign-up needs an SMS code; requests for it are rate-limited through a queue shared with the rest
 * of the app, and each sent code starts a one-second countdown timer. Email sign-up checks a
 * captcha drawn on the device, and third-party sign-in goes through UMeng auth listeners into
 * loginCallback.
 */
package com.callebex.regiterlogin;

import tracking.ClickTracker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.callebex.gameaccelerater.CallebexApplication;
import com.callebex.gameaccelerater.R;
import com.callebex.ui.MainActivity;
import com.callebex.util.CaptchaUtil;
import com.callebex.util.HashUtil;
import com.callebex.util.LoadingDialog;
import com.callebex.util.PackageUtil;
import com.callebex.util.StringCipher;
import com.callebex.util.SystemUtils;
import com.callebex.webserver.CallebexApi;
import com.rilixtech.CountryCodePicker;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.x;

public class RegisterActivity extends Activity {
    /**
     * Set by onOkBtnClicked, copied to CallebexApplication.cachedCode and stored as login_type; it
     * stays empty when a third-party login happens before OK was ever pressed.
     */
    String loginType = "";//1=手机号注册，2=邮箱注册
    /**
     * Kept in fields rather than locals because the asynchronous callbacks in register and
     * loginWithServerTime read them after the click handler has returned.
     */
    String username = "";
    String password = "";
    /**
     * Only assigned by the phone paths (OK in phone mode, or a code request); in pure email use it
     * stays null, and string concatenation then writes it as the text null.
     */
    String countryCode;
    /**
     * True selects the phone form, false the email form; read by updateRegisterTabs and by the
     * branch in onOkBtnClicked.
     */
    boolean phoneMode;
    /**
     * Despite the name, true means the password is currently masked, so the next tap of the eye
     * button reveals it.
     */
    boolean passwordVisible;
    /**
     * Replaced with a fresh dialog before each code request or registration; every callback
     * dismisses whatever instance the field holds when it runs.
     */
    LoadingDialog progressDialog;
    EditText phoneEdit, emailEdit, passwordEdit, checkNumEdit;
    TextView phoneTab, emailTab;
    TextView checkNumSeconds;
    ImageView captchaImage;
    ImageView judgeCodeImage;
    Button checkNumButton;
    Button passwordButton;
    LinearLayout phoneLayout, emailLayout, checkLayout, verificationCodeLayout;
    CountryCodePicker countryPicker;
    EditText verificationCodeEdit;
    TextView wechatLoginView;
    TextView qqLoginView;
    /**
     * Set by the WeChat or QQ auth listener before loginConnect; loginCallback writes provider,
     * uid and accessToken into preferences.
     */
    String provider;
    String uid;
    String accessToken;
    Bitmap captchaBitmap;
    CaptchaUtil captchaGenerator;
    /**
     * Expected captcha text; empty until initCaptcha runs, and lowercased in place whenever it is
     * compared.
     */
    String captchaCode = "";
    String inputCode = "";
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, the window used by the SMS code rate limit in
     * onCheckBtnClicked.
     */
    public final long DAY_MILLIS = 24 * 60 * 60 * 1000;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        context = this;
        progressDialog = new LoadingDialog(this);
        phoneEdit = (EditText) findViewById(R.id.phone_num_et);
        countryPicker = (CountryCodePicker) findViewById(R.id.country_piker);
        emailEdit = (EditText) findViewById(R.id.email_et);
        passwordEdit = (EditText) findViewById(R.id.password_et);
        checkNumEdit = (EditText) findViewById(R.id.check_num_et);
        passwordButton = (Button) findViewById(R.id.password_button);
        checkNumButton = (Button) findViewById(R.id.check_num_button);
        emailTab = findViewById(R.id.email_register_tag);
        wechatLoginView = (TextView) findViewById(R.id.login_wechat);
        qqLoginView = (TextView) findViewById(R.id.login_qq);

        // Counts the visible third-party buttons, starting from 2; if either client is missing,
        // its button is hidden and the count drops, and at 0 the whole row is hidden.
        int i = 2;
        // Any one of these three package names counts as a usable QQ client; if none is present,
        // the QQ button is removed.
        if (!(PackageUtil.isAppInstalled(this, "com.tencent.mobileqq")
                || PackageUtil.isAppInstalled(this, "com.tencent.tim")
                || PackageUtil.isAppInstalled(this, "com.tencent.minihd.qq"))) {
            i = 1;
            qqLoginView.setVisibility(View.GONE);
            // Copies WeChat's current layout params so its size is kept, and only clears its
            // margins now that it is alone in the row.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wechatLoginView.getLayoutParams());
            params.setMargins(0, 0, 0, 0);
            wechatLoginView.setLayoutParams(params);
        }
        // If QQ is present but WeChat is not, i ends at 1 and the row stays with just the QQ
        // button.
        if(!PackageUtil.isAppInstalled(this, "com.tencent.mm")) {
            wechatLoginView.setVisibility(View.GONE);
            i=i-1;
        }
        if(i==0){
            LinearLayout llThirdLogin = findViewById(R.id.ll_third_login);
            llThirdLogin.setVisibility(View.GONE);
        }


        LinearLayout emailLayoutHead = (LinearLayout) findViewById(R.id.email_layout_head);
        View emailLine=(View)findViewById(R.id.email_line);
        // The email header and its divider are hidden at creation, and nothing in this class shows
        // them again.
        emailLayoutHead.setVisibility(View.GONE);
        emailLine.setVisibility(View.GONE);

        phoneTab = (TextView) findViewById(R.id.phone_register_tag);
        checkNumSeconds = (TextView) findViewById(R.id.check_num_seconds);
        phoneLayout = (LinearLayout) findViewById(R.id.phone_layout);
        checkLayout = (LinearLayout) findViewById(R.id.check_layout);
        emailLayout = (LinearLayout) findViewById(R.id.email_layout);

        verificationCodeLayout = (LinearLayout) findViewById(R.id.verification_code_layout);
        verificationCodeEdit = (EditText) findViewById(R.id.verification_code_et);
        // After each edit, the watcher shows or hides the tick image beside the captcha field.
        verificationCodeEdit.addTextChangedListener(captchaWatcher);
        captchaImage = (ImageView) findViewById(R.id.verification_code_iv);
        judgeCodeImage = (ImageView) findViewById(R.id.judge_code_iv);

        // The password starts masked, which matches passwordVisible = true under its inverted
        // meaning.
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordVisible = true;

        phoneMode = true;
        // Must run after every findViewById above, because it touches the tabs, the layouts and,
        // in email mode, captchaImage.
        updateRegisterTabs();
    }

    /**
     * Colours the selected tab and shows only the matching layouts. Phone mode shows the number
     * and SMS code rows; email mode shows the email row and the captcha row. Entering email mode
     * builds a brand-new captcha, so switching tabs back and forth always changes the code.
     */
    void updateRegisterTabs() {
        if (phoneMode) {
            phoneTab.setTextColor(getResources().getColor(R.color.text_select));
            emailTab.setTextColor(getResources().getColor(R.color.divide_line));
            phoneLayout.setVisibility(View.VISIBLE);
            checkLayout.setVisibility(View.VISIBLE);
            emailLayout.setVisibility(View.GONE);
            verificationCodeLayout.setVisibility(View.GONE);
        } else {
            phoneTab.setTextColor(getResources().getColor(R.color.divide_line));
            emailTab.setTextColor(getResources().getColor(R.color.text_select));
            phoneLayout.setVisibility(View.GONE);
            checkLayout.setVisibility(View.GONE);
            emailLayout.setVisibility(View.VISIBLE);
            //初始化验证码
            initCaptcha();
            verificationCodeLayout.setVisibility(View.VISIBLE);
        }
    }

    public void onPhoneTagClicked(View v) {
        phoneMode = true;
        updateRegisterTabs();
    }

    public void onEmailTagClicked(View v) {
        phoneMode = false;
        updateRegisterTabs();
    }

    /**
     * True only for one or more ASCII letters or digits, so "abc12345" passes and "abc_1234" or an
     * empty string fails; a null argument would throw from matches.
     */
    public boolean isAlphanumeric(String anyStr) {
        return anyStr.matches("^[A-Za-z0-9]+$");
    }

    /**
     * Checks the active form in order, shows a toast and returns at the first failure, and
     * otherwise builds a form-encoded parameter string for register. In phone mode the number
     * needs 5+ characters (plus SystemUtils.isPermitted when the country code is 86), the SMS code
     * 6+ characters, and the password 8+ alphanumeric characters. In email mode the captcha is
     * checked first, then the address, then the password.
     */
    public void onOkBtnClicked(View view) {

        // Defaults to phone; the email branch overwrites it with "2" before anything reads it.
        loginType = "1";
        if (phoneMode) {
            loginType = "1";
            username = phoneEdit.getText().toString();
            if (username == null || username.isEmpty() || username.length() < 5) {
                Toast.makeText(CallebexApplication.appContext, CallebexApplication.appContext.getString(R.string.input_phone_tip), Toast.LENGTH_LONG).show();
                return;
            }
            countryCode = countryPicker.getSelectedCountryCode();
            if ("86".equals(countryCode) && !SystemUtils.isPermitted(username)) {
                Toast.makeText(CallebexApplication.appContext, CallebexApplication.appContext.getString(R.string.phone_wrong_tip), Toast.LENGTH_LONG).show();
                return;
            }
            String checkNum = checkNumEdit.getText().toString();
            if (checkNum == null || checkNum.length() < 6) {
                Toast.makeText(CallebexApplication.appContext, CallebexApplication.appContext.getString(R.string.input_checknum_tip), Toast.LENGTH_LONG).show();
                return;
            }
            password = passwordEdit.getText().toString();
            if (password == null || password.length() < 8 || !isAlphanumeric(password)) {
                Toast.makeText(CallebexApplication.appContext, CallebexApplication.appContext.getString(R.string.input_password_tip), Toast.LENGTH_LONG).show();
                return;
            }
            // The phone request carries the country code and the SMS code, and the device ID from
            // SystemUtils goes in as mac.
            String params = "reg_type=" + loginType + "&country_code=" + countryCode + "&username=" + username + "&password=" + password + "&checkcode=" + checkNum + "&mac=" + SystemUtils.getOrCreateAndroidId();
            register(params);
        } else {
            loginType = "2";
            username = emailEdit.getText().toString();

            // Both sides are lowercased, so typing "ab3d" matches a captcha of "aB3D".
            inputCode = (verificationCodeEdit.getText().toString()).toLowerCase();
            captchaCode = captchaCode.toLowerCase();
            if (!inputCode.equals(captchaCode)) {
                Toast.makeText(CallebexApplication.appContext, "验证码错误，点击验证码刷新", Toast.LENGTH_LONG).show();
                return;
            }

            if (username == null || username.isEmpty()) {
                Toast.makeText(CallebexApplication.appContext, CallebexApplication.appContext.getString(R.string.input_email_tip), Toast.LENGTH_LONG).show();
                return;
            }
            if (!SystemUtils.isValidEmail(username)) {
                Toast.makeText(CallebexApplication.appContext, CallebexApplication.appContext.getString(R.string.email_wrong_tip), Toast.LENGTH_LONG).show();
                return;
            }
            password = passwordEdit.getText().toString();
            if (password == null || password.length() < 8 || !isAlphanumeric(password)) {
                Toast.makeText(CallebexApplication.appContext, CallebexApplication.appContext.getString(R.string.input_password_tip), Toast.LENGTH_LONG).show();
                return;
            }

            // The email request has no country_code or checkcode, since neither applies to this
            // form.
            String params = "reg_type=" + loginType + "&username=" + this.username + "&password=" + this.password + "&mac=" + SystemUtils.getOrCreateAndroidId();
            register(params);
        }
    }

    /**
     * Swaps between masked and plain text and changes the button icon to match; setBounds sizes
     * the drawable to its natural width and height.
     */
    public void onPasswordBtnClicked(View view) {
        if (passwordVisible) {
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordVisible = false;
            Drawable openBD = getResources().getDrawable(R.mipmap.password_open);
            openBD.setBounds(0, 0, openBD.getMinimumWidth(), openBD.getMinimumHeight());
            passwordButton.setBackground(openBD);
        } else {
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordVisible = true;
            Drawable openBD = getResources().getDrawable(R.mipmap.password_close);
            openBD.setBounds(0, 0, openBD.getMinimumWidth(), openBD.getMinimumHeight());
            passwordButton.setBackground(openBD);
        }
    }

    /**
     * Goes back to the login screen and finishes this one, so Back from login does not return to
     * registration.
     */
    public void onBackClicked(View view) {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    public void onLoginClicked(View v) {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Asks the server to send an SMS code to the phone number, allowing at most 10 requests in any
     * 24-hour window. The shared queue holds request times, oldest at the head. With fewer than 10
     * entries, the current time is simply added. With 10 entries, the request is refused if the
     * oldest is under a day old; otherwise the oldest is dropped and the current time added. For
     * example, with requests at hours 0 to 9, a request at hour 12 is refused, while one at hour
     * 25 is let through.
     */
    public void onCheckBtnClicked(View view) {
        long currentTime = System.currentTimeMillis();
        if (CallebexApplication.checkCodeRequestTimes.size() < 10) {
            CallebexApplication.checkCodeRequestTimes.offer(currentTime);
        } else if (currentTime - CallebexApplication.checkCodeRequestTimes.peek() < DAY_MILLIS) {
            Toast.makeText(CallebexApplication.appContext, CallebexApplication.appContext.getString(R.string.exceed_times_a_day), Toast.LENGTH_LONG).show();
            return;
        } else {
            CallebexApplication.checkCodeRequestTimes.poll();
            CallebexApplication.checkCodeRequestTimes.offer(currentTime);
        }

        // The time is already recorded above, so a request that fails these number checks still
        // counts toward the daily limit.
        username = phoneEdit.getText().toString();
        if (username == null || username.isEmpty() || username.length() < 5) {
            Toast.makeText(CallebexApplication.appContext, CallebexApplication.appContext.getString(R.string.input_phone_tip), Toast.LENGTH_LONG).show();
            return;
        }
        countryCode = countryPicker.getSelectedCountryCode();
        if ("86".equals(countryCode) && !SystemUtils.isPermitted(username)) {
            Toast.makeText(CallebexApplication.appContext, CallebexApplication.appContext.getString(R.string.phone_wrong_tip), Toast.LENGTH_LONG).show();
            return;
        }

        String params = "country_code=" + countryCode + "&phone=" + username;
        // Server code 0 swaps the button for the seconds label and starts the countdown. Code 2
        // shows the already-registered message, and any other code shows the server's msg.
        CallebexApi.checkCode(params, new CallebexApi.DefaultCallback() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Toast.makeText(x.app(), "网络故障，请求验证码失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(String result) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                // Every server reply in this class is passed through StringCipher.decode before it
                // is parsed as JSON.
                JSONObject jobj = JSON.parseObject(StringCipher.decode(result));
                int errorCode = jobj.getInteger("code");
                String msg = jobj.getString("msg");

                if (errorCode == 0) {
                    checkNumButton.setVisibility(View.GONE);
                    checkNumSeconds.setVisibility(View.VISIBLE);
                    startCountdown();
                } else if (errorCode == 2) {
                    Toast.makeText(CallebexApplication.appContext, CallebexApplication.appContext.getString(R.string.checknum_has_registered), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(CallebexApplication.appContext, msg, Toast.LENGTH_LONG).show();
                }
            }
        });
        // The dialog is created and shown after the request is issued; both callbacks dismiss it
        // through the field.
        progressDialog = new LoadingDialog(this);
        progressDialog.show();
    }

    /**
     * Checks through the WeChat SDK that the client is installed, then asks UMShareAPI for the
     * user's platform info; the result comes back in wechatAuthListener.
     */
    public void onLoginWechatClicked(View view) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, "请先安装微信应用", Toast.LENGTH_SHORT).show();
            return;
        }
        UMShareAPI.get(context).getPlatformInfo(RegisterActivity.this, SHARE_MEDIA.WEIXIN, wechatAuthListener);
    }

    /**
     * Unlike WeChat, there is no install check here; the QQ button is only hidden in onCreate when
     * no QQ client is found.
     */
    public void onLoginQQClicked(View v) {
        UMShareAPI.get(context).getPlatformInfo(RegisterActivity.this, SHARE_MEDIA.QQ, qqAuthListener);
    }

    /**
     * Reuses captchaGenerator, so it depends on initCaptcha having run; that happens when the
     * email tab is shown, and the captcha image sits in that tab.
     */
    public void onChangeCodeClicked(View v) {
        captchaCode = captchaGenerator.createCode();
        captchaBitmap = captchaGenerator.createBitmap(captchaCode);
        Drawable drawable = new BitmapDrawable(captchaBitmap);
        captchaImage.setBackground(drawable);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the sign-in activity result on to UMShareAPI, which needs it to call back the
        // auth listeners.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Finishes this screen after starting MainActivity, so Back from the main screen does not come
     * back here.
     */
    public void openMainActivity() {
        Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(mainIntent);
        finish();
    }

    /**
     * Makes a new generator and a new code, then draws the code as a bitmap onto the captcha
     * image.
     */
    void initCaptcha() {
        captchaGenerator = new CaptchaUtil();
        captchaCode = captchaGenerator.createCode();
        captchaBitmap = captchaGenerator.createBitmap(captchaCode);
        Drawable drawable = new BitmapDrawable(captchaBitmap);
        captchaImage.setBackground(drawable);
    }

    /**
     * Shows the tick image at full opacity when the typed text matches the captcha, ignoring case,
     * and makes it fully transparent otherwise.
     */
    TextWatcher captchaWatcher = new TextWatcher() {

        private CharSequence lastText;
        private int selectionStart;
        private int selectionEnd;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // The full current text, which afterTextChanged compares against the captcha.
            lastText = charSequence;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            selectionStart = verificationCodeEdit.getSelectionStart();
            selectionEnd = verificationCodeEdit.getSelectionEnd();
            // The drawable is set on every edit, and only its alpha changes, so the image keeps
            // its place in the layout whether it is shown or not.
            Drawable drawable = getResources().getDrawable(R.mipmap.judge);
            judgeCodeImage.setBackground(drawable);
            if (matchesCaptcha(lastText.toString())) {
                judgeCodeImage.getBackground().setAlpha(255);
            } else {
                judgeCodeImage.getBackground().setAlpha(0);
            }
        }

        // Lowercases both the input and the stored captchaCode, so the comparison ignores case in
        // the same way as onOkBtnClicked.
        private boolean matchesCaptcha(String input) {
            String lowerText = input.toLowerCase();
            captchaCode = captchaCode.toLowerCase();
            if (lowerText.equals(captchaCode)) {
                return true;
            } else {
                return false;
            }
        }
    };

    /**
     * The dialog is shown only in onComplete, so the empty onError and onCancel have nothing to
     * dismiss.
     */
    UMAuthListener wechatAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            // Keeps the UMeng-supplied uid and access token in fields, so that loginCallback can
            // save them after the server answers.
            uid = map.get("uid");
            accessToken = map.get("access_token");
            provider = "wechat";
            progressDialog.show();
            // Third-party sign-in sends the platform token and identity, plus the device ID and
            // the app version name.
            String wechatParams = "access_token=" + accessToken + "&identity=" + uid + "&provider=" + provider + "&mac=" + SystemUtils.getOrCreateAndroidId() + "&client_version=" + SystemUtils.getVersionName(RegisterActivity.this);
            CallebexApi.loginConnect(wechatParams, loginCallback);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
        }
    };

    /**
     * Same flow as the WeChat listener but with provider "qq", and a cancel shows a toast.
     */
    UMAuthListener qqAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            uid = map.get("uid");
            accessToken = map.get("access_token");
            provider = "qq";
            progressDialog.show();
            String qqParams = "access_token=" + accessToken + "&identity=" + uid + "&provider=" + provider + "&mac=" + SystemUtils.getOrCreateAndroidId() + "&client_version=" + SystemUtils.getVersionName(RegisterActivity.this);
            CallebexApi.loginConnect(qqParams, loginCallback);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            Toast.makeText(context, "取消了", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Handles both WeChat and QQ logins. On code 0 it copies the result object into
     * CallebexApplication, sets isDebugMode only when arboard is the string "1" (a missing value
     * counts as false), saves uid through the app's shared editor, and saves token, access_token,
     * identity and provider in the callebex_accelarater preferences. It then opens MainActivity.
     * Any other code toasts the server's msg.
     */
    CallebexApi.DefaultCallback loginCallback = new CallebexApi.DefaultCallback() {

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Runs the default error handling first, then closes the dialog shown by the auth
            // listener.
            super.onError(ex, isOnCallback);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onSuccess(String result) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            JSONObject jobj = JSON.parseObject(StringCipher.decode(result));
            int errorCode = jobj.getInteger("code");
            if (errorCode == 0) {
                jobj = jobj.getJSONObject("result");
                // The server's username becomes CallebexApplication.userName.
                String deviceId = jobj.getString("username");
                int isNew = jobj.getInteger("isNew");
                if (isNew == 1) {
                    deviceId.indexOf("qq");
                } else {
                    deviceId.indexOf("qq");
                }

                String uid = jobj.getString("uid");
                String email = jobj.getString("email");
                String phone = jobj.getString("phone");
                String expireDate = jobj.getString("expire_date");
                String productId = jobj.getString("product_id");
                String productName = jobj.getString("product_name");
                String arboardStr = jobj.getString("arboard");
                if (arboardStr != null && arboardStr.equals("1")) {
                    CallebexApplication.isDebugMode = true;
                } else {
                    CallebexApplication.isDebugMode = false;
                }

                CallebexApplication.token = jobj.getString("token");
                CallebexApplication.uid = uid;
                CallebexApplication.prefsEditor.putString("uid", CallebexApplication.uid);
                CallebexApplication.prefsEditor.apply();

                CallebexApplication.email = email;
                CallebexApplication.phone = phone;
                CallebexApplication.expireDate = expireDate;
                CallebexApplication.cachedRegion = productId;
                CallebexApplication.productName = productName;
                CallebexApplication.userName = deviceId;
                // loginType, countryCode and password hold whatever this screen last set; after a
                // pure third-party login they are still empty, null and empty.
                CallebexApplication.cachedCode = loginType;
                CallebexApplication.cachedTag = countryCode;
                CallebexApplication.password = password;

                SharedPreferences pref = getSharedPreferences("callebex_accelarater", MODE_PRIVATE);
                SharedPreferences.Editor tmpPrefsEditor = pref.edit();
                tmpPrefsEditor.putString("token", CallebexApplication.token);
                tmpPrefsEditor.putString("access_token", accessToken);
                // The local uid, which is the server account id, hides the field here, so
                // RegisterActivity.this.uid is used to store the platform identity.
                tmpPrefsEditor.putString("identity", RegisterActivity.this.uid);
                tmpPrefsEditor.putString("provider", provider);
                tmpPrefsEditor.apply();
                openMainActivity();
            } else {
                String msg = jobj.getString("msg");
                Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        }
    };

    // fetches the server timestamp first, then logs in with it
    public void loginWithServerTime(String params) {
        // The dialog stays open between the timestamp call and the login call; every failure path
        // and the final login reply close it.
        CallebexApi.getCurrentTimestamp(new CallebexApi.DefaultCallback() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(RegisterActivity.this, "网络故障，请检测您的网络", Toast.LENGTH_LONG).show();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(String result) {
                JSONObject jobj = JSON.parseObject(StringCipher.decode(result));
                // If the reply has no result object, the server's msg is shown and no login is
                // tried.
                if (jobj.get("result") == null) {
                    Toast.makeText(RegisterActivity.this, jobj.getString("msg"), Toast.LENGTH_LONG).show();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    return;
                }
                // fastjson's getLongValue gives 0 when timestamp is missing, and that 0 is then
                // sent as is.
                long timestamp = ((JSONObject) jobj.get("result")).getLongValue("timestamp");

                // The timestamp is appended to the parameters built by register, which already
                // hold the hashed password slice.
                CallebexApi.loginUser(params + "&timestamp=" + timestamp, new CallebexApi.DefaultCallback() {
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        Toast.makeText(RegisterActivity.this, "网络故障，请检测您的网络", Toast.LENGTH_LONG).show();
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        JSONObject jobj = JSON.parseObject(StringCipher.decode(result));
                        int errorCode = jobj.getInteger("code");
                        String msg = jobj.getString("msg");
                        if (errorCode == 0) {
                            jobj = jobj.getJSONObject("result");
                            String uid = jobj.getString("uid");

                            String email = jobj.getString("email");
                            String phone = jobj.getString("phone");
                            String expireDate = jobj.getString("expire_date");
                            String productId = jobj.getString("product_id");
                            String productName = jobj.getString("product_name");

                            CallebexApplication.token = jobj.getString("token");
                            CallebexApplication.uid = uid;
                            CallebexApplication.prefsEditor.putString("uid", CallebexApplication.uid);
                            CallebexApplication.prefsEditor.apply();

                            CallebexApplication.email = email;
                            CallebexApplication.phone = phone;
                            CallebexApplication.expireDate = expireDate;
                            CallebexApplication.cachedRegion = productId;
                            CallebexApplication.productName = productName;

                            // The user name saved here is the raw form input (a phone number or an
                            // email address), not the username field of the server reply.
                            CallebexApplication.userName = username;
                            CallebexApplication.cachedCode = loginType;
                            CallebexApplication.password = password;
                            CallebexApplication.cachedTag = countryCode;

                            SharedPreferences pref = getSharedPreferences("callebex_accelarater", MODE_PRIVATE);
                            SharedPreferences.Editor tmpPrefsEditor = pref.edit();
                            tmpPrefsEditor.putString("token", CallebexApplication.token);
                            tmpPrefsEditor.putString("uid", uid);
                            tmpPrefsEditor.putString("user_name", username);
                            tmpPrefsEditor.putString("login_type", loginType);
                            // Only the session details are kept on the device, and any password
                            // stored earlier under this key is removed.
                            tmpPrefsEditor.remove("password");
                            tmpPrefsEditor.putString("countryCode", countryCode);
                            // commit writes synchronously, so the preferences are on disk before
                            // MainActivity starts and this screen finishes.
                            tmpPrefsEditor.commit();

                            // Both login types show the same success message.
                            if (loginType.equals("1")) {
                                Toast.makeText(CallebexApplication.appContext, CallebexApplication.appContext.getString(R.string.login_success_tip), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(CallebexApplication.appContext, CallebexApplication.appContext.getString(R.string.login_success_tip), Toast.LENGTH_LONG).show();
                            }
                            openMainActivity();
                        } else {
                            Toast.makeText(CallebexApplication.appContext, msg, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
    }

    // registers, then logs in right away with part of the password hash
    public void register(String params) {
        // The dialog shown here stays open through a successful registration and into
        // loginWithServerTime, which closes it.
        progressDialog = new LoadingDialog(this);
        progressDialog.show();

        CallebexApi.registerUser(params, new CallebexApi.DefaultCallback() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(x.app(), "网络故障，请检测您的网络", Toast.LENGTH_LONG).show();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(String result) {
                // Code 0 means the account was created. Anything else closes the dialog and shows
                // the server's msg.
                JSONObject jobj = JSON.parseObject(StringCipher.decode(result));
                int errorCode = jobj.getInteger("code");
                String msg = jobj.getString("msg");
                if (errorCode == 0) {
                    boolean phoneRegister = phoneMode;
                    jobj = jobj.getJSONObject("result");
                    String uid = jobj.getString("uid");

                    // Caches the new account in CallebexApplication right away, before the
                    // follow-up login.
                    CallebexApplication.userName = username;
                    CallebexApplication.uid = uid;
                    CallebexApplication.prefsEditor.putString("uid", CallebexApplication.uid);
                    CallebexApplication.prefsEditor.apply();
                    CallebexApplication.password = password;
                    CallebexApplication.cachedCode = loginType;
                    CallebexApplication.cachedTag = countryCode;

                    Toast.makeText(CallebexApplication.appContext, CallebexApplication.appContext.getString(R.string.register_success_tip), Toast.LENGTH_LONG).show();

                    // Sends only the 8 characters at indices 6 to 13 of HashUtil.hash(password),
                    // so the hash must be at least 14 characters long or substring throws.
                    String encodePwd = HashUtil.hash(password).substring(6, 14);
                    // Login uses login_type where registration used reg_type, and it adds the app
                    // version and a fixed platform value.
                    String registerParams = "login_type=" + loginType + "&username=" + username + "&password=" + encodePwd + "&country_code=" + countryCode + "&mac=" + SystemUtils.getOrCreateAndroidId() + "&version=" + SystemUtils.getVersionName(RegisterActivity.this) + "&platform=ANDROID";
                    loginWithServerTime(registerParams);
                } else {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(CallebexApplication.appContext, msg, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    //倒计时
    TimerTask countdownTask = null;
    /**
     * Non-null only while a countdown runs; startCountdown uses that to avoid starting a second
     * timer.
     */
    Timer countdownTimer = null;

    /**
     * Runs CountdownTask at once and then every 1000 ms. A tap while a countdown is running is
     * ignored, since the timer is still set.
     */
    public void startCountdown() {
        if (countdownTimer == null) {
            countdownTask = new CountdownTask();
            countdownTimer = new Timer();
            countdownTimer.scheduleAtFixedRate(countdownTask, 0, 1000);
        }
    }

    /**
     * Cancels and clears both the timer and the task, so a later startCountdown can make new ones.
     * Both the timer thread and onDestroy call it.
     */
    public void stopCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }

        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the timer before the activity is torn down, so its thread does not keep posting
        // label updates.
        stopCountdown();
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Passes every touch to ClickTracker first, then dispatches it as usual and returns the
        // normal result.
        ClickTracker.trackTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * An inner class, so it can reach the activity's views, runOnUiThread and stopCountdown.
     */
    public class CountdownTask extends TimerTask {
        /**
         * The label starts at 60s.
         */
        public int secondsLeft = 60;

        @Override
        public synchronized void run() {
            // Copied into a final local because the Runnable runs later on the UI thread, while
            // secondsLeft keeps dropping on the timer thread.
            final int shown = secondsLeft;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    checkNumSeconds.setText(shown + "s");
                }
            });

            // Ticks at 0 s, 1 s, and so on show 60s down to 1s. On the 60th tick the count reaches
            // 0, so the SMS button comes back about 59 s after the countdown started.
            secondsLeft = secondsLeft - 1;
            if (secondsLeft <= 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        checkNumSeconds.setVisibility(View.GONE);
                        checkNumButton.setVisibility(View.VISIBLE);
                    }
                });
                // Called from inside the task; cancelling the Timer here makes this run the last
                // one.
                stopCountdown();
            }
        }
    }
}
