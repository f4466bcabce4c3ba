package com.callebex.gameaccelerater.appstart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.callebex.gameaccelerater.R;
import com.callebex.regiterlogin.LoginAgreementDialog;
import com.callebex.regiterlogin.WechatPhoneLoginActivity;
import com.callebex.ui.MainActivity;
import com.callebex.util.MySpUtils;
import com.callebex.testing.StandInServer;
import com.callebex.webserver.CallebexApi;

import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The launcher activity against the backend stand-in: consent, guest login, a refused token login. */
@RunWith(RobolectricTestRunner.class)
public class AppStartActivityTest {
    private static StandInServer server;
    private static String serverUrl;
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(Files.createTempDirectory("server-data"), ProcessBuilder.Redirect.INHERIT);
        serverUrl = server.url;
    }

    @AfterClass
    public static void stopServer() {
        server.process.destroy();
    }

    @Before
    public void pointAtServer() {
        app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        CallebexApi.apiBaseUrl = serverUrl;
        CallebexApi.apiBaseUrls = new String[]{serverUrl};
    }

    @Test
    public void showsConsentAndDecliningFinishes() {
        MySpUtils.Privacy.INSTANCE.setAgreeFalse();
        AppStartActivity activity = Robolectric.buildActivity(AppStartActivity.class).setup().get();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoginAgreementDialog && dialog.isShowing());
        dialog.findViewById(R.id.tvCancel).performClick();

        assertTrue(activity.isFinishing());
        assertFalse(MySpUtils.Privacy.INSTANCE.getIsAgree());
    }

    @Test
    public void consentStoredUnderADottedLegacyVersionCounts() {
        SPUtils.getInstance().remove("privacy_agreed_policy_version");
        SPUtils.getInstance().put("isAgreeAgreement1", false);
        SPUtils.getInstance().put("isAgreeAgreement1.2", true);

        assertTrue(MySpUtils.Privacy.INSTANCE.getIsAgree());
    }

    @Test
    public void guestLoginReachesMainActivity() throws Exception {
        MySpUtils.Privacy.INSTANCE.setAgreeFalse();
        SPUtils.getInstance().put("is_first_guest_login", true);
        Robolectric.buildActivity(AppStartActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();

        assertEquals(MainActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertFalse(app.getSharedPreferences("callebex_accelarater", Context.MODE_PRIVATE).getString("token", "").isEmpty());
    }

    @Test
    public void refusedTokenLoginGoesToPhoneLogin() throws Exception {
        MySpUtils.Privacy.INSTANCE.setAgreeTrue();
        MySpUtils.Login.INSTANCE.setNotFirstLogin();
        app.getSharedPreferences("callebex_accelarater", Context.MODE_PRIVATE).edit().putString("token", "expired").commit();
        Robolectric.buildActivity(AppStartActivity.class).setup();

        // The server answers 1002 (login expired); not a first start, so no guest login either.
        assertEquals(WechatPhoneLoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    /** Runs the main looper while the requests go to the server, until the app starts an activity. */
    private Intent nextStartedActivity() throws InterruptedException {
        for (long until = System.currentTimeMillis() + 30000; System.currentTimeMillis() < until; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        throw new AssertionError("no activity started");
    }
}
