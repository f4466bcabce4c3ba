package com.callebex.util;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.callebex.gameaccelerater.CallebexApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

/** The log file the log viewer lists: created in CallebexLog, lines appended in order. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppLoggerTest {

    @Test
    public void linesAreAppendedToTodaysLogFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        CallebexApplication.appContext = app;
        AppLogger.instance = null;
        AppLogger logger = AppLogger.getInstance();
        File file = new File(logger.logPath);
        assertTrue(file.exists());
        assertTrue(file.getParentFile().equals(new File(app.getExternalCacheDir(), "CallebexLog")));

        logger.log("requestStartUp:uid=42");
        logger.log("验证成功");
        String text = "";
        for (int i = 0; i < 50 && !text.contains("验证成功"); i++) {
            Thread.sleep(100);
            text = new String(Files.readAllBytes(file.toPath()));
        }
        assertTrue(text, text.indexOf("requestStartUp:uid=42") >= 0);
        assertTrue(text, text.indexOf("requestStartUp:uid=42") < text.indexOf("验证成功"));
    }
}
