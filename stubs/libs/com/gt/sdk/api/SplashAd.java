// Stand-in for the GT ad SDK (not served): called members only, every load reports no fill.
package com.gt.sdk.api;

import android.view.ViewGroup;

/** Never handed out: this build starts no GT splash load. */
public abstract class SplashAd {
    public abstract void show(ViewGroup container);

    public abstract void showAd(ViewGroup container);

    public abstract void destroyAd();
}
