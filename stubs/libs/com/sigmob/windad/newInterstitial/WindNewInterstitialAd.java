// Stand-in for the Sigmob ad SDK (not served): called members only, every load reports no fill.
package com.sigmob.windad.newInterstitial;

import java.util.Map;

/** Never handed out: this build starts no Sigmob interstitial load. */
public abstract class WindNewInterstitialAd {
    public abstract void show(Map<String, Object> options);

    public abstract void destroy();
}
