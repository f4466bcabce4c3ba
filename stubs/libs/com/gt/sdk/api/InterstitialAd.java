// Stand-in for the GT ad SDK (not served): called members only, every load reports no fill.
package com.gt.sdk.api;

import android.app.Activity;

/** Never handed out: this build starts no GT interstitial load. */
public abstract class InterstitialAd {
    public abstract void showAd(Activity activity);

    public abstract void destroyAd();
}
