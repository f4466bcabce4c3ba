// Stand-in for the Kuaishou ad SDK (not served): called members only, every load reports no fill.
package com.kwad.sdk.api;

import android.app.Activity;

/** Never handed out: every interstitial load fails. */
public interface KsInterstitialAd {
    void setBidEcpm(int price, int lossPrice);

    void showInterstitialAd(Activity activity, KsVideoPlayConfig config);
}
