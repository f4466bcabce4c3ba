package cj.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import cj.mobile.common.SdkCommon;
import cj.mobile.listener.CJInitListener;
import cj.mobile.listener.CJSplashListener;
import cj.mobile.log.AdDebugLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The splash flow of the ad layer with the no-fill stand-ins: init succeeds, the load ends in one
 * onError and nothing is shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class CJSplashNoFillTest {

    @Test
    public void splashLoadEndsWithNoAd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> events = new ArrayList<>();
        CJMobileAd.init(app, "test-key", new CJInitListener() {
            @Override
            public void initSuccess() {
                events.add("init");
            }

            @Override
            public void initFailed(String errorMsg) {
                events.add("initFailed");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("init", events.get(0));

        new CJSplash().loadAd(app, "splash-test", 1080, 1920, new CJSplashListener() {
            @Override
            public void onLoad() {
                events.add("load");
            }

            @Override
            public void onShow() {
                events.add("show");
            }

            @Override
            public void onClick() {
                events.add("click");
            }

            @Override
            public void onClose() {
                events.add("close");
            }

            @Override
            public void onError(String code, String msg) {
                events.add("error:" + code);
            }
        });
        // The config request fails on a worker thread, the load timeout runs on the main looper:
        // whichever ends the load first, the listener hears it once.
        for (int i = 0; i < 100 && events.size() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(2, events.size());
        assertTrue(events.get(1), events.get(1).startsWith("error:CJ-"));
        assertNotEquals("the load stopped at the init check", "error:CJ-10005", events.get(1));
    }

    @Test
    public void destroyRightAfterLoadAdKeepsTheListenerSilent() {
        Application app = RuntimeEnvironment.getApplication();
        CJMobileAd.init(app, "test-key", null);
        // A config cached by an earlier load: one sig row, whose stand-in answers no fill.
        AdDebugLog.putCache(app, "adsplash-test", "{\"code\":1,\"data\":[{\"plat\":\"sig\",\"id\":\"s1\",\"sort\":100}],\"bid\":[]}");
        final List<String> events = new ArrayList<>();
        CJSplash splash = new CJSplash();
        splash.loadAd(app, "splash-test", 1080, 1920, new CJSplashListener() {
            @Override public void onLoad() { events.add("load"); }
            @Override public void onShow() { events.add("show"); }
            @Override public void onClick() { events.add("click"); }
            @Override public void onClose() { events.add("close"); }
            @Override public void onError(String code, String msg) { events.add("error:" + code); }
        });
        splash.destroy();
        shadowOf(SdkCommon.workerThread.getLooper()).idle(); // the cached list has been walked
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // past the 5 s load timeout
        assertEquals("[]", events.toString());
    }

    @Test
    public void loadAgainBeforeTheAnswerKeepsTheNewLoadsCount() {
        Application app = RuntimeEnvironment.getApplication();
        CJMobileAd.init(app, "test-key", null);
        AdDebugLog.putCache(app, "adsplash-test", "{\"code\":1,\"data\":[{\"plat\":\"sig\",\"id\":\"s1\",\"sort\":100}],\"bid\":[]}");
        final List<String> events = new ArrayList<>();
        CJSplashListener listener = new CJSplashListener() {
            @Override public void onLoad() { events.add("load"); }
            @Override public void onShow() { events.add("show"); }
            @Override public void onClick() { events.add("click"); }
            @Override public void onClose() { events.add("close"); }
            @Override public void onError(String code, String msg) { events.add("error:" + code); }
        };
        CJSplash splash = new CJSplash();
        splash.loadAd(app, "splash-test", 1080, 1920, listener);
        shadowOf(SdkCommon.workerThread.getLooper()).idle(); // the first load's sig row is issued
        // Loaded again before the first load's no-fill answer has come back.
        splash.loadAd(app, "splash-test", 1080, 1920, listener);
        for (int i = 0; i < 5; i++) {
            shadowOf(SdkCommon.workerThread.getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("[error:CJ-10004]", events.toString());
        // Only the second load's own answer counts against its one issued row; the first load's
        // answer would end the second load before its own rows have answered.
        assertEquals(0, splash.pendingSdk);
    }
}
