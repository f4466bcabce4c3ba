/*
 * Writes debug and error lines to Logcat under one fixed tag. It also keeps strings in a private
 * SharedPreferences file whose name joins "cj_sp" with the app's package name.
 */
package cj.mobile.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * The SDK's debug log and its small key-value store (preferences "cj_sp" + package name).
 */
public class AdDebugLog {
    public static final String TAG = "CJMobile";

    public static void log(String tag, String msg) {
        // The caller's tag goes into the message text, so log("x", "y") prints "x: y" under the
        // tag "CJMobile".
        Log.d(TAG, tag + ": " + msg);
    }

    /**
     * debug, info, logDebug and logInfo all pass straight to log at debug level.
     */
    public static void debug(String tag, String msg) {
        log(tag, msg);
    }

    public static void info(String tag, String msg) {
        log(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        log(tag, msg);
    }

    /**
     * Same message format as log, but written at error level.
     */
    public static void logError(String tag, String msg) {
        Log.e(TAG, tag + ": " + msg);
    }

    public static void logInfo(String tag, String msg) {
        log(tag, msg);
    }

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("cj_sp" + context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // A null context returns "", which callers cannot tell apart from a missing key.
        if (context == null) {
            return "";
        }
        return sp(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // A null context drops the write without any sign.
        if (context == null) {
            return;
        }
        // apply updates the in-memory value at once and writes to disk in the background, so a
        // later getString already sees the new value.
        sp(context).edit().putString(key, value).apply();
    }

    /**
     * A cached ad config, "" when none.
     */
    public static String getCache(Context context, String key) {
        return getString(context, key);
    }

    public static void putCache(Context context, String key, String value) {
        putString(context, key, value);
    }
}
