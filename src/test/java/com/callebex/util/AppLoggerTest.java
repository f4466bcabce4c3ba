/*
 * Checks the whole path of a log line: it is written through the logger singleton, read from its
 * file by the log list screen and shown by the single-log screen. The test resets the singleton,
 * logs two lines and waits for them to reach disk. It then opens the list and taps its first
 * entry.
 */
package com.callebex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.blankj.utilcode.util.Utils;
import com.callebex.gameaccelerater.CallebexApplication;
import com.callebex.gameaccelerater.R;
import com.callebex.log.LogItemActivity;
import com.callebex.log.LogsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/** What the app logs goes to a file in CallebexLog, which the log viewer lists and opens, lines in order. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppLoggerTest {

    @Test
    public void loggedLinesAreShownByTheLogViewer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        CallebexApplication.appContext = app;
        // Clearing the singleton makes getInstance build a new logger with the context set just
        // above.
        AppLogger.instance = null;
        AppLogger logger = AppLogger.getInstance();
        logger.log("requestStartUp:uid=42");
        logger.log("验证成功");
        File file = new File(logger.logPath);
        // Reads the file up to 50 times, 100 ms apart, which is about 5 seconds, until the later
        // line is there. It only waits; the assertions below fail if the line never arrives.
        for (int i = 0; i < 50 && !new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("验证成功"); i++) {
            Thread.sleep(100);   // written on the logger's own thread
        }

        LogsActivity viewer = Robolectric.buildActivity(LogsActivity.class).setup().get();
        ListView list = viewer.findViewById(R.id.list_v);
        // Entry 0 must be this log file, held as a map whose itemText is the file's name.
        assertEquals(file.getName(), ((Map<?, ?>) list.getAdapter().getItem(0)).get("itemText"));
        // A click on position 0 with no view and id 0 makes the list start the log item screen.
        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(viewer).getNextStartedActivity();
        assertEquals(LogItemActivity.class.getName(), open.getComponent().getClassName());
        // The whole file text travels in the content extra. The first line must come before the
        // second, and the text serves as the failure message.
        String text = open.getStringExtra("content");
        assertTrue(text, text.indexOf("requestStartUp:uid=42") >= 0);
        assertTrue(text, text.indexOf("requestStartUp:uid=42") < text.indexOf("验证成功"));
    }
}
