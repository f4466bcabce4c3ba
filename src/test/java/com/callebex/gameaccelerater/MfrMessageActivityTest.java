package com.callebex.gameaccelerater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.blankj.utilcode.util.Utils;
import com.callebex.gameaccelerater.appstart.AppStartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A vendor push click opens the app at its start screen and the click screen goes away. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MfrMessageActivityTest {

    @Before
    public void setUp() {
        Utils.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void pushClickOpensTheStart() {
        Intent click = new Intent(RuntimeEnvironment.getApplication(), MfrMessageActivity.class)
                .putExtra("body", "{\"msg_id\":\"uAbc123\",\"body\":{\"title\":\"新活动\"}}");
        try (ActivityController<MfrMessageActivity> controller = Robolectric.buildActivity(MfrMessageActivity.class, click)) {
            MfrMessageActivity activity = controller.create().get();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(AppStartActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(activity.isFinishing());
        }
    }
}
