// Stand-in for the GDT (Tencent) ad SDK (not served): called members only, every load reports no fill.
package com.qq.e;

import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

/** Posts the no-fill answers on the main looper, as the SDK answers loads later. */
public final class NoFill {
    public static AdError error() {
        return new AdError(5004, "no fill");
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
