package com.callebex.gameaccelerater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import com.callebex.bean.GameInfo;
import com.callebex.gameaccelerater.core.singbox.SingBoxVpnService;
import com.callebex.launcher.Services;
import com.callebex.launcher.ShadowHostContext;
import com.callebex.launcher.ShadowVpnBuilder;
import com.callebex.launcher.ShadowVpnHost;
import com.callebex.util.MySpUtils;
import com.callebex.testing.StandInServer;
import com.callebex.webserver.CallebexApi;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The SING_BOX job against the backend stand-in: the accelerate page runs step1, the entrance probe,
 * step2 and the core, shows the connected state with its metrics, the speed-test screen shows the
 * core's readout, and stopping ends the service and reports the end to the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowHostContext.class, ShadowVpnBuilder.class, ShadowVpnHost.class})
public class SingBoxAccelerationTest {
    private Process server;

    @After
    public void stopServer() {
        if (server != null) server.destroy();
    }

    @Test
    public void acceleratesShowsMetricsAndStops() throws Exception {
        Path data = Files.createTempDirectory("server-data");
        long now = System.currentTimeMillis() / 1000;
        Files.writeString(data.resolve("state.json"), "{\"users\":[{\"uid\":10001,\"token\":\"t1\",\"token_time\":" + now
                + ",\"registered_at\":" + now + ",\"expire_at\":" + (now + 3600) + "}]}");
        startServer(data);
        MySpUtils.Privacy.INSTANCE.setAgreeTrue(); // a user who consented at the first start
        ((CallebexApplication) RuntimeEnvironment.getApplication()).initSdks();
        CallebexApplication.uid = "10001";
        CallebexApplication.token = "t1";
        GameInfo game = new GameInfo();
        game.game_id = 1001;
        game.game_name = "王者荣耀";
        game.area = "国服";
        game.gamePackageList = Arrays.asList("com.tencent.tmgp.sgame");

        // as the Accelerate tab opens it
        ActivityController<AccelerateActivity> page = Robolectric.buildActivity(AccelerateActivity.class,
                new Intent().putExtra("gameInfo", game)).setup();
        AccelerateActivity activity = page.get();
        TextView time = activity.findViewById(R.id.tvSpeedTime);
        TextView delay = activity.findViewById(R.id.tvAfterSpeedDelay);
        await(() -> time.getText().length() > 0 && delay.getText().toString().matches("\\d+"));
        String started = time.getText().toString();
        await(() -> !time.getText().toString().equals(started)); // ticking

        activity.findViewById(R.id.tvSpeedStatus).performClick();
        Activity speedTest = Robolectric.buildActivity(SpeedTestActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        TextView readout = speedTest.findViewById(R.id.tvDelay);
        await(() -> readout.getText().toString().endsWith("ms"));

        activity.findViewById(R.id.tv_stop_speed).performClick();
        View[] confirm = new View[1];
        await(() -> (confirm[0] = topView(R.id.tvConfirm)) != null);
        confirm[0].performClick();
        await(() -> activity.isFinishing() && Services.running(SingBoxVpnService.class) == null);
        assertNull(Services.running(SingBoxVpnService.class));
        await(() -> serverLog(data).contains("ended (sing-box) uid=10001"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    private void startServer(Path data) throws Exception {
        StandInServer started = StandInServer.start(data, ProcessBuilder.Redirect.INHERIT);
        server = started.process;
        CallebexApi.apiBaseUrl = CallebexApi.mapiBaseUrl = CallebexApi.linkedBaseUrl = started.url;
    }

    private static String serverLog(Path data) {
        try {
            return Files.readString(data.resolve("server.log"));
        } catch (java.io.IOException e) {
            return "";
        }
    }

    /** The shown view of this id in the topmost window that has one (a popup above the page), or null. */
    private static View topView(int id) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            View found = find(windows.getRootView(names[i]), id);
            if (found != null) return found;
        }
        return null;
    }

    /** Walks the children itself: findViewById stops at a popup's root namespace. */
    private static View find(View view, int id) {
        if (!view.isShown()) return null;
        if (view.getId() == id) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    /** Runs the main thread's due work, its clock following real time, until the condition holds. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long until = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Services.reap();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
