/*
 * Opens the notice page with a local link and lays its slide lock out by hand at 1000 pixels wide.
 * A drag to x 300 and a later press at x 600 must leave the page open. A drag to x 1500, past the
 * lock's right edge, must finish it.
 */
package com.callebex.notice;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.callebex.gameaccelerater.R;
import com.callebex.gameaccelerater.view.SlideLockView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The old notice page closes when its lock is slid to the end, not on a short slide or a tap off the thumb. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewDialogNoticeActivityTest {

    /**
     * Sends one drag as down at x 10, move to toX, then up at toX, all with the same time stamp
     * and at height 10, so each drag starts 10 pixels from the lock's left edge.
     */
    private static void slide(View v, float toX) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, toX, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    @Test
    public void slidingTheLockToTheEndClosesThePage() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NewDialogNoticeActivity.class).putExtra("link", "http://127.0.0.1:1/notice");
        NewDialogNoticeActivity page = Robolectric.buildActivity(NewDialogNoticeActivity.class, open).setup().get();
        SlideLockView lock = page.findViewById(R.id.slideLockView);
        // The width is fixed at exactly 1000 and the height is left to the view, so the x values
        // below are set fractions of the width: 300 is 30%, and 1500 lies beyond the end.
        lock.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        lock.layout(0, 0, lock.getMeasuredWidth(), lock.getMeasuredHeight());

        slide(lock, 300);
        long t = SystemClock.uptimeMillis();
        // A press at x 600, off the thumb after the short slide, is not consumed by the lock.
        assertFalse(lock.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 10, 0)));
        assertFalse(page.isFinishing());

        // 1500 is past the measured width, so this drag reaches the end and the activity starts
        // finishing.
        slide(lock, 1500);
        assertTrue(page.isFinishing());
    }
}
