package cj.mobile.adapter;

import cj.mobile.CJInterstitial;
import cj.mobile.common.AdLoadCallback;

/**
 * The floor-price load of the own supply ("sup"): this build has no supply server, so it ends
 * with no fill.
 */
public class FloorPriceLoadTask implements Runnable {
    public final CJInterstitial interstitial;
    public final AdLoadCallback callback;

    public FloorPriceLoadTask(CJInterstitial interstitial, AdLoadCallback callback) {
        this.interstitial = interstitial;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onError("sup", "");
    }
}
