/*
 * Runs the login screen, which offers phone plus password, phone plus SMS code, email plus
 * password, and QQ or WeChat sign-in through Umeng. Click handlers read the form, check it, and
 * build a URL-style query that goes to CallebexApi. Password logins go through requestLogin, which
 * first fetches a server timestamp and then calls loginUser with loginCallback. SMS and
 * third-party logins call the API directly. Each success callback decodes the reply with
 * StringCipher, parses the JSON, copies the account fields into static CallebexApplication fields
 * and the "callebex_accelarater" preferences, and then leaves for MainActivity or
 * BindPhoneActivity. The fields loginType, username, password and countryCode are written by the
 * click handlers and read later by these callbacks, so initVerifyCallback must build loginCallback
 * before any request that uses it.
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
import android.os.Handler;
import android.os.Message;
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
import com.callebex.util.Analytics;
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Holds both the view references and the form state that the asynchronous callbacks read after a
 * request returns.
 */
public class LoginActivity extends Activity {
    /**
     * Set to "1" for phone and "2" for email in onOkBtnClicked. The success callbacks copy it into
     * CallebexApplication. The third-party path never assigns it, so those logins store whatever
     * value it already holds.
     */
    String loginType ="";
    String countryCode;
    /**
     * Only onCreate sets this true, and requestLogin clears it on its first timestamp failure.
     * That allows at most one automatic retry for each instance of the activity.
     */
    boolean canRetryLogin;

    /**
     * Seconds left before the SMS button is enabled again. Setting it to 0 from a callback makes
     * the next handler tick end the countdown.
     */
    int countdownSeconds;

    /**
     * Text of the current image captcha. It stays "" until onChangeCodeClicked generates one.
     */
    String imageCode;
    /**
     * Text typed into the captcha box. onCreate starts it at a value that differs from the empty
     * imageCode, so the two do not match before a captcha exists.
     */
    String imageCodeInput;
    String checkCode;
    /**
     * Set to 0 by showCodeLoginMode, which shows the password fields, and to 1 by
     * showPasswordLoginMode, which shows the SMS-code fields. The label always names the mode a
     * tap would switch to.
     */
    int loginMode;
    LinearLayout passwordLayout;
    LinearLayout checkCodeLayout;
    LinearLayout imageCheckCodeLayout;
    EditText phoneEdit;
    CountryCodePicker countryPicker;
    TextView changeLoginModeText;
    Button requestCodeButton;
    EditText checkCodeEdit;

    ImageView verificationCodeImage;
    EditText imageCheckCodeEdit;
    ImageView judgeImage;
    LinearLayout changeLoginModeLayout;

    EditText emailEdit;
    EditText passwordEdit;
    Button passwordToggleButton;
    /**
     * Tracks whether passwordEdit is masked. onPasswordBtnClicked flips it.
     */
    boolean passwordHidden;
    TextView emailTagText;
    TextView phoneTagText;
    LinearLayout phoneLayout;
    LinearLayout emailLayout;
    LinearLayout findPassLayout;
    TextView wechatLoginText;
    TextView qqLoginText;


    /**
     * Chooses between the phone tab and the email tab. It decides both the form refreshLoginTabs
     * shows and the branch onOkBtnClicked takes.
     */
    boolean isPhoneLogin;
    Context context;

    /**
     * Stays null until initVerifyCallback runs. onOkBtnClicked rebuilds it on every click.
     */
    CallebexApi.DefaultCallback loginCallback;
    /**
     * Last submitted account name, either a phone number or an email. loginCallback stores it as
     * the user name.
     */
    String username ="";
    String password ="";
    /**
     * Credentials returned by the Umeng sign-in. thirdPartyLoginCallback writes them to
     * preferences.
     */
    String accessToken;
    String thirdPartyIdentity;
    String thirdPartyProvider;
    LoadingDialog loadingDialog;

    /**
     * When Umeng finishes WeChat authorization, this listener takes "uid" and "access_token" from
     * the returned map and logs in through CallebexApi.loginConnect. Errors and cancellations are
     * ignored, and since the loading dialog is shown only in onComplete, nothing stays on screen
     * after them.
     */
    UMAuthListener wechatAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            String query="";
            thirdPartyIdentity = data.get("uid");
            accessToken = data.get("access_token");
            thirdPartyProvider ="wechat";
            loadingDialog.show();

            // The mac parameter carries the ID from SystemUtils.getOrCreateAndroidId. The client
            // version comes from the app's version name.
            query = "access_token=" + accessToken +
                    "&identity=" + thirdPartyIdentity +
                    "&provider=wechat" +
                    "&mac=" + SystemUtils.getOrCreateAndroidId()+
                    "&client_version=" + SystemUtils.getVersionName(LoginActivity.this);
            CallebexApi.loginConnect(query, thirdPartyLoginCallback);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
        }

    };

    /**
     * Works the same way as wechatAuthListener, but tags the provider as "qq".
     */
    UMAuthListener qqAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            String query="";
            thirdPartyIdentity = data.get("uid");
            accessToken = data.get("access_token");
            thirdPartyProvider ="qq";
            loadingDialog.show();
            query = "access_token=" + accessToken +
                    "&identity=" + thirdPartyIdentity +
                    "&provider=qq" +
                    "&mac=" + SystemUtils.getOrCreateAndroidId()+
                    "&client_version=" + SystemUtils.getVersionName(LoginActivity.this);
            CallebexApi.loginConnect(query, thirdPartyLoginCallback);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
        }

    };
    /**
     * Shared by both third-party listeners. It dismisses the loading dialog whatever the outcome,
     * then fills in the session from the server reply.
     */
    CallebexApi.DefaultCallback thirdPartyLoginCallback = new CallebexApi.DefaultCallback() {
        @Override
        public void onError(Throwable t, boolean isOnCallingThread) {
            if(loadingDialog!=null) loadingDialog.dismiss();
            // After the dialog is gone, error reporting falls through to the default behavior of
            // DefaultCallback.
            super.onError(t, isOnCallingThread);
        }

        @Override
        public void onSuccess(String result) {
            if(loadingDialog!=null) loadingDialog.dismiss();
            // The reply body is encoded, so it must pass through StringCipher.decode before JSON
            // parsing.
            JSONObject resultValue = JSON.parseObject(StringCipher.decode(result));
            int code = resultValue.getInteger("code");
            if (code == 0) {
                JSONObject object = resultValue.getJSONObject("result");

                String userName = object.getString("username");
                // An is_new value of 1 marks a fresh account. Such a login is logged as "sign_up"
                // and also reported to the server's statistics. Any other value logs a plain
                // "login".
                int isNew = object.getInteger("is_new");
                String uid = CallebexApplication.uid = object.getString("uid");
                if (isNew == 1) {
                    Analytics.logEvent("sign_up");
                    CallebexApi.reportStatisticsEvent("sign_up", "");
                } else {
                    Analytics.logEvent("login");
                }
                String email = object.getString("email");
                String phone = object.getString("phone");
                String expireDate = object.getString("expire_date");
                String productId = object.getString("product_id");
                String productName = object.getString("product_name");
                String arbrd= object.getString("arboard");
                // Only the exact string "1" under "arboard" turns on
                // CallebexApplication.isDebugMode. A missing key or any other value turns it off.
                if (arbrd != null && arbrd.equals("1")) {
                    CallebexApplication.isDebugMode = true;
                } else {
                    CallebexApplication.isDebugMode = false;
                }
                CallebexApplication.token = object.getString("token");
                CallebexApplication.uid = uid;
                // The uid goes into the application's shared preference editor. The token and
                // third-party credentials below go into the "callebex_accelarater" file.
                CallebexApplication.prefsEditor.putString("uid", CallebexApplication.uid);
                CallebexApplication.prefsEditor.apply();
                CallebexApplication.email = email;
                CallebexApplication.phone = phone;
                CallebexApplication.expireDate = expireDate;
                CallebexApplication.cachedRegionCode = productId;
                CallebexApplication.cachedRegion = productName;

                CallebexApplication.userName = userName;
                // Unlike loginCallback, this path takes the user name from the server reply, not
                // from the typed field.
                CallebexApplication.loginType=loginType;
                CallebexApplication.countryCode= countryCode;
                CallebexApplication.password= password;
                SharedPreferences sp = getSharedPreferences("callebex_accelarater", 0);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("token", CallebexApplication.token);
                // Storing "provider" matters because onCreate refills the password form only when
                // no provider is saved.
                editor.putString("access_token", accessToken);
                editor.putString("identity", thirdPartyIdentity);
                editor.putString("provider", thirdPartyProvider);
                editor.apply();


                // An isBind value of 1 routes to BindPhoneActivity with the isSkip flag.
                // getIntValue gives 0 if that flag is absent. Otherwise the user goes straight to
                // the main screen. Both routes finish this activity.
                int isBind =object.getInteger("isBind");
                if (isBind == 1) {
                    int isSkip =object.getIntValue("isSkip");
                    Intent intent = new Intent(getApplicationContext(), BindPhoneActivity.class);
                    intent.putExtra("isSkip", isSkip);
                    startActivity(intent);
                    finish();
                } else {
                    openMainActivity();
                }
            } else {
                // On a non-zero code the server's message is shown and the user stays on the login
                // screen.
                String msg = resultValue.getString("msg");

                Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        }
    };


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch is handed to ClickTracker before normal dispatch. Returning super's result
        // means tracking never consumes the event.
        ClickTracker.recordTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Finishes the login screen so that Back from the main screen does not return to it.
     */
    public void openMainActivity() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        finish();
    }
    /**
     * Builds the callback used by both password login (through requestLogin) and SMS-code login
     * (loginByPhone). Each path closes the LoadingActivity that CallebexApplication tracks, if one
     * is open.
     */
    void initVerifyCallback() {
        loginCallback = new CallebexApi.DefaultCallback() {
            @Override
            public void onError(Throwable t, boolean isOnCallingThread) {
                // The toast reports a network failure. The SMS path never starts LoadingActivity,
                // which is why the page reference is null-checked.
                Toast.makeText(LoginActivity.this, "网络故障，请检测您的网络", Toast.LENGTH_LONG).show();
                Activity loadingPage = CallebexApplication.loadingActivity;
                if (loadingPage != null) {
                    loadingPage.finish();
                }
            }

            @Override
            public void onSuccess(String result) {
                JSONObject resultValue = JSON.parseObject(StringCipher.decode(result));
                int code = resultValue.getInteger("code");
                String msg = resultValue.getString("msg");
                if (code == 0) {
                    JSONObject object = resultValue.getJSONObject("result");

                    String uid = object.getString("uid");
                    String email = object.getString("email");
                    String phone = object.getString("phone");
                    String expireDate = object.getString("expire_date");
                    String productId = object.getString("product_id");
                    String productName = object.getString("product_name");
                    CallebexApplication.token = object.getString("token");
                    CallebexApplication.uid = uid;
                    CallebexApplication.prefsEditor.putString("uid", CallebexApplication.uid);
                    CallebexApplication.prefsEditor.apply();

                    CallebexApplication.email = email;
                    CallebexApplication.phone = phone;
                    CallebexApplication.expireDate = expireDate;
                    CallebexApplication.cachedRegionCode = productId;
                    CallebexApplication.cachedRegion = productName;

                    // Stores the name exactly as typed, read from the field at the time of the
                    // callback.
                    CallebexApplication.userName = username;
                    CallebexApplication.loginType=loginType;
                    CallebexApplication.countryCode= countryCode;
                    CallebexApplication.password=password;
                    // Saves user_name, login_type and countryCode for later prefill and removes
                    // any stored "password" entry. onCreate refills the form only when that entry
                    // exists.
                    SharedPreferences sp = getSharedPreferences("callebex_accelarater", 0);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("token", CallebexApplication.token);
                    editor.putString("uid", uid);
                    editor.putString("user_name", username);
                    editor.putString("login_type", loginType);
                    editor.remove("password");
                    editor.putString("countryCode", countryCode);

                    // commit writes synchronously, so the values are on disk before the main
                    // screen opens.
                    editor.commit();
                    loginType.equals("1");
                    // The loading page is closed before the toast and the navigation, so it does
                    // not sit above MainActivity.
                    Activity loadingPage = CallebexApplication.loadingActivity;
                    if (loadingPage != null) {
                        loadingPage.finish();
                    }

                    String loginSuccess = CallebexApplication.appContext.getString(R.string.login_success_tip);
                    Toast.makeText(CallebexApplication.appContext, loginSuccess, Toast.LENGTH_LONG).show();
                    openMainActivity();
                } else {
                    // On a non-zero code the loading page is closed and the server message is
                    // shown. The form stays as it was.
                    Activity loadingPage = CallebexApplication.loadingActivity;
                    if (loadingPage != null) {
                        loadingPage.finish();
                    }
                    Toast.makeText(CallebexApplication.appContext, msg, Toast.LENGTH_LONG).show();
                }
            }
        };
    }

    /**
     * Opens the LoadingActivity overlay, asks the server for its current timestamp, and appends it
     * to the query before calling loginUser. For example, a timestamp of 12345 turns
     * "...&platform=ANDROID" into "...&platform=ANDROID&timestamp=12345".
     */
    public void requestLogin(final String query) {
        Intent intent = new Intent(this, LoadingActivity.class);
        startActivity(intent);

        // The server timestamp is appended to the login query; one retry on network failure
        CallebexApi.getCurrentTimestamp(new CallebexApi.DefaultCallback() {
            @Override
            public void onError(Throwable t, boolean isOnCallingThread) {
                // The retry calls requestLogin again, and that call starts LoadingActivity a
                // second time before it refetches the timestamp.
                if (canRetryLogin) {
                    canRetryLogin = false;
                    requestLogin(query);
                } else {
                    Toast.makeText(LoginActivity.this, "网络故障，请检测您的网络", Toast.LENGTH_LONG).show();
                    Activity loadingPage = CallebexApplication.loadingActivity;
                    if (loadingPage != null) {
                        loadingPage.finish();
                    }
                }
            }

            @Override
            public void onSuccess(String result) {
                JSONObject resultValue = JSON.parseObject(StringCipher.decode(result));
                JSONObject object = (JSONObject) resultValue.get("result");
                // With no "result" object in the reply, the server's msg is shown, the overlay
                // closes, and no login request is sent.
                if (object == null) {
                    Toast.makeText(LoginActivity.this, resultValue.getString("msg"), Toast.LENGTH_LONG).show();
                    Activity loadingPage = CallebexApplication.loadingActivity;
                    if (loadingPage != null) {
                        loadingPage.finish();
                    }
                    return;
                }
                // fastjson's getLongValue yields 0 when "timestamp" is absent, so the login still
                // goes out with timestamp=0.
                long timestamp = object.getLongValue("timestamp");
                CallebexApi.loginUser(query + "&timestamp=" + timestamp, loginCallback);
            }
        });
    }
    /**
     * Starts the 60-second button countdown at once, before the server answers, and then asks for
     * an SMS code for the phone number and country code held in the fields.
     */
    void sendSmsCode() {
        countdownSeconds = 60;
        countdownHandler.sendEmptyMessage(0);
        String query="";
        query = "phone=" + username +
                "&country_code=" + countryCode +
                "&version=" + SystemUtils.getVersionName(this);
        CallebexApi.requestPhoneCode(query, new CallebexApi.DefaultCallback() {
            @Override
            public void onError(Throwable t, boolean isOnCallingThread) {
                super.onError(t, isOnCallingThread);
                // A network error zeroes the countdown, so the button comes back on the next tick.
                countdownSeconds =0;
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject resultValue = JSON.parseObject(StringCipher.decode(result));

                int code = resultValue.getInteger("code");
                if (code == 0) {
                    Toast.makeText(LoginActivity.this, "已发送短信验证码", Toast.LENGTH_SHORT).show();

                } else {
                    // When the server refuses to send, its message is shown and the countdown is
                    // cleared the same way as on a network error.
                    String msg = resultValue.getString("msg");
                    Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                    countdownSeconds =0;
                }

            }
        });
    }
    /**
     * Each message tests the counter and then decrements it. From 60, the first tick shows "(59s)"
     * and schedules another tick one second later. At 1 it shows "(0s)". The following tick sees
     * 0, stores -1, and restores the button. The button therefore stays disabled for about 60
     * one-second ticks.
     */
    private Handler countdownHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (countdownSeconds-- <=0) {
                requestCodeButton.setText("获取验证码");
                requestCodeButton.setEnabled(true);
            } else {
                requestCodeButton.setEnabled(false);
                requestCodeButton.setText("重新发送(" + countdownSeconds + "s)");
                countdownHandler.sendEmptyMessageDelayed(0, 1000);
            }

        }


    };

    /**
     * Switches to the password form and hides the SMS-code fields. The label now offers code
     * login.
     */
    private void showCodeLoginMode() {
        loginMode=0;
        changeLoginModeText.setText("验证码登录");
        passwordLayout.setVisibility(View.VISIBLE);
        checkCodeLayout.setVisibility(View.GONE);
    }

    /**
     * Switches to the SMS-code form. The image captcha stays hidden until
     * onRequestCheckCodeClicked finds the daily limit reached.
     */
    private void showPasswordLoginMode() {
        loginMode=1;
        changeLoginModeText.setText("账号密码登录");
        passwordLayout.setVisibility(View.GONE);
        checkCodeLayout.setVisibility(View.VISIBLE);
        imageCheckCodeLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result to UMShareAPI lets Umeng finish the QQ or WeChat authorization and
        // call the matching listener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    public void onBackClicked(View v) {
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Each call draws a new captcha and replaces imageCode. judgeImage is only updated when the
     * input text changes, so a previously shown tick stays visible until the user edits the box.
     */
    public void onChangeCodeClicked(View v) {
        CaptchaUtil captchaUtil = new CaptchaUtil();////定义图片验证码生成对象
        imageCode = captchaUtil.createCode();////生成验证码
        Bitmap image = captchaUtil.createBitmap(imageCode);////验证码图片生成

        BitmapDrawable bd = new BitmapDrawable(image);
        verificationCodeImage.setBackground(bd);
    }
    public void onChangePhoneLoginClicked(View v) {
        if(loginMode==0)
            showPasswordLoginMode();
        else
            showCodeLoginMode();
    }

    /**
     * Wires up the views, hides third-party buttons whose apps are absent, masks the password, and
     * refills the form from saved preferences before the first tab refresh.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        loadingDialog = new LoadingDialog(this);
        loginMode =0;
        imageCode ="";
        imageCodeInput="abcd";
        passwordLayout = (LinearLayout) findViewById(R.id.ll_password);
        imageCheckCodeLayout = (LinearLayout) findViewById(R.id.ll_image_check_code);
        checkCodeLayout = (LinearLayout) findViewById(R.id.ll_check_code);
        phoneEdit = (EditText) findViewById(R.id.phone_num_et);

        countryPicker =findViewById(R.id.country_piker);

        changeLoginModeText = (TextView) findViewById(R.id.tv_change_phone_login);
        changeLoginModeLayout = (LinearLayout) findViewById(R.id.ll_change_phone_login);
        requestCodeButton = (Button) findViewById(R.id.bt_request_code);
        checkCodeEdit = (EditText) findViewById(R.id.et_check_code);
        verificationCodeImage = (ImageView) findViewById(R.id.iv_verification_code);
        imageCheckCodeEdit = (EditText) findViewById(R.id.et_image_check_code);
        judgeImage = (ImageView) findViewById(R.id.iv_judge);
        // Compares the typed captcha with imageCode without regard to case after every edit, and
        // shows judgeImage only while they match.
        imageCheckCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                imageCodeInput = s.toString();
                if (imageCode.toLowerCase().equals(imageCodeInput.toLowerCase())) {
                    judgeImage.setVisibility(View.VISIBLE);

                } else {
                    judgeImage.setVisibility(View.INVISIBLE);
                }
            }
        });
        emailEdit = (EditText) findViewById(R.id.email_et);
        passwordEdit = (EditText) findViewById(R.id.password_et);
        passwordToggleButton = (Button) findViewById(R.id.password_button);
        emailTagText = (TextView) findViewById(R.id.email_tag);
        phoneTagText = (TextView) findViewById(R.id.phone_tag);
        phoneLayout = (LinearLayout) findViewById(R.id.phone_layout);
        emailLayout = (LinearLayout) findViewById(R.id.email_layout);
        findPassLayout = (LinearLayout) findViewById(R.id.findpass_layout);
        wechatLoginText = (TextView) findViewById(R.id.login_wechat);
        qqLoginText = (TextView) findViewById(R.id.login_qq);
        //判断手机中是否安装第三方客户端
        boolean isQQAppInstalled = PackageUtil.isAppInstalled(this, "com.tencent.mobileqq") || PackageUtil.isAppInstalled(this, "com.tencent.tim") || PackageUtil.isAppInstalled(this, "com.tencent.minihd.qq");
        // Counts how many third-party login apps are present. When the count is zero the whole
        // third-party row is hidden.
        int loginModeCounter = 0;
        if (isQQAppInstalled ) {
            loginModeCounter++;
        } else {
            qqLoginText.setVisibility(View.GONE);
            // With the QQ button gone, the WeChat button's margins are reset to 0 so it does not
            // keep QQ-era spacing.
            LinearLayout.LayoutParams buttonParameter = new LinearLayout.LayoutParams(wechatLoginText.getLayoutParams());
            buttonParameter.setMargins(0, 0, 0, 0);
            wechatLoginText.setLayoutParams(buttonParameter);
        }
        boolean isWechatAppInstalled = PackageUtil.isAppInstalled(this, "com.tencent.mm");
        if ( isWechatAppInstalled) {
            loginModeCounter++;
        } else {
            wechatLoginText.setVisibility(View.GONE);

        }
        if (loginModeCounter == 0) {
            LinearLayout layout = (LinearLayout) findViewById(R.id.ll_third_login);
            layout.setVisibility(View.GONE);
        }
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordHidden = true;
        isPhoneLogin = true;
        SharedPreferences sp = getSharedPreferences("callebex_accelarater", 0);

        // These locals shadow the fields of the same name, so the values read here only fill the
        // form and never reach username, password or countryCode.
        String username = sp.getString("user_name", null);
        sp.getString("login_type", null);
        String password = sp.getString("password", null);
        String countryCode = sp.getString("countryCode", null);
        String provider = sp.getString("provider", null);
        // Prefill happens only for a saved non-third-party login that still has a stored password.
        // A saved country code means a phone login.
        if (provider == null && password != null) {
            passwordEdit.setText(password);
            if (countryCode != null) {
                isPhoneLogin = true;
                // The saved code is parsed as an integer, so it must be numeric. The phone text is
                // whatever follows the first '-' in the user name: "44-7000" gives "7000", and a
                // name with no '-' is used whole because indexOf returns -1.
                countryPicker.setCountryForPhoneCode(Integer.parseInt(countryCode));
                int index = username.indexOf('-');
                phoneEdit.setText(username.substring(index + 1));
            } else {
                isPhoneLogin = false;
                emailEdit.setText(username);
            }
        }
        // Resets the form to password mode with the captcha hidden, showing whichever tab the
        // prefill chose.
        refreshLoginTabs();

        context = this;
        canRetryLogin = true;
    }

    /**
     * Always returns to password mode and hides the captcha. On the email tab, find-password and
     * the mode switch use INVISIBLE rather than GONE, so the layout keeps their space.
     */
    void refreshLoginTabs() {
        showCodeLoginMode();
        imageCheckCodeLayout.setVisibility(View.GONE);
        if (isPhoneLogin) {
            phoneTagText.setTextColor(getResources().getColor(R.color.text_select));
            emailTagText.setTextColor(getResources().getColor(R.color.text_unselect));
            phoneLayout.setVisibility(View.VISIBLE);
            emailLayout.setVisibility(View.GONE);
            findPassLayout.setVisibility(View.VISIBLE);
            changeLoginModeLayout.setVisibility(View.VISIBLE);
        } else {
            phoneTagText.setTextColor(getResources().getColor(R.color.text_unselect));
            emailTagText.setTextColor(getResources().getColor(R.color.text_select));
            phoneLayout.setVisibility(View.GONE);
            emailLayout.setVisibility(View.VISIBLE);
            findPassLayout.setVisibility(View.INVISIBLE);
            emailLayout.requestFocus();
            changeLoginModeLayout.setVisibility(View.INVISIBLE);
        }
    }

    public void onEmailTagClicked(View v) {
        isPhoneLogin = false;
        refreshLoginTabs();
    }

    /**
     * Opens the password recovery screen that matches the active tab. The login screen stays open
     * beneath it.
     */
    public void onFindPassClicked(View v) {
        if (isPhoneLogin) {
            Intent intent = new Intent(this, FindPhonePassActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, FindEmailPassActivity.class);
            startActivity(intent);
        }

    }

    /**
     * Umeng runs the QQ authorization and reports back to qqAuthListener, through onActivityResult
     * when needed.
     */
    public void onLoginQQClicked(View v) {
        UMShareAPI.get(context).getPlatformInfo(this, SHARE_MEDIA.QQ, qqAuthListener);
    }

    public void onLoginWechatClicked(View v) {
        // The WeChat SDK's install check runs before Umeng is asked, so a missing app only
        // produces a toast.
        final IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, "请先安装微信应用", Toast.LENGTH_SHORT).show();
            return;
        }
        UMShareAPI.get(context).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, wechatAuthListener);
    }

    public void onOkBtnClicked(View v) {
        // A fresh loginCallback is built on every click, before any branch can send a request.
        initVerifyCallback();

        loginType = "1";
        if(isPhoneLogin) {

            // Password login by phone requires at least 5 characters of phone number and at least
            // 6 characters of password. For country code "86" the number must also pass
            // SystemUtils.isPermitted.
            if(loginMode==0){
                loginType = "1";
                username = phoneEdit.getText().toString();
                if (username == null || username.isEmpty() || username.length() < 5) {
                    String usernameEmpty = CallebexApplication.appContext.getString(R.string.input_phone_tip);
                    Toast.makeText(CallebexApplication.appContext, usernameEmpty, Toast.LENGTH_LONG).show();
                    return;
                }
                countryCode = countryPicker.getSelectedCountryCode();
                if ("86".equals(countryCode) && !SystemUtils.isPermitted(username)) {
                    String phoneWrong = CallebexApplication.appContext.getString(R.string.phone_wrong_tip);
                    Toast.makeText(CallebexApplication.appContext, phoneWrong, Toast.LENGTH_LONG).show();
                    return;
                }
                String userPassword = passwordEdit.getText().toString();
                password = userPassword;
                if (userPassword == null || userPassword.length() < 6) {
                    String passwordWrongTip = CallebexApplication.appContext.getString(R.string.input_password_tip);
                    Toast.makeText(CallebexApplication.appContext, passwordWrongTip, Toast.LENGTH_LONG).show();
                    return;
                }
                // Only the eight characters at indices 6 through 13 of the HashUtil digest are
                // sent as the password.
                String hashedPassword = HashUtil.hash(password).substring(6, 14);
                String query = "login_type=" + loginType +
                        "&username=" + username +
                        "&password=" + hashedPassword +
                        "&country_code=" + countryCode +
                        "&mac=" + SystemUtils.getOrCreateAndroidId() +
                        "&version=" + SystemUtils.getVersionName(LoginActivity.this)+
                        "&platform=ANDROID";
                requestLogin(query);
            }
            else {

                // The SMS-code branch checks only that a phone number is present. An empty code is
                // still sent. It skips requestLogin, so no timestamp is fetched and no loading
                // page opens. loginType keeps the "1" set above.
                username = phoneEdit.getText().toString();
                countryCode = countryPicker.getSelectedCountryCode();
                checkCode = checkCodeEdit.getText().toString();
                if (username == null || username.equals("")) {
                    Toast.makeText(LoginActivity.this, "请输入手机号,获取验证码后登录", Toast.LENGTH_SHORT).show();
                    return;
                }
                String query = "phone=" + username +
                        "&country_code=" + countryCode +
                        "&code=" + checkCode +
                        "&mac=" + SystemUtils.getOrCreateAndroidId() +
                        "&version=" + SystemUtils.getVersionName(this);
                CallebexApi.loginByPhone(query, loginCallback);
            }

        } else {
            // Email login uses loginType "2", requires a valid address and a password of at least
            // 6 characters, and sends no country_code.
            loginType = "2";
            username = emailEdit.getText().toString();
            if (username == null || username.isEmpty()) {
                String usernameEmpty = CallebexApplication.appContext.getString(R.string.input_email_tip);
                Toast.makeText(CallebexApplication.appContext, usernameEmpty, Toast.LENGTH_LONG).show();
                return;
            }
            if (!SystemUtils.isValidEmail(username)) {
                String emailWrong = CallebexApplication.appContext.getString(R.string.email_wrong_tip);
                Toast.makeText(CallebexApplication.appContext, emailWrong, Toast.LENGTH_LONG).show();
                return;
            }
            String userPassword = passwordEdit.getText().toString();
            password = userPassword;
            if (userPassword == null || userPassword.length() < 6) {
                String passwordWrongTip = CallebexApplication.appContext.getString(R.string.input_password_tip);
                Toast.makeText(CallebexApplication.appContext, passwordWrongTip, Toast.LENGTH_LONG).show();
                return;
            }
            String hashedPassword = HashUtil.hash(password).substring(6, 14);
            String query = "login_type=" + loginType +
                    "&username=" + username +
                    "&password=" + hashedPassword +
                    "&mac=" + SystemUtils.getOrCreateAndroidId() +
                    "&version=" + SystemUtils.getVersionName(LoginActivity.this)+
                    "&platform=ANDROID";

            requestLogin(query);
        }
    }

    /**
     * Toggles between masked and plain text and swaps the icon to match. Reusing one
     * TransformationMethod instance is enough because each is a shared singleton.
     */
    public void onPasswordBtnClicked(View v) {
        if (passwordHidden) {
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordHidden = false;
            Drawable drawable = getResources().getDrawable(R.mipmap.password_open);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            passwordToggleButton.setBackground(drawable);
        } else {
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordHidden = true;
            Drawable drawable = getResources().getDrawable(R.mipmap.password_close);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            passwordToggleButton.setBackground(drawable);
        }
    }
    public void onPhoneTagClicked(View v) {
        isPhoneLogin = true;
        refreshLoginTabs();
    }
    /**
     * Leaves for registration and finishes this screen, the same as the back handler.
     */
    public void onRegisterClicked(View v) {
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Sends an SMS code for the typed phone number. Without a matching image captcha, at most two
     * codes are sent per calendar day, counted in app preferences. For example, the first request
     * of a day writes counter 1 with today's date, the second raises it to 2, and the third finds
     * 2, shows the captcha and sends nothing.
     */
    public void onRequestCheckCodeClicked(View v) {
        username = phoneEdit.getText().toString();
        countryCode = countryPicker.getSelectedCountryCode();
        if (username == null || username.equals("")) {
            Toast.makeText(LoginActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        // Without a matching image code, at most two SMS codes per day are sent
        boolean needVerifyImageCode = false;
        // A correctly typed captcha skips the counter entirely, so the request neither counts
        // against the limit nor is blocked by it.
        if (!imageCode.toLowerCase().equals(imageCodeInput.toLowerCase())) {
            // The day key is the device's local date formatted as yyyy-MM-dd. When the stored date
            // is different, the counter restarts at 1.
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            String lastDate = CallebexApplication.prefs.getString("lastRequestCheckCode", "");
            int counter = CallebexApplication.prefs.getInt("todayRequestCheckCodeNum", 0);
            if (today.equals(lastDate)) {
               if (counter >= 2) {
                   needVerifyImageCode = true;
               } else {
                   counter++;
                   CallebexApplication.prefsEditor.putInt("todayRequestCheckCodeNum", counter);
                   CallebexApplication.prefsEditor.apply();
               }
            } else {
                counter = 1;
                CallebexApplication.prefsEditor.putInt("todayRequestCheckCodeNum", counter);
                CallebexApplication.prefsEditor.putString("lastRequestCheckCode", today);
                CallebexApplication.prefsEditor.apply();
            }

        }
        if (needVerifyImageCode){
            Toast.makeText(LoginActivity.this, "请输入图形验证码", Toast.LENGTH_SHORT).show();
            imageCheckCodeLayout.setVisibility(View.VISIBLE);
            // A new captcha image is generated each time the limit is hit, so any earlier typed
            // answer no longer matches.
            onChangeCodeClicked(v);
            return;
        }
        sendSmsCode();
    }

}
