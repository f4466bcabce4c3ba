/*
 * Drives the app's login, account, Mine, settings, share and VIP screens under Robolectric against
 * a StandInServer process that is started once for the class, with its output in a temporary log.
 * Before each test, every CallebexApi string that begins with the configured server_url is
 * rewritten to point at this server. Tests type and click on the screens, then await runs the main
 * looper until the server's reply shows up as a toast, a started activity or view text. Helpers
 * call the server's /api directly to register and log in accounts, and read SMS codes from the
 * server log.
 */
package com.callebex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.Utils;
import com.callebex.gameaccelerater.AboutActivity;
import com.callebex.gameaccelerater.BindOrUnbindSuccessActivity;
import com.callebex.gameaccelerater.CallebexApplication;
import com.callebex.gameaccelerater.CheckPhoneCodeActivity;
import com.callebex.gameaccelerater.EditUserActivity;
import com.callebex.gameaccelerater.R;
import com.callebex.gameaccelerater.RewardsRecordActivity;
import com.callebex.gameaccelerater.SettingActivity;
import com.callebex.gameaccelerater.ShareActivity;
import com.callebex.log.LogsActivity;
import com.callebex.notice.NewNoticeActivity;
import com.callebex.regiterlogin.BindPhoneActivity;
import com.callebex.regiterlogin.NewLoginActivity;
import com.callebex.regiterlogin.WechatPhoneLoginActivity;
import com.callebex.util.HashUtil;
import com.callebex.util.MySpUtils;
import com.callebex.testing.StandInServer;
import com.callebex.webserver.CallebexApi;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The login, account, Mine tab, settings, share and VIP jobs against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Shared by every test in the class; started in startServer and destroyed in stopServer.
     */
    private static StandInServer server;
    private static String serverUrl;
    /**
     * The server's stdout and stderr both go to this file; awaitCode reads SMS codes from it and
     * empties it after each one.
     */
    private static Path serverLog;
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        serverLog = Files.createTempFile("server", ".log");
        server = StandInServer.start(Files.createTempDirectory("server-data"), ProcessBuilder.Redirect.to(serverLog.toFile()));
        serverUrl = server.url;
    }

    @AfterClass
    public static void stopServer() {
        server.process.destroy();
    }

    /** Every address the app built from its server setting now points at this test's server. */
    @Before
    public void pointAtServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Utils.init(app); // each test has an Application of its own
        MySpUtils.Privacy.INSTANCE.setAgreeTrue(); // as after the consent dialog
        ((CallebexApplication) app).initSdks();
        String configured = app.getString(R.string.server_url);
        // getFields lists the public fields, and each is read with get(null), as a static; with
        // server_url "S", a value "S/api/x" becomes serverUrl + "/api/x", while values with other
        // prefixes are left alone.
        for (Field field : CallebexApi.class.getFields()) {
            Object value = field.get(null);
            if (value instanceof String && ((String) value).startsWith(configured)) {
                field.set(null, serverUrl + ((String) value).substring(configured.length()));
            }
        }
        // The base list is replaced outright, so the only base left for the test is this server.
        CallebexApi.apiBaseUrls = new String[]{serverUrl};
    }

    @Test
    public void phoneCodeAndAccountLoginsReachTheMainScreen() throws Exception {
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        // With no phone typed, tapping the request button must show the prompt toast.
        login.findViewById(R.id.bt_request_message_code).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        String code = requestCode(login, "13811112222");
        ((CheckBox) login.findViewById(R.id.cbPrivacy)).setChecked(true);
        // Any six digits other than the real code make a wrong code: if the server sent 000000,
        // 111111 is typed instead.
        type(login, R.id.et_check_code, code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.bt_login).performClick();
        await(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.et_check_code, code);
        login.findViewById(R.id.bt_login).performClick();
        // awaitStarted drains the started intents until MainActivity appears; the login screen
        // must also have set RESULT_OK.
        awaitStarted(MainActivity.class);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

        // Registers an email account with a password through the API, so the account-mode login
        // below has an account to find.
        api("registerUser", "reg_type=2&username=login@example.com&password=secret12");
        Intent account = new Intent(app, NewLoginActivity.class).putExtra("isAccount", true);
        login = Robolectric.buildActivity(NewLoginActivity.class, account).setup().get();
        ((CheckBox) login.findViewById(R.id.cbPrivacy)).setChecked(true);
        type(login, R.id.et_account, "login@example.com");
        type(login, R.id.et_password, "secret12");
        login.findViewById(R.id.bt_login).performClick();
        awaitStarted(MainActivity.class);
        // The token held in memory after login must equal the one saved under token in the
        // callebex_accelarater preferences.
        assertEquals(CallebexApplication.token, app.getSharedPreferences("callebex_accelarater", Context.MODE_PRIVATE).getString("token", null));
    }

    @Test
    public void bindAndUnbindAPhoneThenLogOut() throws Exception {
        loggedIn("bind@example.com");
        MainActivity.Companion.setBuy(1); // a paid account: only those edit their phone
        EditUserActivity edit = Robolectric.buildActivity(EditUserActivity.class).setup().get();
        edit.findViewById(R.id.tv_phone_bind).performClick();
        // The edit screen's click only records an intent; the bind screen is built from it so it
        // gets the same extras.
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, awaitStarted(BindPhoneActivity.class)).setup().get();
        type(bind, R.id.et_check_code, requestCode(bind, "13733334444"));
        bind.findViewById(R.id.bt_bind).performClick();
        await(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        String uid = CallebexApplication.uid;
        // The server's own record, read back through getUserInfo, confirms the binding.
        assertEquals("13733334444", api("getUserInfo", "uid=" + uid).getString("phone"));

        CallebexApplication.phone = "13733334444";
        CallebexApplication.phoneCountryCode = "86";
        Intent unbind = new Intent(app, CheckPhoneCodeActivity.class).putExtra("type", 2).putExtra("title", "解除绑定");
        CheckPhoneCodeActivity check = Robolectric.buildActivity(CheckPhoneCodeActivity.class, unbind).setup().get();
        // No request button is clicked here, yet awaitCode needs a fresh SMS line because the log
        // was emptied after the bind code, so this screen itself causes a new code to be sent.
        type(check, R.id.et_check_code, awaitCode("13733334444"));
        check.findViewById(R.id.bt_confirm).performClick();
        assertEquals("解绑成功", awaitStarted(BindOrUnbindSuccessActivity.class).getStringExtra("text1"));
        // After unbinding, the server's record holds no phone.
        assertNull(api("getUserInfo", "uid=" + uid).getString("phone"));

        // The confirm dialog this opens becomes the top window, and its positive button starts the
        // logout.
        edit.onQuiteClicked(null);
        topWindow().findViewById(R.id.positiveButton).performClick();
        await(() -> edit.isFinishing()); // after the end report and the logout screen's delay
        awaitStarted(WechatPhoneLoginActivity.class);
        // Logging out removes the saved token from the preferences.
        assertNull(app.getSharedPreferences("callebex_accelarater", Context.MODE_PRIVATE).getString("token", null));
    }

    @Test
    public void mineTabShowsTheServersAccountAndOpensTheNoticePage() throws Exception {
        loggedIn("mine@example.com");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.navigation_mine).performClick();
        // The account label fills in only after the Mine tab's request returns, so await runs the
        // looper until it shows the email.
        await(() -> "mine@example.com".contentEquals(((TextView) main.findViewById(R.id.tvAccount)).getText()));

        main.findViewById(R.id.rlNotice).performClick();
        awaitStarted(NewNoticeActivity.class);
        // A fresh NewNoticeActivity is built without the click's intent, and its WebView URL is
        // checked against this test's server.
        WebView page = Robolectric.buildActivity(NewNoticeActivity.class).setup().get().findViewById(R.id.webView);
        assertTrue(page.getUrl().startsWith(serverUrl));
    }

    @Test
    public void settingsOpenAboutsUpdateCheckAndTheLogViewer() throws Exception {
        loggedIn("settings@example.com");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.tv_about).performClick();
        // The About screen is built from the captured intent and its version check is clicked; the
        // dialog title appears once the server's reply has been handled.
        Robolectric.buildActivity(AboutActivity.class, awaitStarted(AboutActivity.class)).setup().get()
                .findViewById(R.id.check_version).performClick();
        // The instanceof check covers the first rounds, when the top window may still have no
        // title view of that kind.
        await(() -> topWindow().findViewById(R.id.title) instanceof TextView
                && "发现新版本".contentEquals(((TextView) topWindow().findViewById(R.id.title)).getText()));

        // The log viewer first asks for a password in a dialog; entering the expected one and
        // confirming opens LogsActivity.
        settings.findViewById(R.id.tv_view_log).performClick();
        ((EditText) topWindow().findViewById(R.id.edit_text_pass)).setText("lonlifeok");
        topWindow().findViewById(R.id.positiveButton).performClick();
        awaitStarted(LogsActivity.class);
    }

    @Test
    public void shareShowsTheInvitationAndItsRewardRecord() throws Exception {
        loggedIn("share@example.com");
        // Set by hand, because loggedIn sets only uid and token.
        CallebexApplication.isLogined = true;
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        // The rule text comes from the server, so a non-empty tv_rule marks the arrival of the
        // reply.
        await(() -> ((TextView) share.findViewById(R.id.tv_rule)).length() > 0);
        share.findViewById(R.id.tv_view_more).performClick();
        RewardsRecordActivity record = Robolectric.buildActivity(RewardsRecordActivity.class,
                awaitStarted(RewardsRecordActivity.class)).setup().get();
        // A new account has invited no one, so the record's count is zero.
        assertEquals("0人", ((TextView) record.findViewById(R.id.tv_person_number)).getText().toString());
    }

    @Test
    public void aRefusedShareToastsTheServersMessage() throws Exception {
        CallebexApplication.uid = "40404"; // an account the server does not know
        CallebexApplication.isLogined = true;
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        // The share board is a stand-in that shows nothing; picking WeChat on it calls this listener.
        Field board = ShareActivity.class.getDeclaredField("shareBoardListener");
        // The listener is a private field, so it is read from the activity through reflection.
        board.setAccessible(true);
        ((ShareBoardlistener) board.get(share)).onclick(null, SHARE_MEDIA.WEIXIN);
        await(() -> !ShadowDialog.getLatestDialog().isShowing()); // the share's loading dialog, closed on the reply
        // The toast must show the server's refusal message.
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vipTabShowsTheServersPayPageAndAPayLinkEndsUnpaid() throws Exception {
        loggedIn("vip@example.com");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.navigation_vip).performClick();
        // One idle of the main looper settles the tab switch before the WebView's URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        WebView pay = main.findViewById(R.id.webView);
        // The pay page's address carries the uid and a login_token query; only its prefix is
        // checked.
        assertTrue(pay.getUrl().startsWith(serverUrl + "/x58/xmobile/wap-pay?uid=" + CallebexApplication.uid + "&login_token="));

        // The order is placed directly on the server; with redirects turned off, its Location
        // header holds the wxpay link that the pay page would navigate to.
        HttpURLConnection order = (HttpURLConnection) new URL(serverUrl + "/x58/xmobile/order?uid="
                + CallebexApplication.uid + "&product=0&pay=wxpay").openConnection();
        order.setInstanceFollowRedirects(false);
        String wxpay = order.getHeaderField("Location");
        // The link is handed to the WebView's client as a main-frame redirect; true means the
        // client handles it rather than loading it.
        assertTrue(shadowOf(pay).getWebViewClient().shouldOverrideUrlLoading(pay, new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(wxpay); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return true; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Map.of(); }
        }));
        // Swapping the wxpay scheme for an http address lets Uri parse the query and its data
        // parameter, a JSON text that holds the orderId.
        String data = Uri.parse(wxpay.replace("wxpay://", "http://x/")).getQueryParameter("data");
        assertEquals(1, api("checkAlipaySubscription", "order_id=" + JSONObject.parseObject(data).getString("orderId"))
                .getIntValue("status")); // 1: waiting for payment
    }

    // ---- helpers ----

    /** An account with a password, logged in as the login screen would leave it. */
    private void loggedIn(String email) throws Exception {
        // Registers and then logs in through the API as the login screen would: the password sent
        // is characters 6 to 13 of HashUtil.hash of the password, along with the server's current
        // timestamp.
        api("registerUser", "reg_type=2&username=" + email + "&password=secret12");
        long now = api("getCurrentTimestamp", "").getLongValue("timestamp");
        JSONObject user = api("loginUser", "login_type=2&username=" + email + "&timestamp=" + now
                + "&password=" + HashUtil.hash("secret12").substring(6, 14));
        // Only uid and token are set here; other login state such as isLogined keeps whatever
        // value it had.
        CallebexApplication.uid = user.getString("uid");
        CallebexApplication.token = user.getString("token");
    }

    /**
     * Posts the form to /api/ plus the method name and fails the test unless code is 0, using the
     * reply's text as the failure message; it returns result, which fastjson gives as null when
     * the reply has none.
     */
    private static JSONObject api(String method, String form) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(serverUrl + "/api/" + method).openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // The body is read as UTF-8 and parsed by the app's own CallebexApi.parseResponse, so
        // replies are decoded the way the app decodes them.
        JSONObject reply = CallebexApi.parseResponse(new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        assertEquals(reply.toJSONString(), 0, reply.getIntValue("code"));
        return reply.getJSONObject("result");
    }

    /**
     * Types the phone and taps the request button; it works for any screen that has these two view
     * ids.
     */
    private static String requestCode(Activity screen, String phone) throws Exception {
        type(screen, R.id.et_phone_number, phone);
        screen.findViewById(R.id.bt_request_message_code).performClick();
        return awaitCode(phone);
    }

    /** The code the server sent to this phone last, from its log. */
    private static String awaitCode(String phone) throws Exception {
        // Matches the server's SMS log lines for this phone and captures the six digits after the
        // code label; the country code is fixed at 86.
        Pattern sms = Pattern.compile("\\[SMS\\] \\+86 " + phone + " .*验证码: (\\d{6})");
        String[] code = new String[1];
        await(() -> {
            try {
                Matcher m = sms.matcher(Files.readString(serverLog));
                // Keeps the last match, so the newest code for this phone wins when the log holds
                // several.
                while (m.find()) {
                    code[0] = m.group(1);
                }
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
            return code[0] != null;
        });
        Files.writeString(serverLog, ""); // the next code is a new one
        return code[0];
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /** Runs the main looper while the requests go to the server, until the condition holds. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Allows up to 20 seconds: each round checks the condition, then idles the main looper so
        // the posted reply callbacks run, then sleeps 50 ms while the server answers on other
        // threads.
        for (long until = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(50)) {
            assertTrue("timed out", System.currentTimeMillis() < until);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private Intent awaitStarted(Class<? extends Activity> screen) throws InterruptedException {
        Intent[] found = new Intent[1];
        await(() -> {
            // Drains every started intent, not only the first, so intents for other screens are
            // consumed as well; the last match wins.
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The window on top: the latest dialog or popup. */
    private static View topWindow() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        // The last root name is taken as the newest window, so at least one window must be open.
        return windows.getRootView(names[names.length - 1]);
    }
}
