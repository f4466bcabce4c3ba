// Stand-in for the Hailiang ad SDK (not served): called members only, every load reports no fill.
package com.hailiang.advlib.core;

import android.os.Handler;
import android.os.Looper;

public class IMultiAdRequest {
    public void invokeADV(final AdRequestParam param) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (param.loadListener != null) {
                    param.loadListener.onAdFailed("no fill");
                }
            }
        });
    }
}
