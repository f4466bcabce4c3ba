/*
 * Holds one TopOn splash adapter's placement, its ad and two TopOn listeners. Static getters take
 * the adapter and hand those listeners out. Each getter only returns a field: it throws
 * NullPointerException on a null adapter and returns null while the field is unset.
 */
package cj.mobile.help.topon;

import cj.mobile.CJSplash;

import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.splashad.unitgroup.api.CustomSplashEventListener;

/**
 * The TopOn custom splash adapter's state the bidding listener reads: its placement, its ad and the
 * TopOn listeners (impression events: show, click, close; load events: cached, error).
 */
public class LYSplashAdapter {
    public String placementId;
    public CJSplash splash;
    public CustomSplashEventListener impressionListener;
    public ATCustomLoadListener loadListener;

    /**
     * The six show, click and close getters, peek and get alike, all return impressionListener.
     * One listener object therefore receives all of these events.
     */
    public static CustomSplashEventListener peekShowListener(LYSplashAdapter adapter) {
        return adapter.impressionListener;
    }

    public static CustomSplashEventListener getShowListener(LYSplashAdapter adapter) {
        return adapter.impressionListener;
    }

    public static CustomSplashEventListener peekClickListener(LYSplashAdapter adapter) {
        return adapter.impressionListener;
    }

    public static CustomSplashEventListener getClickListener(LYSplashAdapter adapter) {
        return adapter.impressionListener;
    }

    public static CustomSplashEventListener peekCloseListener(LYSplashAdapter adapter) {
        return adapter.impressionListener;
    }

    public static CustomSplashEventListener getCloseListener(LYSplashAdapter adapter) {
        return adapter.impressionListener;
    }

    /**
     * The four cached and error getters all return loadListener, so load success and failure go
     * through one listener.
     */
    public static ATCustomLoadListener peekCacheLoadedListener(LYSplashAdapter adapter) {
        return adapter.loadListener;
    }

    public static ATCustomLoadListener getCacheLoadedListener(LYSplashAdapter adapter) {
        return adapter.loadListener;
    }

    public static ATCustomLoadListener peekLoadErrorListener(LYSplashAdapter adapter) {
        return adapter.loadListener;
    }

    public static ATCustomLoadListener getLoadErrorListener(LYSplashAdapter adapter) {
        return adapter.loadListener;
    }
}
