// Stand-in for the TopOn ad SDK (not served): called members only, every load reports no fill.
package com.anythink.interstitial.api;

import android.app.Activity;

/** Never handed out: this build starts no TopOn interstitial load. */
public abstract class ATInterstitial {
    public abstract void show(Activity activity);
}
