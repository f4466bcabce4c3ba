// Stand-in for the Sigmob ad SDK (not served): called members only, every load reports no fill.
package com.sigmob.windad.newInterstitial;

import android.os.Handler;
import android.os.Looper;

import com.sigmob.windad.WindAdError;

import java.util.Map;

public class WindNewInterstitialAd {
    private final WindNewInterstitialAdRequest request;
    private WindNewInterstitialAdListener listener;

    public WindNewInterstitialAd(WindNewInterstitialAdRequest request) {
        this.request = request;
    }

    public void setWindNewInterstitialAdListener(WindNewInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInterstitialAdLoadError(WindAdError.ERROR_NO_FILL, request.placementId);
                }
            }
        });
    }

    /** Nothing loaded, so nothing is shown. */
    public void show(Map<String, Object> options) {
    }

    public void destroy() {
    }
}
