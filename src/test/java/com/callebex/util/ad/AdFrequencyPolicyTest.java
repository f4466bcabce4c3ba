/*
 * Checks the interstitial gate against stored and static state. canRequestInterstitial depends on
 * the launch count and on a per-day shown count that recordInterstitialShown raises.
 * canShowInterstitialNow looks at the lifecycle state of the activity it is given. Each test
 * starts from a cleared store and a second launch.
 */
package com.callebex.util.ad;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.activity.ComponentActivity;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.callebex.gameaccelerater.CallebexApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The interstitial rules: none on the first launch, at most DAILY_CAP a day, only on a resumed
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class AdFrequencyPolicyTest {

    @Before
    public void setUp() {
        Utils.init(RuntimeEnvironment.getApplication());
        // Clearing this named store removes shown counts left by earlier tests, so the cap loop
        // starts from zero.
        SPUtils.getInstance("ad_frequency").clear();
        // This static field is shared by every test. 2 is a launch that may request, so only the
        // first-launch test sets 1.
        CallebexApplication.appLaunchCount = 2;
    }

    @Test
    public void noInterstitialOnFirstLaunch() {
        CallebexApplication.appLaunchCount = 1;
        assertFalse(AdFrequencyPolicy.canRequestInterstitial());
        CallebexApplication.appLaunchCount = 2;
        assertTrue(AdFrequencyPolicy.canRequestInterstitial());
    }

    @Test
    public void dailyCapStopsRequests() {
        // Each of the DAILY_CAP rounds must still be allowed before it records a show, and the
        // request after the last record is refused.
        for (int i = 0; i < AdFrequencyPolicy.DAILY_CAP; i++) {
            assertTrue(AdFrequencyPolicy.canRequestInterstitial());
            AdFrequencyPolicy.recordInterstitialShown();
        }
        assertFalse(AdFrequencyPolicy.canRequestInterstitial());
    }

    @Test
    public void onlyAResumedScreenShows() {
        // create().start() leaves the activity started but not resumed, so the first check must
        // refuse it until resume() runs.
        ActivityController<ComponentActivity> controller = Robolectric.buildActivity(ComponentActivity.class).create().start();
        assertFalse(AdFrequencyPolicy.canShowInterstitialNow(controller.get()));
        controller.resume();
        assertTrue(AdFrequencyPolicy.canShowInterstitialNow(controller.get()));
    }
}
