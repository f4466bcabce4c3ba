/*
 * Handles two kinds of login on one screen. The phone form logs in with a verification code, and
 * the account form logs in with a password. showForm switches the visible fields and sets
 * isAccount, which onLoginClicked then reads to pick a path. A code request goes through the
 * static requestCode and sendCode pair: the gate, a phone check, a captcha and then the send. A
 * successful send starts a 60-second countdown on the main-thread handler. Both login paths show
 * loadingDialog and answer through loginCallback. The account path first fetches the server
 * timestamp. A good reply is handed, unparsed, to WechatLoginUtil's callback.
 */
package com.callebex.regiterlogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.callebex.gameaccelerater.BrowserActivity;
import com.callebex.gameaccelerater.R;
import com.callebex.gameaccelerater.databinding.ActivityNewLoginBinding;
import com.callebex.util.HashUtil;
import com.callebex.util.LoadingDialog;
import com.callebex.util.StringCipher;
import com.callebex.util.SystemUtils;
import com.callebex.webserver.CallebexApi;
import com.netease.nis.captcha.Captcha;
import com.netease.nis.captcha.CaptchaConfiguration;
import com.netease.nis.captcha.CaptchaListener;

import org.xutils.ex.HttpException;

/**
 * Phone login (SMS or voice code, loginByPhone) and account login (phone or email with a password,
 * loginUser login_type 1 / 2). Opened by WechatPhoneLoginActivity ("isAccount" picks the account
 * form); a login that goes through answers RESULT_OK and WechatLoginUtil's reply handling stores
 * the session and opens the main screen (or the bind-phone screen).
 */
public class NewLoginActivity extends Activity {
    /**
     * Fallback text for a failed code send. It is shown when the reply code can't be read, and it
     * is passed as the fallback when the server gives a nonzero code.
     */
    private static final String CODE_SEND_FAILED = "验证码发送失败，请稍后重试";

    ActivityNewLoginBinding binding;
    LoadingDialog loadingDialog;
    /**
     * One gate per screen. While a request is in its captcha or sending step, createRequest
     * returns null, so repeated taps send nothing more.
     */
    final VerificationCodeRequestGate codeGate = new VerificationCodeRequestGate();
    /**
     * Main-looper handler that drives tick(). onDestroy clears it so no tick runs after the screen
     * is gone.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Which form is showing. Set only by showForm and read by onLoginClicked.
     */
    boolean isAccount;
    /**
     * Seconds left before the code buttons unlock again.
     */
    int countdown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityNewLoginBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        loadingDialog = new LoadingDialog(this);

        binding.ivBack.setOnClickListener(v -> finish());
        binding.tvLoginPassword.setOnClickListener(v -> showForm(true));
        binding.tvLoginRegister.setOnClickListener(v -> showForm(false));
        binding.btRequestMessageCode.setOnClickListener(v -> requestCode(false));
        binding.btRequestVoiceCode.setOnClickListener(v -> requestCode(true));
        binding.btLogin.setOnClickListener(v -> onLoginClicked());
        binding.privatePolicy.setOnClickListener(v -> openPage(CallebexApi.privacyPolicyUrl));
        binding.tvLoginAgreement.setOnClickListener(v -> openPage(CallebexApi.policiesUrl));
        // The form starts from the "isAccount" extra. Without that extra it is the phone form.
        showForm(getIntent().getBooleanExtra("isAccount", false));
    }

    @Override
    protected void onDestroy() {
        // Pending ticks are removed before the gate is reset, so no countdown step touches the
        // binding after destruction.
        handler.removeCallbacksAndMessages(null);
        codeGate.reset();
        super.onDestroy();
    }

    void showForm(boolean account) {
        // Fields of the hidden form are only hidden, not cleared, so switching back keeps what was
        // typed.
        isAccount = account;
        binding.llLoginPassword.setVisibility(account ? View.VISIBLE : View.GONE);
        binding.llLoginRegister.setVisibility(account ? View.GONE : View.VISIBLE);
        binding.etAccount.setVisibility(account ? View.VISIBLE : View.GONE);
        binding.etPassword.setVisibility(account ? View.VISIBLE : View.GONE);
        binding.etPhoneNumber.setVisibility(account ? View.GONE : View.VISIBLE);
        binding.countryPiker.setVisibility(account ? View.GONE : View.VISIBLE);
        binding.etCheckCode.setVisibility(account ? View.GONE : View.VISIBLE);
        binding.btRequestMessageCode.setVisibility(account ? View.GONE : View.VISIBLE);
        binding.btRequestVoiceCode.setVisibility(account ? View.GONE : View.VISIBLE);
        binding.tvLoginPassword.setVisibility(account ? View.GONE : View.VISIBLE);
        binding.tvLoginRegister.setVisibility(account ? View.VISIBLE : View.GONE);
    }

    void openPage(String url) {
        Intent intent = new Intent(this, BrowserActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    // ---- verification code ----

    void requestCode(boolean voice) {
        String phone = binding.etPhoneNumber.getText().toString().trim();
        String countryCode = binding.countryPiker.getSelectedCountryCode();
        // startCountdown is passed as onSent, so the countdown starts only after the server
        // answers code 0.
        requestCode(this, codeGate, countryCode, phone, voice, this::startCountdown);
    }

    /**
     * Asks for an SMS or voice code through the gate: one request at a time, phone check, captcha
     * (NetEase), then the request; onSent runs when the server has sent the code. Also used by the
     * bind-phone screens.
     */
    public static void requestCode(Activity activity, VerificationCodeRequestGate gate, String countryCode, String phone,
                            boolean voice, Runnable onSent) {
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(activity, activity.getString(R.string.input_phone_tip), Toast.LENGTH_SHORT).show();
            return;
        }
        // A null request means this gate already has one in flight.
        VerificationCodeRequestGate.Request request = gate.createRequest(countryCode, phone, voice);
        if (request == null) {
            // A code is already on its way.
            return;
        }
        // Only country code 86 numbers are checked with isPermitted; other countries go straight
        // to the captcha. Every early exit after createRequest releases the request; otherwise the
        // gate would keep refusing later taps.
        if ("86".equals(countryCode) && !SystemUtils.isPermitted(phone)) {
            gate.releaseRequest(request);
            Toast.makeText(activity, activity.getString(R.string.phone_wrong_tip), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!gate.advanceToCaptcha(request)) {
            gate.releaseRequest(request);
            return;
        }
        CaptchaListener listener = new CaptchaListener() {
            @Override
            public void onReady() {
            }

            @Override
            public void onValidate(String result, String validate, String message) {
                // An empty validate means the captcha was not passed, so the request is freed for
                // a retry.
                if (TextUtils.isEmpty(validate)) {
                    gate.releaseRequest(request);
                    Toast.makeText(activity, "验证失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The code is requested only when the gate moves this request into its sending
                // step.
                if (gate.beginSending(request)) {
                    sendCode(activity, gate, request, validate, onSent);
                }
            }

            @Override
            public void onCancel() {
                // Cancelling or closing the captcha releases the request so the user can ask
                // again.
                gate.releaseRequest(request);
            }

            @Override
            public void onError(int errorCode, String message) {
                gate.releaseRequest(request);
                Toast.makeText(activity, "验证出错，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onClose() {
                gate.releaseRequest(request);
            }
        };
        CaptchaConfiguration config = new CaptchaConfiguration.Builder()
                .captchaId("YOUR_CAPTCHA_ID")
                .mode(CaptchaConfiguration.ModeType.MODE_CAPTCHA)
                .listener(listener)
                .build(activity);
        // validate() shows the captcha, and its outcome comes back through the listener above.
        Captcha.getInstance().init(config).validate();
    }

    static void sendCode(Activity activity, VerificationCodeRequestGate gate, VerificationCodeRequestGate.Request request,
                         String validate, Runnable onSent) {
        // The query carries the captcha validate token, together with the channel taken from the
        // request.
        String query = "phone=" + request.phone
                + "&country_code=" + request.countryCode
                + "&version=" + SystemUtils.getVersionName(activity)
                + "&mac=" + SystemUtils.getOrCreateAndroidId()
                + "&channel=" + request.channel()
                + "&validate=" + validate
                + "&captchaId=YOUR_CAPTCHA_ID";
        CallebexApi.DefaultCallback callback = new CallebexApi.DefaultCallback() {
            @Override
            public void onSuccess(String result) {
                // The gate is completed first in both callbacks, so it is freed even when the
                // reply can't be read.
                gate.completeSending(request);
                // The reply is decoded with StringCipher before JSON parsing. A null parse is
                // passed as a null code, which parseResponseCode either rejects or reads.
                JSONObject json = JSON.parseObject(StringCipher.decode(result));
                int code;
                try {
                    code = VerificationMessages.parseResponseCode(json == null ? null : json.get("code"));
                } catch (IllegalArgumentException e) {
                    Toast.makeText(activity, CODE_SEND_FAILED, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only code 0 counts as sent, and only then does onSent run.
                if (code == 0) {
                    Toast.makeText(activity, request.voice ? "已发送语音验证码，请注意接听" : "已发送短信验证码", Toast.LENGTH_SHORT).show();
                    onSent.run();
                } else {
                    // The server's msg is shown if messageOrFallback accepts it, otherwise
                    // CODE_SEND_FAILED; the phone number is passed along too.
                    Toast.makeText(activity, VerificationMessages.messageOrFallback(json.getString("msg"), CODE_SEND_FAILED, request.phone),
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                gate.completeSending(request);
                // HttpException supplies its HTTP status. Any other error passes 0, and
                // classifyError picks the message from the error and that status.
                int status = ex instanceof HttpException ? ((HttpException) ex).getCode() : 0;
                Toast.makeText(activity, VerificationMessages.classifyError(ex, status).message, Toast.LENGTH_SHORT).show();
            }
        };
        // The voice flag picks the endpoint, while both use the same query and callback.
        if (request.voice) {
            CallebexApi.requestVoiceCode(query, callback);
        } else {
            CallebexApi.requestPhoneCode(query, callback);
        }
    }

    void startCountdown() {
        // Trace: 60 shows "重新获取(60s)" and leaves 59, then one tick follows per second. The tick
        // that finds 0 unlocks the buttons, about 60 s after the send.
        countdown = 60;
        tick();
    }

    private void tick() {
        Button sms = binding.btRequestMessageCode;
        Button voice = binding.btRequestVoiceCode;
        // At zero both buttons are enabled again and the SMS button gets its label back.
        if (countdown <= 0) {
            sms.setEnabled(true);
            voice.setEnabled(true);
            sms.setText("短信验证码");
            return;
        }
        sms.setEnabled(false);
        voice.setEnabled(false);
        sms.setText("重新获取(" + countdown + "s)");
        countdown--;
        handler.postDelayed(this::tick, 1000);
    }

    // ---- login ----

    void onLoginClicked() {
        // The privacy checkbox must be ticked before either login path runs.
        if (!binding.cbPrivacy.isChecked()) {
            toast("请先阅读并同意用户协议和隐私政策");
            return;
        }
        if (isAccount) {
            loginByAccount();
        } else {
            loginByPhone();
        }
    }

    void loginByPhone() {
        String phone = binding.etPhoneNumber.getText().toString().trim();
        String code = binding.etCheckCode.getText().toString().trim();
        // The phone path needs both a phone number and a typed code; the country code comes from
        // the picker.
        if (phone.isEmpty()) {
            toast("请输入手机号,获取验证码后登录");
            return;
        }
        if (code.isEmpty()) {
            toast("请输入验证码");
            return;
        }
        String query = "phone=" + phone
                + "&country_code=" + binding.countryPiker.getSelectedCountryCode()
                + "&code=" + code
                + "&mac=" + SystemUtils.getOrCreateAndroidId()
                + "&version=" + SystemUtils.getVersionName(this);
        // The dialog stays up until loginCallback either dismisses it on failure or hands it to
        // WechatLoginUtil on success.
        loadingDialog.show();
        CallebexApi.loginByPhone(query, loginCallback());
    }

    void loginByAccount() {
        String account = binding.etAccount.getText().toString().trim();
        // The password is not trimmed, so spaces count toward its length and its hash.
        String password = binding.etPassword.getText().toString();
        if (account.isEmpty()) {
            toast(getString(R.string.input_phone_tip));
            return;
        }
        // An address with "@" is an email account (login_type 2), anything else a phone (1).
        boolean email = account.contains("@");
        // Only an account with "@" gets a format check; a phone account passes any text.
        if (email && !SystemUtils.isValidEmail(account)) {
            toast(getString(R.string.email_wrong_tip));
            return;
        }
        // Fewer than 6 characters is refused before any request is made.
        if (password.length() < 6) {
            toast(getString(R.string.input_password_tip));
            return;
        }
        // The password goes out as hash characters 6 to 13: 8 of the MD5's 32 hex digits. The
        // country code is added only for phone accounts.
        String query = "login_type=" + (email ? "2" : "1")
                + "&username=" + account
                + "&password=" + HashUtil.hash(password).substring(6, 14)
                + (email ? "" : "&country_code=" + binding.countryPiker.getSelectedCountryCode())
                + "&mac=" + SystemUtils.getOrCreateAndroidId()
                + "&version=" + SystemUtils.getVersionName(this)
                + "&platform=ANDROID";
        loadingDialog.show();
        // The server takes a login only with its own current timestamp.
        CallebexApi.getCurrentTimestamp(new CallebexApi.JsonCallback(true, true) {
            @Override
            public void onGetData(JSONObject data) {
                // The server's timestamp is appended to the query built above, and the login reply
                // goes to loginCallback.
                CallebexApi.loginUser(query + "&timestamp=" + data.getLongValue("timestamp"), loginCallback());
            }

            @Override
            public void onSuccess(String result) {
                JSONObject json = CallebexApi.parseResponse(result);
                // When the timestamp reply is missing or nonzero, no login request follows, so the
                // dialog is dismissed here. On success it stays up through loginUser.
                if (json == null || json.getIntValue("code") != 0) {
                    loadingDialog.dismiss();
                }
                super.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed timestamp request also ends the attempt, so the dialog is dismissed
                // before the base handling runs.
                loadingDialog.dismiss();
                super.onError(ex, isOnCallback);
            }
        });
    }

    CallebexApi.DefaultCallback loginCallback() {
        return new CallebexApi.DefaultCallback() {
            @Override
            public void onSuccess(String result) {
                // failure() returns null only for code 0 with a non-empty result.token. Any other
                // reply, including an unparsable one, gives a message to show.
                String failure = LoginReplies.failure(CallebexApi.parseResponse(result));
                if (failure != null) {
                    loadingDialog.dismiss();
                    toast(failure);
                    return;
                }
                // RESULT_OK is set before the hand-off, so whatever finishes this screen reports
                // success to its caller.
                setResult(RESULT_OK);
                // WechatLoginUtil's reply handling stores the session and goes on to the main
                // screen (or BindPhoneActivity); it finishes this screen.
                WechatLoginUtil.Companion.setMContext(NewLoginActivity.this);
                WechatLoginUtil.Companion.setMActivity(NewLoginActivity.this);
                WechatLoginUtil.Companion.setMLoadingDialog(loadingDialog);
                // The provider, access-token and identity fields are reset before the callback
                // runs, so values left from an earlier login don't go along with this reply.
                WechatLoginUtil.Companion.setMProvider("");
                WechatLoginUtil.Companion.setM_provider(null);
                WechatLoginUtil.Companion.setM_access_token(null);
                WechatLoginUtil.Companion.setM_identity(null);
                // The raw reply string is passed on, not the parsed object.
                WechatLoginUtil.Companion.getCallback().onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Any transport error gets the same fixed network message.
                loadingDialog.dismiss();
                toast("网络故障，请检测您的网络");
            }
        };
    }
}
