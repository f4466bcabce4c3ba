// Stand-in for the CSJ/Pangle ad SDK (not served): called members only, every load reports no fill.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

/** Posts the no-fill answers on the main looper, as the SDK answers loads later. */
final class NoFill {
    static final int CODE = 20001;
    static final String MSG = "no fill";

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
