// Stand-in for the Beizi ad SDK (not served): called members only, every load reports no fill.
package com.beizi.fusion;

import android.content.Context;
import android.view.ViewGroup;
import android.view.View;

import android.os.Handler;
import android.os.Looper;

public class SplashAd {
    private final AdListener listener;

    public SplashAd(Context context, View skipView, String adUnitId, AdListener listener, long timeout) {
        this.listener = listener;
    }

    public void loadAd(int width, int height) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad(3);
            }
        });
    }

    /** Nothing loaded, so nothing is shown. */
    public void show(ViewGroup container) {
    }

    public void cancel(Context context) {
    }
}
