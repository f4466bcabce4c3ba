// Stand-in for the Kuaishou ad SDK (not served): called members only, every load reports no fill.
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;

/** Posts the no-fill answers on the main looper, as the SDK answers loads later. */
final class NoFill {
    static final int CODE = 40003;
    static final String MSG = "no fill";

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
