/*
 * Drives the launch screen from start to the main page. initView may finish at once or jump to
 * phone login; otherwise, once privacy consent is given, startAppFlow initialises SDKs and
 * analytics and starts pollAppStartData. Polling fetches start-up configuration through
 * SplashDataCallback under an 8-second deadline kept on the main-thread handler, and finishedFlag
 * lets only the first call to finishSplash proceed. finishSplash restores the saved login fields
 * and logs in either by token or by the tourist chain, and onLoginSuccess stores the result and
 * opens MainActivity, with a splash ad first when enabled. Update helpers verify and install a
 * downloaded APK or open a store page.
 */
package com.callebex.gameaccelerater.appstart;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.callebex.base.BaseActivity;
import com.callebex.base.AppConfig;
import com.callebex.gameaccelerater.CallebexApplication;
import com.callebex.gameaccelerater.R;
import com.callebex.gameaccelerater.model.CheckSplashModel;
import com.callebex.gameaccelerater.myutils.AppStoreUtils;
import com.callebex.gameaccelerater.myutils.MySpUtil;
import com.callebex.gameaccelerater.myutils.channel.MyChannelUtil;
import com.callebex.gameaccelerater.myutils.honor.HonorLoginUtil;
import com.callebex.gameaccelerater.ApkVerifier;
import com.callebex.regiterlogin.LoginAgreementDialog;
import com.callebex.regiterlogin.NewLoginActivity;
import com.callebex.regiterlogin.WechatPhoneLoginActivity;
import com.callebex.ui.MainActivity;
import com.callebex.util.MySpUtils;
import com.callebex.util.ad.AdCallback;
import com.callebex.util.ad.AdUtils;
import com.callebex.util.BuildFlags;
import com.callebex.util.PrefsUtil;
import com.callebex.util.Analytics;
import com.callebex.util.SystemUtils;
import com.callebex.util.DensityUtil2;
import com.callebex.util.huoshan.AppLogUtil;
import com.callebex.util.StringCipher;
import com.callebex.util.CrashHandler;
import com.callebex.webserver.CallebexApi;
import com.callebex.webserver.SslConfig;
import tracking.ClickTracker;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.http.app.RedirectHandler;
import org.xutils.http.request.UriRequest;
import org.xutils.x;

public class AppStartActivity extends BaseActivity {

    /**
     * Looked up in initView and again in startAppFlow; it anchors the update popup and holds the
     * splash ad, so it must be set before either runs.
     */
    private RelativeLayout mainLayout;
    /**
     * Not assigned here; checkAndInstallUpdate and downloadApk build File objects from them, so
     * both must be set before those are called.
     */
    public String apkFilePath, apkDir;


    /**
     * Static and shared; requestLoginToken dereferences it, so initAuthHelper must have run before
     * any token request.
     */
    public static PhoneNumberAuthHelper authHelper;
    /**
     * Passed to PhoneNumberAuthHelper.getInstance as it stands when initAuthHelper runs, so it has
     * to be assigned before that call.
     */
    public static TokenResultListener tokenListener;
    /**
     * Requested together by requestStoragePermission, although only WRITE_EXTERNAL_STORAGE is
     * checked before asking.
     */
    private static String[] permissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    /**
     * Matched in onRequestPermissionsResult to recognise the answer to requestStoragePermission.
     */
    private static final int REQUEST_CODE = 1;
    public String pendingData = "";
    String pendingTag = "";
    public static String oneKeyLoginTag = "one_key_login";
    /**
     * Set to "auto_login" or "tourist" just before each login request and read by the success and
     * error analytics events, so it names the most recently started attempt.
     */
    private static String loginMethod = "";

    /**
     * Total budget in milliseconds for start-up polling, counted from the first pollAppStartData
     * call and shared by every retry on another base URL.
     */
    private static final long SPLASH_TIMEOUT = 8000L;

    long startTime = 0;

    /**
     * Index of the next CallebexApi.apiBaseUrls entry to try after a failure; starting at 1 skips
     * entry 0. SplashDataCallback increments it on each switch and stops retrying once it reaches
     * the array length.
     */
    int retryIndex = 1;
    /**
     * Main-looper handler that carries the timeout runnable and posted callbacks; finishSplash and
     * onDestroy clear every message on it.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Set once, by finishSplash or onDestroy; after that isAlive returns false and no further
     * polling or callback work happens.
     */
    private final AtomicBoolean finishedFlag = new AtomicBoolean(false);

    /**
     * elapsedRealtime value in milliseconds; 0 means polling has not started. A first poll at
     * 120000 sets it to 128000.
     */
    long deadline;

    /**
     * Checked by every posted callback before touching activity state, so late network replies do
     * nothing after the splash has ended.
     */
    final boolean isAlive() {
        return !finishedFlag.get()
                && !isFinishing()
                && !isDestroyed();
    }

    /**
     * Asks the auth helper for a login token within the given milliseconds; the result is
     * delivered to the listener registered in initAuthHelper.
     */
    public static void requestLoginToken(int timeoutMillis) {
        authHelper.getLoginToken(Utils.getApp(), timeoutMillis);
    }

    /**
     * The "pos_id" intent extra wins; a missing or empty extra falls back to the default splash ad
     * id from AdUtils.
     */
    private String getPosId() {
        String posId = getIntent().getStringExtra("pos_id");
        if (TextUtils.isEmpty(posId)) {
            posId = AdUtils.INSTANCE.getGDTSplashAdId();
        }
        return posId;
    }


    /**
     * Builds a horizontally centred text view whose top margin is 450 dp converted to pixels; it
     * is returned without being added to any layout.
     */
    private static View createLoginButton() {
        TextView view = new TextView(Utils.getApp());
        RelativeLayout.LayoutParams btnLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        btnLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        btnLayoutParams.setMargins(0, DensityUtil2.dp2px(Utils.getApp(), 450.0F), 0, 0);
        view.setBackground(Utils.getApp().getDrawable(R.drawable.login_one_ic_wechat));
        view.setTextColor(0xff999999);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        view.setLayoutParams(btnLayoutParams);
        return view;
    }

    /**
     * Styles the one-key login screen from the app's colours and drawables; numeric sizes go to
     * the builder unchanged.
     */
    private static AuthUIConfig buildAuthUiConfig() {
        return new AuthUIConfig.Builder()
                .setLightColor(true)
                .setStatusBarColor(Utils.getApp().getResources().getColor(R.color.login_bg_top))
                .setNavColor(Utils.getApp().getResources().getColor(R.color.login_bg_top))
                .setLogoImgDrawable(Utils.getApp().getDrawable(R.drawable.login_one_logo))
                .setLogoHeight(51)
                .setLogoWidth(51)
                .setLogBtnBackgroundDrawable(Utils.getApp().getDrawable(R.drawable.login_one_bg_login))
                .setLogBtnHeight(44)
                .setLogBtnText("手机号码一键登录")
                .setLogBtnTextSizeDp(14)
                .setSwitchAccHidden(false)
                .setSwitchAccText("手机号验证码登录")
                .setSwitchAccTextSizeDp(14)
                .setSwitchAccTextColor(Utils.getApp().getResources().getColor(R.color.login_one_other_text))
                .create();
    }

    /**
     * Registers tokenListener, then immediately requests a token with an 8000 ms timeout.
     */
    private static void initAuthHelper() {
        authHelper = PhoneNumberAuthHelper.getInstance(Utils.getApp(), tokenListener);
        requestLoginToken(8000);
    }




    /**
     * The activity argument is not read; the call only delegates.
     */
    public static void launchPhoneLogin(Activity activity) {

        jumpToPhoneLogin();
    }



    public static void startNewLogin() {
        ActivityUtils.startActivity(NewLoginActivity.class);
    }


    public void onCheckResult(String data) {
    }



    private void emptyHook() {

    }

    /**
     * Static so callbacks without an activity reference can use it; it opens the phone login
     * screen and finishes any AppStartActivity through ActivityUtils.
     */
    public static void jumpToPhoneLogin() {
        ActivityUtils.startActivity(WechatPhoneLoginActivity.class);
        ActivityUtils.finishActivity(AppStartActivity.class);
    }

    /**
     * Called from the timeout runnable, the success callback and retry exhaustion; a call off the
     * main thread is re-posted so the checks below always run on the main looper.
     */
    final void finishSplash() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(this::finishSplash);
            return;
        }

        // Only the first caller passes compareAndSet; later callers return, so login restore
        // starts once.
        if (!finishedFlag.compareAndSet(false, true)) {
            return;
        }

        // Drops the pending timeout runnable and any posted retry, since the splash phase is over.
        handler.removeCallbacksAndMessages(null);

        // The flag is already set here, so a finishing activity still blocks any later poll.
        if (isFinishing() || isDestroyed()) {
            return;
        }


        // The arguments are placeholders; restoreLoginState decides between token and tourist
        // login from stored preferences.
        restoreLoginState("", true);
    }






    /**
     * Returns the 32 characters just before the first occurrence of the marker; for "<32
     * chars>|client/l3_area_isp.data" it returns those 32 chars. The marker must occur at index 32
     * or later, or substring throws.
     */
    String extractAreaKey(String str) {
        int i = str.indexOf("|client/l3_area_isp.data");
        return str.substring(i - 32, i);
    }

    /**
     * Same extraction as extractAreaKey, with "|games.json" as the marker.
     */
    String extractGamesKey(String str) {
        int i = str.indexOf("|games.json");
        return str.substring(i - 32, i);
    }




    /**
     * The file must pass ApkVerifier first; on failure only a toast is shown and nothing is
     * installed.
     */
    public void installApk(File apkFile) {
        if (!ApkVerifier.verify(this, apkFile)) {
            ToastUtils.showShort("安装包校验失败，请到应用商店更新");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri apkUri = FileProvider.getUriForFile(this, "com.callebex.gameaccelerater.fileProvider", apkFile);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Targets the com.android.vending package only; if starting the activity throws, the exception
     * is printed and nothing else happens.
     */
    public void openMarket() {
        try {
            Uri marketUri = Uri.parse("market://details?id=" + "com.callebex.gameaccelerater");
            Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
            intent.setPackage("com.android.vending");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * str must be a query string without a timestamp; the server time is appended as
     * "&timestamp=". A network failure at either step, or a timestamp reply without a result, still
     * opens MainActivity. A non-zero login code falls back to tourist login.
     */
    public void autoLogin(final String str) {
        // The server timestamp is fetched first because the login query must carry it.
        CallebexApi.getCurrentTimestamp(new CallebexApi.DefaultCallback() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(AppStartActivity.this, "网络故障，请检测您的网络", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onSuccess(final String result) {
                JSONObject jo = JSON.parseObject(StringCipher.decode(result));
                // A reply without a "result" object shows the server's "msg" and goes to
                // MainActivity without logging in.
                final JSONObject joResult = (JSONObject) jo.get("result");
                if (joResult == null) {
                    Toast.makeText(AppStartActivity.this, jo.getString("msg"), Toast.LENGTH_LONG).show();
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    finish();
                    return;
                }
                long timestamp = joResult.getLongValue("timestamp");
                // With str "token=t&login_type=5&platform=ANDROID" and timestamp 12345 the query
                // becomes "token=t&login_type=5&platform=ANDROID&timestamp=12345".
                String query = str + "&timestamp=" + timestamp;

                // Set before the request so the error event below and onLoginSuccess report this
                // method.
                loginMethod = "auto_login";
                CallebexApi.loginUser(query, new CallebexApi.DefaultCallback() {

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        Toast.makeText(AppStartActivity.this, "网络故障，请检测您的网络", Toast.LENGTH_LONG).show();
                        AppLogUtil.Companion.onEventLoginError(loginMethod, "network");
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onSuccess(final String result) {
                        JSONObject jo = JSON.parseObject(StringCipher.decode(result));
                        if (jo.getInteger("code") == 0) {
                            onLoginSuccess(jo);
                        } else {
                            tryTouristLogin();
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs only while the first-login flag is set: guest registration, then a server timestamp,
     * then loginWithMac. A network error or a non-zero code at any step, or a cleared flag, ends
     * in phone login; only a zero code from the final step reaches onLoginSuccess.
     */
    private void tryTouristLogin() {
        if (MySpUtils.Login.INSTANCE.getIsFirstLogin()) {
            CallebexApi.registerGuest(new CallebexApi.DefaultCallback() {
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    jumpToPhoneLogin();
                }

                @Override
                public void onSuccess(final String result) {
                    super.onSuccess(result);
                    JSONObject jo = JSON.parseObject(StringCipher.decode(result));
                    if (jo.getInteger("code") == 0) {
                        CallebexApi.getCurrentTimestamp(new CallebexApi.DefaultCallback() {
                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                super.onError(ex, isOnCallback);
                                jumpToPhoneLogin();
                            }

                            @Override
                            public void onSuccess(final String result) {
                                JSONObject jo = JSON.parseObject(StringCipher.decode(result));
                                final JSONObject joResult = (JSONObject) jo.get("result");
                                // joResult is read only when code is 0, so a failed timestamp
                                // reply never reaches loginWithMac.
                                int code = jo.getInteger("code");
                                if (code == 0) {
                                    loginMethod = "tourist";
                                    CallebexApi.loginWithMac(joResult.getLongValue("timestamp"), new CallebexApi.DefaultCallback() {

                                        @Override
                                        public void onError(Throwable ex, boolean isOnCallback) {
                                            super.onError(ex, isOnCallback);
                                            AppLogUtil.Companion.onEventLoginError(loginMethod, "network");
                                            jumpToPhoneLogin();
                                        }

                                        @Override
                                        public void onSuccess(final String result) {
                                            super.onSuccess(result);
                                            JSONObject jo = JSON.parseObject(StringCipher.decode(result));
                                            if (jo.getInteger("code") == 0) {
                                                onLoginSuccess(jo);
                                            } else {
                                                jumpToPhoneLogin();
                                            }
                                        }
                                    });
                                } else {
                                    jumpToPhoneLogin();
                                }
                            }
                        });
                    } else {
                        jumpToPhoneLogin();
                    }
                }
            });
        } else {
            jumpToPhoneLogin();
        }
    }

    /**
     * Reuses an earlier download when its archive versionCode is newer than the installed one;
     * archive 120 against installed 118 gives 2 and installs directly. A missing file, or an equal
     * or lower version, downloads again.
     */
    public void checkAndInstallUpdate(String apkUrl) {
        File apkFile = new File(apkFilePath);
        if (apkFile.exists()) {
            int increment = SystemUtils.getArchiveVersionCode(this, apkFilePath)
                    - SystemUtils.getVersionCode(this);
            if (increment > 0) {
                installApk(apkFile);
                return;
            }
        }
        //下载新版本的安装包
        downloadApk(apkUrl);
    }


    /**
     * Copies the saved login fields into CallebexApplication. It then logs in with the saved token,
     * or falls back to tourist login when there is no token. The parameters are not read.
     */
    public void restoreLoginState(String str, boolean flag) {

        // Same preference file that onLoginSuccess writes the token and user fields into.
        SharedPreferences preferences = getSharedPreferences("callebex_accelarater", Activity.MODE_PRIVATE);
        CallebexApplication.isAutoAccelerate = preferences.getBoolean("autoStartApp", true);

        String uid = preferences.getString("uid", "");
        String userName = preferences.getString("user_name", "");
        String loginType = preferences.getString("login_type", "");
        String password = preferences.getString("password", "");
        String countryCode = preferences.getString("countryCode", "");
        String error = preferences.getString("error", "");

        String accessToken = preferences.getString("access_token", "");
        String identity = preferences.getString("identity", "");
        String provider = preferences.getString("provider", "");
        String token = preferences.getString("token", "");
        CallebexApplication.uid = uid;
        // Written back to the app-wide editor right away; apply saves asynchronously.
        CallebexApplication.prefsEditor.putString("uid", CallebexApplication.uid);
        CallebexApplication.prefsEditor.apply();
        CallebexApplication.userName = userName;
        CallebexApplication.loginType = loginType;
        CallebexApplication.password = password;
        CallebexApplication.countryCode = countryCode;
        // A stored error text is reported once and then cleared with a synchronous commit, so the
        // next launch does not report it again; putString with null removes the key.
        if (!TextUtils.isEmpty(error)) {
            CrashHandler.reportError(error);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("error", null);
            editor.commit();
        }
        if (TextUtils.isEmpty(token)) {
            tryTouristLogin();
            return;
        } else {
            // Built without a timestamp, as autoLogin expects; login_type is fixed at 5, and mac
            // and mac1 come from two different Android ID helpers.
            String query = "token=" + token + "&login_type=" + 5
                    + "&mac=" + SystemUtils.getOrCreateAndroidId()
                    + "&mac1=" + SystemUtils.getAndroidId(this)
                    + "&version=" + SystemUtils.getVersionName(this) + "&platform=ANDROID";
                autoLogin(query);
        }



        return;
    }

    /**
     * Copies the login result into CallebexApplication and the "callebex_accelarater" preferences.
     * The saved password is removed, and commit is synchronous, so the stored token is written
     * before the main page is opened.
     */
    public void onLoginSuccess(JSONObject jo) {
        JSONObject joResult = jo.getJSONObject("result");
        // MainActivity receives the raw result before the individual fields are copied out.
        MainActivity.Companion.getExpiredAndBoundData(joResult);
        String uid = joResult.getString("uid");
        String email = joResult.getString("email");
        String phone = joResult.getString("phone");
        String expireDate = joResult.getString("expire_date");
        String productId = joResult.getString("product_id");
        String productName = joResult.getString("product_name");
        String arboard = joResult.getString("arboard");
        CallebexApplication.noticeConfig = joResult.getJSONObject("notice");
        CallebexApplication.popPositions = joResult.getJSONArray("pop_position");
        CallebexApplication.popActConfig = joResult.getJSONObject("pop_act");
        CallebexApplication.token = joResult.getString("token");
        CallebexApplication.uid = uid;
        CallebexApplication.obscureUid = joResult.getString("obscure_uid");
        // Only the value 1 counts as repeat; a missing key reads as 0 and gives false.
        CallebexApplication.isRepeat = joResult.getIntValue("is_repeat") == 1;
        CallebexApplication.userName = joResult.getString("username");
        // A null username becomes "" so the saved preference and later string use are never null.
        if (CallebexApplication.userName == null) {
            CallebexApplication.userName = "";
        }
        CallebexApplication.countryCode = joResult.getString("country_code");
        CallebexApplication.prefsEditor.putString("uid", CallebexApplication.uid);
        CallebexApplication.prefsEditor.putString("obscure_uid", CallebexApplication.obscureUid);
        CallebexApplication.prefsEditor.apply();
        CallebexApplication.email = email;
        CallebexApplication.phone = phone;
        CallebexApplication.expireDate = expireDate;
        CallebexApplication.cachedRegionCode = productId;
        CallebexApplication.cachedRegion = productName;


        // Only the exact string "1" enables debug mode; null or any other value clears it.
        if (arboard != null && arboard.equals("1")) {
            CallebexApplication.isDebugMode = true;
        } else {
            CallebexApplication.isDebugMode = false;
        }

        // The token is also recorded through MySpUtils, apart from the preference file written
        // below.
        MySpUtils.Login.INSTANCE.setLastLoginToken(CallebexApplication.token);

        SharedPreferences preferences = Utils.getApp().getSharedPreferences("callebex_accelarater", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("token", CallebexApplication.token);
        editor.putString("uid", uid);
        editor.putString("user_name", CallebexApplication.userName);
        // loginType is not set by this method; it keeps the value restoreLoginState loaded.
        editor.putString("login_type", CallebexApplication.loginType);
        editor.remove("password");
        editor.putString("countryCode", CallebexApplication.countryCode);
        editor.commit();
        //设置用户id，注册信息
        int registered_at_timestamp = joResult.getIntValue("registered_at_timestamp");
        AppLogUtil.Companion.setProfileUser(true, registered_at_timestamp);
        //记录用户登陆事件（无论新用老用户皆统计）：
        int is_first = joResult.getIntValue("is_first");
        AppLogUtil.Companion.onEventLogin(loginMethod, is_first == 1, CallebexApplication.uid, CallebexApplication.userName);

        Analytics.logEvent("auto_login");
        // Runs after commit has returned, so the stored token is on disk before navigation.
        gotoMainPage();


    }


    /**
     * The popup is anchored to mainLayout, so the layout must already be found and attached. It is
     * not focusable and ignores outside touches, so one of the two buttons has to close it.
     */
    public void showUpdateDialog(String apkUrl) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View popView = inflater.inflate(R.layout.callebex_dialog_layout, null, false);
        PopupWindow popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindow.setFocusable(false);
        popWindow.setOutsideTouchable(false);
        TextView title = (TextView) popView.findViewById(R.id.title);
        title.setText("发现新版本");
        TextView message = (TextView) popView.findViewById(R.id.message);
        message.setText("确认更新到新版本吗？");
        TextView positiveButton = (TextView) popView.findViewById(R.id.positiveButton);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                popWindow.dismiss();
                if (BuildFlags.isGooglePlay) {
                    openMarket();
                } else {

                    // When AppConfig.deviceId contains this channel marker, the channel's store
                    // app is opened instead and startup does not continue from this dialog.
                    if (AppConfig.deviceId.contains("honor")) {
                        AppStoreUtils.INSTANCE.startHonorMyApp(AppStartActivity.this);
                        return;
                    }

                    checkAndInstallUpdate(apkUrl);
                }
            }
        });

        TextView negativeButton = (TextView) popView.findViewById(R.id.negativeButton);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                popWindow.dismiss();
                // Declining the update resumes the normal start-up polling.
                proceedStartup();
            }
        });
        popWindow.showAtLocation(mainLayout, Gravity.CENTER, 0, 0);

    }


    /**
     * continueAfterPermission, proceedStartup and continueStartup all end here without extra work.
     */
    public void continueStartup() {
        pollAppStartData();
    }

    public void proceedStartup() {
        continueStartup();
    }

    /**
     * Runs only on the main looper and only while isAlive holds. Each call sends one start-up
     * request whose callback may call this again on retry, so the deadline must be armed by the
     * first call only.
     */
    void pollAppStartData() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(this::pollAppStartData);
            return;
        }

        if (!isAlive()) {
            return;
        }

        // The first call fixes the deadline and schedules finishSplash for the same moment, so the
        // splash ends even if no reply ever arrives.
        if (deadline == 0L) {
            deadline = SystemClock.elapsedRealtime() + SPLASH_TIMEOUT;
            handler.postDelayed(this::finishSplash, SPLASH_TIMEOUT);
        }

        // A retry that starts after the deadline finishes at once instead of sending another
        // request.
        if (SystemClock.elapsedRealtime() >= deadline) {
            finishSplash();
            return;
        }

        CallebexApi.postStartParameter(new SplashDataCallback(this));
    }


    /**
     * Downloads to apkFilePath with resume and auto-rename, installs on success, and resumes
     * start-up on failure.
     */
    public void downloadApk(String apkUrl) {
        final ProgressDialog dialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        File appDir = new File(apkDir);
        // Creates the download directory with parents when it is absent; the result of mkdirs is
        // not checked.
        if (!appDir.exists() && !appDir.isDirectory()) {
            appDir.mkdirs();
        }
        RequestParams params = new RequestParams(apkUrl);
        params.setAutoResume(true);
        params.setAutoRename(true);
        params.setSaveFilePath(apkFilePath);
        params.setRedirectHandler(new RedirectHandler() {
            @Override
            public RequestParams getRedirectParams(UriRequest request) throws Throwable {
                // The same params object is returned with its URI replaced by the Location header,
                // so resume, save path and SSL settings carry over to the redirected request.
                params.setUri(request.getResponseHeader("Location"));
                return params;
            }
        });
        params.setSslSocketFactory(SslConfig.getSslSocketFactory());
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File file) {
                String aPath = file.getAbsolutePath();
                Toast.makeText(AppStartActivity.this, "下载成功", Toast.LENGTH_SHORT).show();
                dialog.dismiss();

                // 首先保证文件存在，不存在不是白扯么
                File apkFile = new File(aPath);
                if (!apkFile.exists()) {
                    return;
                }
                installApk(apkFile);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                throwable.printStackTrace();
                Toast.makeText(AppStartActivity.this, "下载失败，请检查网络和SD卡", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                proceedStartup();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // The dialog is configured and shown from the first progress update, so a download
                // that reports no progress shows no dialog.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                dialog.setMessage("亲，努力下载中。。。");
                dialog.show();
                dialog.setMax((int) total);
                dialog.setProgress((int) current);
            }
        });
    }


    /**
     * Only WRITE_EXTERNAL_STORAGE is checked; when it is granted start-up continues immediately,
     * otherwise the answer arrives in onRequestPermissionsResult.
     */
    public void requestStoragePermission(Activity activity) {
        //判断当前Activity是否已经获得了该权限
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            //申请权限
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
        } else {

            continueAfterPermission();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_start;
    }


    /**
     * Screen size goes to the ad loader both in pixels and in dp; 1080 x 2340 at density 3.0 gives
     * 360 x 780 dp.
     */
    public void gotoMainPage() {

        // 获取屏幕尺寸相关信息
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        float density = dm.density;
        float widthDP = widthPixels / density;
        float heightDP = heightPixels / density;

        // 根据配置决定是否加载广告
        boolean isShowAd = MySpUtil.Companion.getBoolean("KeySplashAdShow", false);
        if (isShowAd) {
            // 开启开屏广告
            AdUtils.INSTANCE.loadSplashAd(this, mainLayout, new AdCallback() {
                // Ad success and ad failure both lead to MainActivity, so the ad cannot block
                // start-up.
                @Override
                public void onSuccess() {
                    // 广告流程成功，跳转到 MainActivity
                    Intent intent = new Intent(AppStartActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onError() {
                    // 广告流程失败，跳转到 MainActivity
                    Intent intent = new Intent(AppStartActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }, getPosId(), 3500, widthPixels, heightPixels, widthDP, heightDP);
        } else {
            // 关闭广告，直接跳转到 MainActivity
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

    }


    @Override
    protected void initView(Bundle savedInstanceState) {

        // An intent that only brought an existing task to the front finishes this instance at
        // once, so the start flow does not run a second time.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        startTime = System.currentTimeMillis();
        //判断是否需要跳转到登录界面
        boolean showLoginActivity = getIntent().getBooleanExtra("isNeedLogin", false);
        if (showLoginActivity) {
            AppStartActivity.jumpToPhoneLogin();
            return;
        }
        super.initView(savedInstanceState);

        mainLayout = (RelativeLayout) findViewById(R.id.main_lay);

        // The crash handler is set up before the privacy check, so it runs whether or not consent
        // has been given.
        CrashHandler.getInstance().init(getApplicationContext());

        boolean isAgree = MySpUtils.Privacy.INSTANCE.getIsAgree();
        // SDK initialisation and network start-up wait until consent is stored, either earlier or
        // from the dialog.
        if (!isAgree) {
            showAgreementDialog();
        } else {

            startAppFlow();
        }

    }

    /**
     * Agreeing stores consent and starts the app flow, and also sets the channel privacy state for
     * that channel; declining stores refusal and closes the activity.
     */
    private void showAgreementDialog() {
        new LoginAgreementDialog(this, new LoginAgreementDialog.OnLoginAgreementLisenter() {
            @Override
            public void onAgreeClick() {
                //同意协议的处理
                MySpUtils.Privacy.INSTANCE.setAgreeTrue();
                startAppFlow();
                if (MyChannelUtil.INSTANCE.isHonorChannel()) {
                    HonorLoginUtil.INSTANCE.setUserPrivacyState(true);
                }

            }

            @Override
            public void onUnagreeClick() {
                //点击了不同意协议的处理
                MySpUtils.Privacy.INSTANCE.setAgreeFalse();
                finish();
            }


        }).show();

    }

    /**
     * Initialises SDKs, parses locally stored splash settings, sends the install event once,
     * starts analytics and then enters polling.
     */
    private void startAppFlow() {
        // 初始化 SDK
        ((CallebexApplication) getApplication()).initSdks();

        CheckSplashModel.INSTANCE.getLocalStrAndParse();

        mainLayout = (RelativeLayout) findViewById(R.id.main_lay);

        // "isInstall" defaults to true, so the install event is reported on the first run and the
        // flag is then stored as false.
        boolean isInstall = (Boolean) PrefsUtil.getValue(this, "isInstall", Boolean.TRUE);
        if (isInstall) {
            CallebexApi.reportStatisticsEvent("install", "");
            PrefsUtil.putValue(this, "isInstall", Boolean.FALSE);
        }

        AppLogUtil.Companion.setProfileChannel(AppConfig.deviceId);
        AppLogUtil.Companion.init(this, this);
        AppLogUtil.Companion.onEventAppStart(AppConfig.deviceId);

        // Goes straight to start-up polling; no permission is requested on this path.
        continueAfterPermission();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1002 is ignored, 1211 starts tourist login, and any other code does
        // nothing.
        if (requestCode == 1002) {
            return;
        } else if (requestCode == 1211) {
            tryTouristLogin();
        }
    }

    /**
     * Setting the flag and clearing the handler stop the timeout runnable and any queued retry
     * from running on a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        finishedFlag.set(true);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE://1
                // A denial shows a toast and asks again, so start-up does not continue until
                // storage access is granted.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //通过允许授权

                    continueAfterPermission();
                } else {
                    Toast.makeText(this, "Permission denied.请允许权限", Toast.LENGTH_SHORT).show();
                    //权限没有被允许要求重新获取权限
                    requestStoragePermission(this);
                }
                break;
            default:
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Entered after permission handling or directly from startAppFlow; it only forwards into the
     * polling chain.
     */
    public void continueAfterPermission() {
        proceedStartup();
    }
}
