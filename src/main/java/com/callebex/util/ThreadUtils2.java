package com.callebex.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main thread.
 */
public class ThreadUtils2 {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Runs the task on the main thread after delayMs; nothing cancels it. */
    public static void runOnMainThreadDelayed(Runnable task, long delayMs) {
        MAIN.postDelayed(task, delayMs);
    }
}
