/*
 * Interstitial ad backed by a bitmap: destroy releases base state, the view reference, the bitmap
 * pixels and the tracker's resources in turn, and the source type is reported as DEFAULT.
 */
package com.seldenix.ssp.ad.interstitial;

import android.graphics.Bitmap;
import android.view.View;

import adsource.AdSourceType;

public final class BitmapInterstitialAd extends InterstitialAdBase {
    private Bitmap bitmap;
    private View view = null;
    private InterstitialAdTracker tracker;

    public BitmapInterstitialAd(Bitmap bitmap, InterstitialAdTracker interstitialAdTracker) {
        this.bitmap = bitmap;
        this.tracker = interstitialAdTracker;
    }

    @Override
    public final void destroy() {
        super.destroy();
        if (this.view != null) {
            this.view = null;
        }
        Bitmap bitmap = this.bitmap;
        // Skips recycling when the bitmap is already recycled; clearing the field makes a repeat
        // destroy skip this block.
        if (bitmap != null && !bitmap.isRecycled()) {
            this.bitmap.recycle();
            this.bitmap = null;
        }
        InterstitialAdTracker interstitialAdTracker = this.tracker;
        // Unlike the banner variant, the tracker releases resources instead of destroying an ad;
        // the field is cleared so a repeat destroy does nothing here.
        if (interstitialAdTracker != null) {
            interstitialAdTracker.releaseResources();
            this.tracker = null;
        }
    }

    @Override
    public final String getSourceType() {
        return AdSourceType.DEFAULT;
    }
}
