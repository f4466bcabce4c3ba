/*
 * Drives the launcher through a splash start whose ad request gets no fill. The ad layer is
 * initialised on the main looper, then the splash flag is stored. After that, gotoMainPage must
 * end with the main screen started and the launcher finishing.
 */
package com.callebex.util.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.blankj.utilcode.util.Utils;
import com.callebex.gameaccelerater.appstart.AppStartActivity;
import com.callebex.gameaccelerater.myutils.MySpUtil;
import com.callebex.ui.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The start with the splash flag set (as checkSplash stores it): the ad layer answers no fill and
 * the launcher opens the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class SplashNoFillStartTest {

    @Test
    public void splashWithNoFillOpensMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        AdUtils.INSTANCE.initLinkPage(app);
        // The link-page init finishes through posted main-thread work, so the looper is drained
        // before its success flag is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the ad layer started", AdUtils.INSTANCE.getMLinkInitSuccess());
        MySpUtil.Companion.put("KeySplashAdShow", true);
        // setup() runs the activity through create, start and resume, so the flag stored above is
        // already in place when the launcher reads it.
        AppStartActivity activity = Robolectric.buildActivity(AppStartActivity.class).setup().get();

        activity.gotoMainPage();
        Intent next = null;
        // This allows up to 100 rounds. Each round sleeps 50 ms of real time for work off the main
        // thread and advances the looper by 100 ms, giving about 5 s before the loop gives up.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(app).getNextStartedActivity();
        }

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
