// Stand-in for the CSJ/Pangle ad SDK (not served): called members only, every load reports no fill.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    public interface Callback {
        void success();

        void fail(int code, String message);
    }

    public static void init(Context context, TTAdConfig config) {
    }

    public static void start(final Callback callback) {
        NoFill.post(new Runnable() {
            @Override
            public void run() {
                callback.fail(4000, "ad service unavailable");
            }
        });
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
