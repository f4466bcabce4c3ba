// Stand-in for the TopOn ad SDK (not served): called members only, every load reports no fill.
package com.anythink.splashad.api;

import android.app.Activity;
import android.view.ViewGroup;

/** Never handed out: this build starts no TopOn splash load. */
public abstract class ATSplashAd {
    public abstract void show(Activity activity, ViewGroup container);
}
