// Stand-in for the seldenix ad SDK entry point (its names are minified) (not served): called members only, every load reports no fill.
package com.seldenix.ssp.ad.api.splash;

import com.seldenix.ssp.ad.api.a_2;

public interface SASplashAdLoadListener {
    void onError(int code, String message);

    void onResourceLoad();

    void onSplashAdLoad(a_2 splashAd);

    void onTimeOut();
}
