// Stand-in for the JD ad SDK (not served): called members only, every load reports no fill.
package com.jd.ad.sdk.splash;

import android.content.Context;

import android.os.Handler;
import android.os.Looper;

import com.jd.ad.sdk.dl.model.JADSlot;

public class JADSplash {
    public JADSplash(Context context, JADSlot slot) {
    }

    public void loadAd(final JADSplashListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onLoadFailure(20001, "no fill");
            }
        });
    }

    public void destroy() {
    }
}
