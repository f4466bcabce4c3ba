package cj.mobile.sup;

import android.app.Activity;

/**
 * An own-supply interstitial; this build has no supply server, so none is ever loaded.
 */
public abstract class SupInterstitialAd {
    public abstract void show(Activity activity);
}
