/*
 * Runs the crash handler's steps without letting it end the test process. Its private handleCrash
 * and restartApp are called through reflection, and then the stored crash text is sent with the
 * public reportError. A local HTTP server receives the error report and hands its form body to a
 * future. The test checks the restart alarm and each field of the sent report.
 */
package com.callebex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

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
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** An uncaught exception is kept, the app comes back at its start through an alarm, and the kept crash reaches the server as a MyError. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrashHandlerTest {
    private Application app;
    private HttpServer server;
    /**
     * Saved before init, so that tearDown can put it back for later tests.
     */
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
        // The server exists only once a test has started it.
        if (server != null) server.stop(0);
        Thread.setDefaultUncaughtExceptionHandler(previous);   // the handler ends the process
    }

    /**
     * Calls a private CrashHandler method on the singleton by reflection. With a null type, it
     * looks up and calls the no-argument method. Otherwise it calls the method that takes that
     * single type, passing arg. The method's result is returned.
     */
    private Object call(String method, Class<?> type, Object arg) throws Exception {
        Method m = type == null ? CrashHandler.class.getDeclaredMethod(method) : CrashHandler.class.getDeclaredMethod(method, type);
        m.setAccessible(true);
        return type == null ? m.invoke(CrashHandler.getInstance()) : m.invoke(CrashHandler.getInstance(), arg);
    }

    @Test
    public void crashIsKeptThenReportedAndTheStartIsScheduled() throws Exception {
        CompletableFuture<String> received = new CompletableFuture<>();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Completes the future with the first request body; any later complete call does nothing.
        // It replies 200 with an empty JSON object, so the report call gets a normal response.
        server.createContext("/api/reportClientErrorDefault", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(body);
            received.complete(body.toString("UTF-8"));
            byte[] reply = "{}".getBytes();
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        // Report calls go to the local server.
        CallebexApi.apiBaseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        // Initializes xUtils with the application before the report is sent.
        x.Ext.init(app);
        // These values come back in the report: the uid string 42 as the number 42, gameId 7 and
        // code c1.
        CallebexApplication.uid = "42";
        CallebexApplication.appSettedGameId = 7;
        CallebexApplication.cachedCode = "c1";

        // what uncaughtException does before it ends the process
        assertEquals(true, call("handleCrash", Throwable.class, new IllegalStateException("crash on main screen")));
        // The restart is scheduled through the alarm service, which Robolectric records instead of
        // firing.
        call("restartApp", null, null);

        // The alarm's PendingIntent must open an activity, and that activity must be the start
        // screen.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertTrue(shadowOf(alarm.operation).isActivityIntent());
        assertEquals(AppStartActivity.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // the next start sends what was kept
        String kept = app.getSharedPreferences("callebex_accelarater", Context.MODE_PRIVATE).getString("error", "");
        // The crash text is read from the preferences where handleCrash stored it, under the key
        // error, and is sent the way the next start would send it.
        CrashHandler.reportError(kept);
        String data = null;
        // Waits up to 20 seconds for the body and splits the form into fields. It then URL-decodes
        // the value that follows the five characters of data=.
        for (String field : received.get(20, TimeUnit.SECONDS).split("&")) {
            if (field.startsWith("data=")) data = URLDecoder.decode(field.substring(5), "UTF-8");
        }
        JSONObject error = JSON.parseObject(data);
        assertEquals(42, error.getIntValue("uid"));
        assertEquals(7, error.getIntValue("gameId"));
        assertEquals(1, error.getIntValue("type"));
        assertEquals("c1", error.getString("code"));
        // msg must hold the exception's class and message, plus a stack frame from this test
        // class, where the exception was created.
        assertTrue(error.getString("msg"), error.getString("msg").contains("java.lang.IllegalStateException: crash on main screen"));
        assertTrue(error.getString("msg"), error.getString("msg").contains("at com.callebex.util.CrashHandlerTest"));
    }
}
