// Stand-in for the alratec ad SDK entry point (its names are minified) (not served): called members only, every load reports no fill.
package com.alratec.ad;

import android.content.Context;
import android.app.Activity;

import android.os.Handler;
import android.os.Looper;

/** The reward video ad: loadAd reports no fill. */
public class q_2 {
    private final RewardVideoAdListener listener;

    public q_2(Context context, String adId, RewardVideoAdListener listener) {
        this.listener = listener;
    }

    /** The volume switch. */
    public void i(boolean volumeOn) {
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad(-1);
            }
        });
    }

    public void show(Activity activity) {
    }

    public void destroy() {
    }
}
