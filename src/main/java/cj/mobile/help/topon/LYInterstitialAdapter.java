/*
 * Holds one TopOn interstitial adapter's placement, its ad and two TopOn listeners. Static getters
 * take the adapter and hand those listeners out. Each getter only returns a field: it throws
 * NullPointerException on a null adapter and returns null while the field is unset.
 */
package cj.mobile.help.topon;

import cj.mobile.CJInterstitial;

import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialEventListener;

/**
 * The TopOn custom interstitial adapter's state the bidding listener reads: its placement, its ad and the
 * TopOn listeners (impression events: show, click, close; load events: cached, error).
 */
public class LYInterstitialAdapter {
    public String placementId;
    public CJInterstitial interstitial;
    public CustomInterstitialEventListener impressionListener;
    public ATCustomLoadListener loadListener;

    /**
     * The show, click and close getters, peek and get alike, all return impressionListener. These
     * six events therefore reach one listener object, and replacing that field changes what all
     * six return.
     */
    public static CustomInterstitialEventListener peekShowListener(LYInterstitialAdapter adapter) {
        return adapter.impressionListener;
    }

    public static CustomInterstitialEventListener getShowListener(LYInterstitialAdapter adapter) {
        return adapter.impressionListener;
    }

    public static CustomInterstitialEventListener peekClickListener(LYInterstitialAdapter adapter) {
        return adapter.impressionListener;
    }

    public static CustomInterstitialEventListener getClickListener(LYInterstitialAdapter adapter) {
        return adapter.impressionListener;
    }

    public static CustomInterstitialEventListener peekCloseListener(LYInterstitialAdapter adapter) {
        return adapter.impressionListener;
    }

    public static CustomInterstitialEventListener getCloseListener(LYInterstitialAdapter adapter) {
        return adapter.impressionListener;
    }

    /**
     * The four cached and error getters all return loadListener. Load success and load failure are
     * therefore reported through the same TopOn load listener.
     */
    public static ATCustomLoadListener peekCacheLoadedListener(LYInterstitialAdapter adapter) {
        return adapter.loadListener;
    }

    public static ATCustomLoadListener getCacheLoadedListener(LYInterstitialAdapter adapter) {
        return adapter.loadListener;
    }

    public static ATCustomLoadListener peekLoadErrorListener(LYInterstitialAdapter adapter) {
        return adapter.loadListener;
    }

    public static ATCustomLoadListener getLoadErrorListener(LYInterstitialAdapter adapter) {
        return adapter.loadListener;
    }
}
