/*
 * Opens the keep-alive guide with the manufacturer extra "vivo" and checks the second step's title
 * and image. It then taps that image and checks the intent the guide starts: ZoomImageActivity
 * with index 1 and an array of four drawable ids. The viewer is built from that same intent and
 * must show the same title, open its pager at item 1 and, once an image is decoded, hold it at
 * zoom 1.
 */
package com.callebex.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.callebex.gameaccelerater.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The vendor keep-alive guide shows its steps; a step's screenshot opens full screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NoticeScreensTest {

    @Test
    public void vendorGuideShowsStepsAndOpensTheScreenshot() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NoticeActivity.class).putExtra("manufacturer", "vivo");
        NoticeActivity guide = Robolectric.buildActivity(NoticeActivity.class, open).setup().get();
        assertEquals("第二步：找到后台高耗电选项", ((TextView) guide.findViewById(R.id.tv_two_step)).getText().toString());
        assertNotNull(((android.widget.ImageView) guide.findViewById(R.id.iv_two_step)).getDrawable());

        // The click handler is called directly with the second step's image; index 1 for the
        // second step shows the steps are counted from 0.
        guide.onClickScaleImage(guide.findViewById(R.id.iv_two_step));
        Intent zoom = shadowOf(guide).getNextStartedActivity();
        assertEquals(ZoomImageActivity.class.getName(), zoom.getComponent().getClassName());
        assertEquals(1, zoom.getIntExtra("index", -1));
        assertEquals(4, zoom.getIntArrayExtra("drawables").length);

        // Building the viewer from the captured intent gives it the same index and drawable array
        // the guide sent.
        ZoomImageActivity viewer = Robolectric.buildActivity(ZoomImageActivity.class, zoom).setup().get();
        assertEquals("第二步：找到后台高耗电选项", ((TextView) viewer.findViewById(R.id.title)).getText().toString());
        ViewPager pager = viewer.findViewById(R.id.zoomViewPager);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(pager.getChildCount() > 0);
        ZoomImageView page = (ZoomImageView) pager.getChildAt(0);
        // At most 50 rounds of 100 ms of main-looper time, about five seconds, are allowed for the
        // drawable to arrive before the check fails.
        for (int i = 0; i < 50 && page.getDrawable() == null; i++) {   // decoded on a background thread
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        assertNotNull(page.getDrawable());
        // A tolerance of 0 requires the zoom to be exactly 1, the unscaled start state.
        assertEquals(1f, page.getZoom(), 0f);
    }
}
