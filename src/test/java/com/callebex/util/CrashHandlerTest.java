package com.callebex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.Utils;
import com.callebex.gameaccelerater.CallebexApplication;
import com.callebex.gameaccelerater.appstart.AppStartActivity;
import com.callebex.webserver.CallebexApi;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.xutils.x;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** An uncaught exception is kept, sent to the server as a MyError, and the app comes back at its start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrashHandlerTest {
    private Application app;
    private HttpServer server;
    private Thread.UncaughtExceptionHandler previous;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        CallebexApplication.appContext = app;
        previous = Thread.getDefaultUncaughtExceptionHandler();
        CrashHandler.getInstance().init(app);
    }

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
        Thread.setDefaultUncaughtExceptionHandler(previous);   // the handler ends the process
    }

    private Object call(String method, Class<?> type, Object arg) throws Exception {
        Method m = type == null ? CrashHandler.class.getDeclaredMethod(method) : CrashHandler.class.getDeclaredMethod(method, type);
        m.setAccessible(true);
        return type == null ? m.invoke(CrashHandler.getInstance()) : m.invoke(CrashHandler.getInstance(), arg);
    }

    @Test
    public void crashIsKeptForTheNextStart() throws Exception {
        assertEquals(true, call("handleCrash", Throwable.class, new IllegalStateException("crash on main screen")));
        String kept = app.getSharedPreferences("callebex_accelarater", Context.MODE_PRIVATE).getString("error", "");
        assertTrue(kept, kept.contains("java.lang.IllegalStateException: crash on main screen"));
        assertTrue(kept, kept.contains("at com.callebex.util.CrashHandlerTest"));
    }

    @Test
    public void restartIsScheduledAtTheStartScreen() throws Exception {
        call("restartApp", null, null);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        Intent restart = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AppStartActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(shadowOf(alarm.operation).isActivityIntent());
    }

    @Test
    public void errorIsReportedAsMyError() throws Exception {
        CompletableFuture<String> received = new CompletableFuture<>();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/reportClientErrorDefault", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            received.complete(body.toString("UTF-8"));
            byte[] reply = "{}".getBytes();
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        CallebexApi.apiBaseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        x.Ext.init(app);
        CallebexApplication.uid = "42";
        CallebexApplication.appSettedGameId = 7;
        CallebexApplication.cachedCode = "c1";

        CrashHandler.reportError("java.lang.IllegalStateException: crash on main screen");

        String data = null;
        for (String field : received.get(20, TimeUnit.SECONDS).split("&")) {
            if (field.startsWith("data=")) data = URLDecoder.decode(field.substring(5), "UTF-8");
        }
        JSONObject error = JSON.parseObject(data);
        assertEquals(42, error.getIntValue("uid"));
        assertEquals(7, error.getIntValue("gameId"));
        assertEquals(1, error.getIntValue("type"));
        assertEquals("c1", error.getString("code"));
        assertEquals("java.lang.IllegalStateException: crash on main screen", error.getString("msg"));
    }
}
