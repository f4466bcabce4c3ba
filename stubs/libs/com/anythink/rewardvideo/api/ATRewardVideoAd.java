// Stand-in for the TopOn ad SDK (not served): called members only, every load reports no fill.
package com.anythink.rewardvideo.api;

import android.content.Context;
import android.app.Activity;

import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.AdError;

public class ATRewardVideoAd {
    private ATRewardVideoListener listener;

    public ATRewardVideoAd(Context context, String placementId) {
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRewardedVideoAdFailed(new AdError());
                }
            }
        });
    }

    public boolean isAdReady() {
        return false;
    }

    /** Nothing loaded, so nothing is shown. */
    public void show(Activity activity) {
    }
}
