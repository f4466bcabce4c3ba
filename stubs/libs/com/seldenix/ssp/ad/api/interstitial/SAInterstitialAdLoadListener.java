// Stand-in for the seldenix ad SDK entry point (its names are minified) (not served): called members only, every load reports no fill.
package com.seldenix.ssp.ad.api.interstitial;

import com.seldenix.ssp.ad.api.a_2;

public interface SAInterstitialAdLoadListener {
    void onError(int code, String message);

    void onResourceLoad();

    void onInterstitialAdLoad(a_2 ad);
}
