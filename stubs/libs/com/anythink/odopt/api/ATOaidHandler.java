// Stand-in for the TopOn ad SDK's OAID helper (odopt, not served): called members only; no OAID is available.
package com.anythink.odopt.api;

import android.content.Context;

import android.os.Handler;
import android.os.Looper;

/** No OAID provider here: the callback answers "not supported" with no IdSupplier. */
public class ATOaidHandler {
    public static void handleInitOaidSDK(Context context, final OaidSDKCallbackListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.OnSupport(false, null);
            }
        });
    }
}
