/*
 * Forwards a shown GDT full-screen ad's video start and completion to the full-screen listener as
 * onVideoStart and onVideoEnd.
 */
package cj.mobile.adapter2;

import cj.mobile.listener.CJFullListener;

import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;

/**
 * Video events of a shown "gdt" full-screen ad, passed to the full-screen listener.
 */
public class GdtMediaListener implements UnifiedInterstitialMediaListener {
    public final GdtAdHolder holder;
    public final CJFullListener fullListener;

    public GdtMediaListener(GdtAdHolder holder, CJFullListener fullListener) {
        this.holder = holder;
        this.fullListener = fullListener;
    }

    @Override
    public void onVideoStart() {
        fullListener.onVideoStart();
    }

    @Override
    public void onVideoComplete() {
        fullListener.onVideoEnd();
    }
}
