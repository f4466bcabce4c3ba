/*
 * Verifies the user's phone with a one-time code before one of four account changes, chosen by the
 * intent's "type" extra: changing the phone number (1), unbinding the phone (2), binding WeChat
 * (3) or unbinding WeChat (4). In the shown code every code request first passes a captcha. Its
 * listener reads sendBySms and isEditPhone to pick sendMessageCode, sendVoiceCode or
 * sendEditPhoneCode. These attach a hash-derived signature and drive a one-second countdown
 * through messageHandler or voiceHandler. onConfirmClicked then posts the typed code, with the
 * stored phone and country code, to the endpoint for that type and acts on the decoded JSON
 * reply's "code" field. The countdown field is shared by the senders, their callbacks and both
 * handlers.
 */
package com.callebex.gameaccelerater;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ActivityUtils;
import com.callebex.ui.MainActivity;
import com.callebex.util.StringCipher;
import com.callebex.util.SystemUtils;
import com.callebex.util.huoshan.AppLogUtil;
import com.callebex.util.HashUtil;
import com.callebex.webserver.CallebexApi;
import com.netease.nis.captcha.Captcha;
import com.netease.nis.captcha.CaptchaConfiguration;
import com.netease.nis.captcha.CaptchaListener;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import tracking.ClickTracker;

/**
 * onCreate opens the captcha straight away, so an SMS code is requested as soon as the screen
 * appears. The two buttons allow resending by SMS or by voice, and the confirm button submits the
 * typed code.
 */
public class CheckPhoneCodeActivity extends Activity {
    TextView phoneView;
    Context context;
    /**
     * Copied from the application class's static phone fields, and read again before each code
     * request so later requests use the current value.
     */
    String phoneNumber;
    String countryCode;
    TextView titleView;
    Button messageCodeButton;
    Button voiceCodeButton;
    EditText codeInput;
    /**
     * Holds the last text read from the code box. wechatAuthListener reads it only after
     * authorization finishes, so onConfirmClicked must set it before starting the WeChat flow.
     */
    String inputCode;
    Activity activity;
    Button actionButton;
    /**
     * Seconds left before a resend is allowed. Senders set it to 30 and the handlers count it
     * down. Setting it to 0 makes the next handler tick restore the buttons.
     */
    int countdown;
    /**
     * Picks the confirm action: 1 edit phone, 2 unbind phone, 3 bind WeChat, 4 unbind WeChat. Any
     * other value, including the default 0, leaves onConfirmClicked doing nothing after the
     * empty-code check.
     */
    int type;
    boolean isEditPhone;
    /**
     * Records which channel the captcha was opened for, so onValidate can route the passed check
     * to an SMS or a voice request.
     */
    private boolean sendBySms;

    /**
     * 验证码结果回调
     */
    CaptchaListener captchaListener = new CaptchaListener() {


        @Override
        public void onReady() {

        }


        @Override
        public void onValidate(String result, String validate, String message) {
            // A non-empty validate token means the captcha passed. The token is forwarded as the
            // "validate" parameter of the code request.
            if (!TextUtils.isEmpty(validate)) {
                if (isEditPhone) {
                    if (sendBySms) {
                        // In the edit-phone flow the channel goes to sendEditPhoneCode as its
                        // voice flag: 0 for SMS, 1 for voice.
                        sendEditPhoneCode(0, validate);
                    } else {
                        sendEditPhoneCode(1, validate);
                    }
                } else {
                    if (sendBySms) {
                        sendMessageCode(validate);
                    } else {
                        sendVoiceCode(validate);
                    }
                }

            } else {
                // An empty token ends the attempt with a toast. countdown is not touched, because
                // no request has started.
                Toast.makeText(getApplicationContext(), "验证失败", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onCancel() {

        }


        @Override
        public void onError(int errorCode, String message) {
            Log.e("Captcha", "验证出错，错误码:" + errorCode + " 错误信息:" + message);
            Toast.makeText(getApplicationContext(), "验证出错，错误码:" + errorCode + " 错误信息:" + message, Toast.LENGTH_LONG).show();
        }


        @Override
        public void onClose() {
            Toast.makeText(getApplicationContext(), "用户关闭验证码", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Field initializers run in textual order during construction, so captchaListener is already
     * assigned when this builder reads it. Moving this field above the listener would pass null.
     */
    CaptchaConfiguration captchaConfig = new CaptchaConfiguration.Builder()
            .captchaId("YOUR_CAPTCHA_ID")
            .mode(CaptchaConfiguration.ModeType.MODE_CAPTCHA)
            .listener(captchaListener)
            .build(CheckPhoneCodeActivity.this);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_phone_code);
        messageCodeButton = findViewById(R.id.bt_request_message_code);
        voiceCodeButton = findViewById(R.id.bt_request_voice_code);
        codeInput = findViewById(R.id.et_check_code);
        titleView = findViewById(R.id.tv_title);
        phoneView = findViewById(R.id.tv_phone);

        context = this;
        this.activity = this;
        // The phone shown and used here comes from application-wide state rather than the intent;
        // only the title and type arrive as extras.
        phoneNumber = CallebexApplication.phone;

        countryCode = CallebexApplication.phoneCountryCode;

        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        // isEditPhone is true only for type 1, which is the only type routed to sendEditPhoneCode.
        type = intent.getIntExtra("type", 0);
        if (type == 1) {
            isEditPhone = true;
        } else {
            isEditPhone = false;
        }
        titleView.setText(title);
        // Masks the middle digits: for an 11-digit number the first 3 and last 4 stay visible
        // around "****". A number shorter than 7 characters makes substring throw.
        phoneView.setText(phoneNumber.subSequence(0, 3) + "****" + phoneNumber.substring(7));
        if (isEditPhone) {
            sendBySms = true;
            // The first code is not sent directly. The captcha must pass first, after which
            // onValidate sends it by SMS because sendBySms was just set to true.
            Captcha.getInstance().init(captchaConfig).validate();

        } else {
            sendBySms = true;
            Captcha.getInstance().init(captchaConfig).validate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Reports every touch to the click tracker before normal dispatch. The return value is
        // left to the superclass.
        ClickTracker.track(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the share library so it can finish the WeChat authorization that
        // requestWechatAuth starts and call wechatAuthListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    public void onBackClicked(View view) {

        finish();
    }

    public void onConfirmClicked(View view) {

        inputCode = codeInput.getText().toString();

        // An empty entry stops here with a toast before any network call.
        if (inputCode == null || inputCode.equals("")) {
            Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }

        if (type == 1) {
            // Type 1 checks the code for the current phone. Success opens the screen for entering
            // the new number and closes this one.
            CallebexApi.confirmUpdatePhone("uid=" + CallebexApplication.uid
                            + "&phone=" + phoneNumber
                            + "&country_code=" + countryCode
                            + "&code=" + inputCode,
                    new CallebexApi.DefaultCallback() {
                        @Override
                        public void onError(Throwable t, boolean isOnCallback) {
                            super.onError(t, isOnCallback);
                        }

                        @Override
                        public void onSuccess(String res) {
                            super.onSuccess(res);
                            // Each reply is an encoded string. After decoding it is JSON with an
                            // integer "code" (0 means success) and a "msg" shown to the user
                            // otherwise.
                            String data = StringCipher.decode(res);
                            JSONObject jsonObject = JSON.parseObject(data);
                            int code = jsonObject.getInteger("code");
                            if (code == 0) {
                                Intent intent = new Intent(CheckPhoneCodeActivity.this, UpdateNewPhoneActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                String msg = jsonObject.getString("msg");
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
            );
        } else if (type == 2) {
            // Type 2 unbinds the phone. Success also logs the user out locally.
            CallebexApi.unbindPhone("uid=" + CallebexApplication.uid
                            + "&phone=" + phoneNumber
                            + "&country_code=" + countryCode
                            + "&code=" + inputCode,
                    new CallebexApi.DefaultCallback() {

                        @Override
                        public void onError(Throwable t, boolean isOnCallback) {
                            super.onError(t, isOnCallback);
                            String s = t.toString();
                        }

                        @Override
                        public void onSuccess(String res) {
                            super.onSuccess(res);
                            String data = StringCipher.decode(res);
                            JSONObject jsonObject = JSON.parseObject(data);
                            int code = jsonObject.getInteger("code");
                            if (code == 0) {
                                // Writing null for a key in a SharedPreferences editor removes it.
                                // This clears the stored login and third-party credentials, and
                                // apply() saves them asynchronously.
                                SharedPreferences.Editor edit = getSharedPreferences("callebex_accelarater", MODE_PRIVATE).edit();
                                edit.putString("uid", null);
                                edit.putString("user_name", null);
                                edit.putString("login_type", null);
                                edit.putString("password", null);
                                edit.putString("countryCode", null);
                                edit.putString("access_token", null);

                                edit.putString("identity", null);
                                edit.putString("provider", null);
                                edit.putString("token", null);
                                edit.apply();

                                // Clears the in-memory session as well, so no screen keeps using
                                // the old uid after the stored values are gone.
                                CallebexApplication.clearSessionFields();

                                Intent intent = new Intent(CheckPhoneCodeActivity.this, BindOrUnbindSuccessActivity.class);
                                intent.putExtra("title", "解绑手机号");
                                intent.putExtra("text1", "解绑成功");
                                intent.putExtra("text2", "解绑手机号成功，账号已退出登录");
                                startActivity(intent);
                                CheckPhoneCodeActivity.this.finish();
                                // Closes the screens that rely on the logged-in session, so back
                                // navigation from the success screen cannot return to them.
                                ActivityUtils.finishActivity(EditUserActivity.class);
                                ActivityUtils.finishActivity(MainActivity.class);
                                ActivityUtils.finishActivity(AccelerateActivity.class);
                            } else {
                                String msg = jsonObject.getString("msg");
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
            );
        } else if (type == 3) {
            // Type 3 does not send the code yet. It first gets WeChat authorization, and
            // wechatAuthListener later sends inputCode together with the WeChat token.
            requestWechatAuth();

        } else if (type == 4) {
            // Type 4 unbinds WeChat. Each outcome is logged: network failure, non-zero code or
            // success.
            CallebexApi.unbindWechat("uid=" + CallebexApplication.uid
                            + "&phone=" + phoneNumber
                            + "&country_code=" + countryCode
                            + "&code=" + inputCode,
                    new CallebexApi.DefaultCallback() {

                        @Override
                        public void onError(Throwable t, boolean isOnCallback) {
                            super.onError(t, isOnCallback);
                            AppLogUtil.Companion.onEventUnbindWechat(false, "network");
                        }

                        @Override
                        public void onSuccess(String res) {
                            super.onSuccess(res);
                            String data = StringCipher.decode(res);
                            JSONObject jsonObject = JSON.parseObject(data);
                            int code = jsonObject.getInteger("code");
                            if (code == 0) {
                                Toast.makeText(CheckPhoneCodeActivity.this.context, "解绑微信成功", Toast.LENGTH_LONG).show();
                                CheckPhoneCodeActivity.this.finish();
                                ActivityUtils.finishActivity(EditUserActivity.class);
                                AppLogUtil.Companion.onEventUnbindWechat(true, "");
                            } else {
                                String msg = jsonObject.getString("msg");
                                Toast.makeText(CheckPhoneCodeActivity.this.context, msg, Toast.LENGTH_LONG).show();
                                AppLogUtil.Companion.onEventUnbindWechat(false, "code" + code);
                            }
                        }
                    }
            );
        }
    }


    /**
     * Requests an SMS code after a passed captcha. The countdown starts before the request is sent
     * and is cut short if it fails.
     */
    void sendMessageCode(String validate) {

        countdown = 30;
        // Starts the countdown display at once: the first tick disables the SMS button and
        // schedules the next one.
        messageHandler.sendEmptyMessage(0);
        // Timestamp in whole seconds, while rand is the last six digits of the millisecond clock
        // (0 to 999999); a reading ending in 123456 gives "123456".
        String timeStamp = (System.currentTimeMillis() / 1000) + "";
        String flag = countryCode + phoneNumber;
        String rand = "" + System.currentTimeMillis() % 1000000;
        // The device's Android ID, sent as "mac" and also mixed into the signed string.
        String mac = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // The signed string is country code, phone, device ID and rand concatenated in that order.
        // The same values are sent as separate parameters, so the order must stay the same.
        String md = flag + mac + rand;

        // 签名取哈希结果的第 7 到 17 位
        String signature = HashUtil.hash(md);
        // If the hash is null an empty signature is sent. A non-null hash must be at least 17
        // characters long for substring to succeed.
        if (signature != null)
            signature = signature.substring(7, 17);
        else
            signature = "";

        CallebexApi.requestPhoneCode("phone=" + phoneNumber +
                        "&country_code=" + countryCode +
                        "&version=" + SystemUtils.getVersionName(this) +
                        "&timestamp=" + timeStamp +
                        "&flag=" + flag +
                        "&rand=" + rand +
                        "&mac=" + mac +
                        "&signature=" + signature +
                        "&validate=" + validate +
                        "&captchaId=" + "YOUR_CAPTCHA_ID"
                , new CallebexApi.DefaultCallback() {

                    @Override
                    public void onError(Throwable t, boolean isOnCallback) {

                        super.onError(t, isOnCallback);
                        // Zeroing the counter makes the next handler tick re-enable the button, so
                        // a failed request can be retried within a second.
                        countdown = 0;
                    }

                    @Override
                    public void onSuccess(String res) {

                        super.onSuccess(res);
                        String data = StringCipher.decrypt(res);
                        JSONObject jsonObject = JSON.parseObject(data);
                        int code = jsonObject.getInteger("code");
                        if (code == 0) {
                            Toast.makeText(context, "已发送短信验证码", Toast.LENGTH_SHORT).show();
                        } else {
                            String msg = jsonObject.getString("msg");
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            countdown = 0;
                        }
                    }
                }
        );
    }

    /**
     * Same signed request as sendMessageCode but to the voice-code endpoint. Its countdown
     * disables both buttons.
     */
    void sendVoiceCode(String validate) {

        countdown = 30;
        // voiceHandler locks both the SMS and the voice button while the call is pending.
        voiceHandler.sendEmptyMessage(0);
        String timeStamp = (System.currentTimeMillis() / 1000) + "";
        String flag = countryCode + phoneNumber;
        String rand = "" + System.currentTimeMillis() % 1000000;
        String mac = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        String md = flag + mac + rand;
        String signature = HashUtil.hash(md);
        if (signature != null)
            signature = signature.substring(7, 17);
        else
            signature = "";

        CallebexApi.requestVoiceCode("phone=" + phoneNumber +
                        "&country_code=" + countryCode +
                        "&version=" + SystemUtils.getVersionName(this) +
                        "&timestamp=" + timeStamp +
                        "&flag=" + flag +
                        "&rand=" + rand +
                        "&mac=" + mac +
                        "&signature=" + signature +
                        "&validate=" + validate +
                        "&captchaId=" + "YOUR_CAPTCHA_ID"
                , new CallebexApi.DefaultCallback() {
                    @Override
                    public void onError(Throwable t, boolean isOnCallback) {

                        super.onError(t, isOnCallback);
                        countdown = 0;
                    }

                    @Override
                    public void onSuccess(String res) {

                        super.onSuccess(res);
                        String strData = StringCipher.decrypt(res);
                        JSONObject jsonData = JSON.parseObject(strData);
                        int code = jsonData.getInteger("code");
                        if (code == 0) {
                            Toast.makeText(context, "我们正在拨打您的电话，\n  将告知您验证码，\n    请耐心等待", Toast.LENGTH_LONG).show();
                        } else {
                            String msg = jsonData.getString("msg");
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            countdown = 0;
                        }
                    }
                }
        );
    }

    /**
     * Edit-phone variant: the request also carries the uid and a voice flag (0 SMS, otherwise
     * voice) and no version.
     */
    void sendEditPhoneCode(int voice, String validate) {

        // The counter is armed here, but the matching handler starts only when the server accepts
        // the request.
        countdown = 30;
        // Reloads the phone and country code so the signature and parameters match the current
        // application state.
        phoneNumber = CallebexApplication.phone;
        countryCode = CallebexApplication.phoneCountryCode;
        String timeStamp = (System.currentTimeMillis() / 1000) + "";
        String flag = countryCode + phoneNumber;
        String rand = "" + System.currentTimeMillis() % 1000000;
        String mac = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        String md = flag + mac + rand;
        String signature = HashUtil.hash(md);
        if (signature != null)
            signature = signature.substring(7, 17);
        else
            signature = "";

        CallebexApi.preUpdatePhone("uid=" + CallebexApplication.uid +
                        "&phone=" + phoneNumber +
                        "&country_code=" + countryCode +
                        "&voice=" + voice +
                        "&timestamp=" + timeStamp +
                        "&flag=" + flag +
                        "&rand=" + rand +
                        "&mac=" + mac +
                        "&signature=" + signature +
                        "&validate=" + validate +
                        "&captchaId=" + "YOUR_CAPTCHA_ID"
                , new CallebexApi.DefaultCallback() {
                    @Override
                    public void onError(Throwable t, boolean isOnCallback) {

                        super.onError(t, isOnCallback);
                        countdown = 0;
                    }

                    @Override
                    public void onSuccess(String res) {
                        super.onSuccess(res);
                        String data = StringCipher.decrypt(res);
                        JSONObject jsonObject = JSON.parseObject(data);
                        int code = jsonObject.getInteger("code");
                        if (code == 0) {
                            // The voice flag chooses which handler shows the countdown and which
                            // message the user sees.
                            if (voice == 0) {
                                messageHandler.sendEmptyMessage(0);
                                Toast.makeText(context, "已发送短信验证码", Toast.LENGTH_SHORT).show();
                            } else {
                                voiceHandler.sendEmptyMessage(0);
                                Toast.makeText(context, "我们正在拨打您的电话，\n  将告知您验证码，\n    请耐心等待", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            String msg = jsonObject.getString("msg");
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            // On a rejected request the counter is zeroed. No handler is running
                            // in this flow, so the buttons stay as they were.
                            countdown = 0;
                        }
                    }
                }
        );
    }

    /**
     * Receives the result of the WeChat authorization started in requestWechatAuth. Only
     * onComplete does anything; error and cancel leave the screen as it is without a message.
     */
    UMAuthListener wechatAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

            // The platform's "uid" entry is sent as "identity", while the app's own uid goes in
            // the "uid" parameter.
            String identity = data.get("uid");
            // Binding needs the WeChat access token together with the phone code entered earlier.
            // A bad code is reported in the reply's msg.
            CallebexApi.bindWechat("access_token=" + data.get("access_token")
                            + "&identity=" + identity
                            + "&provider=wechat&uid=" + CallebexApplication.uid
                            + "&phone=" + phoneNumber
                            + "&country_code=" + countryCode
                            + "&code=" + inputCode
                    , new CallebexApi.DefaultCallback() {

                        @Override
                        public void onError(Throwable t, boolean isOnCallback) {
                            super.onError(t, isOnCallback);
                            AppLogUtil.Companion.onEventBindWechat(true, false, "network");
                        }

                        @Override
                        public void onSuccess(String res) {
                            super.onSuccess(res);
                            String strData = StringCipher.decode(res);
                            JSONObject jsonData = JSON.parseObject(strData);
                            int code = jsonData.getInteger("code");
                            if (code == 0) {
                                AppLogUtil.Companion.onEventBindWechat(true, true, "");
                                Toast.makeText(CheckPhoneCodeActivity.this, "绑定微信成功", Toast.LENGTH_LONG).show();
                                // On success both this screen and the profile editing screen are
                                // closed.
                                finish();
                                ActivityUtils.finishActivity(EditUserActivity.class);
                            } else {
                                AppLogUtil.Companion.onEventBindWechat(true, false, "code" + code);
                                String msg = jsonData.getString("msg");
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
            );
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {

        }
    };

    /**
     * Checks that WeChat is installed before asking the share library for authorization. Without
     * it the user only sees a toast.
     */
    void requestWechatAuth() {

        // The API object is used here only for the installation check; authorization itself goes
        // through UMShareAPI.
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
        boolean isWxInstalled = api.isWXAppInstalled();
        if (!isWxInstalled) {
            Toast.makeText(context, "请先安装微信应用", Toast.LENGTH_SHORT).show();
            return;
        }

        UMShareAPI.get(context).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, wechatAuthListener);
    }

    /**
     * Resend by SMS. Like the first request, it must pass the captcha again before onValidate
     * sends the code.
     */
    public void onRequestMessageCodeClicked(View view) {
        phoneNumber = CallebexApplication.phone;

        countryCode = CallebexApplication.phoneCountryCode;

        // This event is logged with the same label for every type, before the captcha runs.
        AppLogUtil.Companion.onEventGetCode("edit_phone");
        if (isEditPhone) {
            sendBySms = true;
            Captcha.getInstance().init(captchaConfig).validate();

        } else {
            sendBySms = true;
            Captcha.getInstance().init(captchaConfig).validate();
        }

    }

    /**
     * Resend by voice. It refuses when no phone is stored; otherwise it opens the captcha with
     * sendBySms false so onValidate picks the voice path.
     */
    public void onRequestVoiceCodeClicked(View view) {
        phoneNumber = CallebexApplication.phone;
        countryCode = CallebexApplication.phoneCountryCode;
        inputCode = codeInput.getText().toString();
        if (phoneNumber == null || phoneNumber.equals("")) {
            Toast.makeText(context, "请输入手机号后获取验证码", Toast.LENGTH_SHORT).show();
        } else {
            if (isEditPhone) {
                sendBySms = false;
                Captcha.getInstance().init(captchaConfig).validate();

            } else {
                sendBySms = false;
                Captcha.getInstance().init(captchaConfig).validate();
            }
        }
    }

    /**
     * Ticks once per second while countdown is positive. The post-decrement checks the old value,
     * so from 30 the label shows 29s down to 0s, and the following tick (counter 0, becoming -1)
     * restores the button.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (countdown-- > 0) {
                messageCodeButton.setEnabled(false);
                messageCodeButton.setBackground(getDrawable(R.drawable.bg_blue_white));
                messageCodeButton.setTextColor(getResources().getColor(R.color.mq_white));
                messageCodeButton.setText("重新发送(" + countdown + "s)");
                // Each tick schedules the next one, so the countdown runs only while this chain
                // continues. It stops itself once the counter is no longer positive.
                messageHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                messageCodeButton.setText("短信验证码");
                messageCodeButton.setEnabled(true);
                messageCodeButton.setBackground(getDrawable(R.drawable.border_btn));
                messageCodeButton.setTextColor(getResources().getColor(R.color.mq_white));
            }
        }
    };

    /**
     * Voice countdown: it disables both buttons but shows the seconds only on the voice button. At
     * the end both buttons are re-enabled.
     */
    Handler voiceHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (countdown-- > 0) {
                messageCodeButton.setEnabled(false);
                messageCodeButton.setBackground(getDrawable(R.drawable.bg_blue_white));
                messageCodeButton.setTextColor(getResources().getColor(R.color.mq_white));

                voiceCodeButton.setEnabled(false);
                voiceCodeButton.setBackground(getDrawable(R.drawable.bg_blue_white));
                voiceCodeButton.setTextColor(getResources().getColor(R.color.mq_white));
                voiceCodeButton.setText("重新发送(" + countdown + "s)");
                voiceHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                // The voice label and both buttons' look are restored together, because both were
                // locked during the countdown.
                voiceCodeButton.setText("语音验证码");
                voiceCodeButton.setEnabled(true);
                messageCodeButton.setEnabled(true);
                messageCodeButton.setBackground(getDrawable(R.drawable.border_btn));
                messageCodeButton.setTextColor(getResources().getColor(R.color.mq_white));
                voiceCodeButton.setTextColor(getResources().getColor(R.color.mq_white));
                voiceCodeButton.setBackground(getDrawable(R.drawable.border_btn));
            }
        }
    };
}
