// Stand-in for the GDT (Tencent) ad SDK (not served): called members only, every load reports no fill.
package com.qq.e.comm.managers;

import android.content.Context;
import com.qq.e.NoFill;

public class GDTAdSdk {
    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(Exception e);
    }

    public static void initWithoutStart(Context context, String appId) {
    }

    public static void start(final OnStartListener listener) {
        NoFill.post(new Runnable() {
            @Override
            public void run() {
                listener.onStartFailed(new IllegalStateException("ad service unavailable"));
            }
        });
    }
}
