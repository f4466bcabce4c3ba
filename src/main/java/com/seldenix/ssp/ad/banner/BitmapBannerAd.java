/*
 * Banner ad backed by a bitmap: destroy releases base state, the view reference, the bitmap pixels
 * and the tracking controller in turn, and the source type is reported as DEFAULT.
 */
package com.seldenix.ssp.ad.banner;

import android.graphics.Bitmap;
import android.view.View;

import adsource.AdSourceType;

import com.seldenix.ssp.ad.core.BaseAdController;

public final class BitmapBannerAd extends BannerAdBase {
    private Bitmap bitmap;
    public View view = null;
    private BannerAdTracker tracker;

    /**
     * Protected, so only this package or subclasses create it; the tracker's ad is torn down
     * together with this banner.
     */
    protected BitmapBannerAd(Bitmap bitmap, BannerAdTracker bannerAdTracker) {
        this.bitmap = bitmap;
        this.tracker = bannerAdTracker;
    }

    @Override
    public final void destroy() {
        super.destroy();
        if (this.view != null) {
            this.view = null;
        }
        Bitmap bitmap = this.bitmap;
        // Skips recycling when the bitmap is already recycled; nulling the field afterwards lets a
        // second destroy skip this block.
        if (bitmap != null && !bitmap.isRecycled()) {
            this.bitmap.recycle();
            this.bitmap = null;
        }
        BaseAdController baseAdController = this.tracker;
        if (baseAdController != null) {
            baseAdController.destroyAd();
            this.tracker = null;
        }
    }

    @Override
    public final String getSourceType() {
        return AdSourceType.DEFAULT;
    }
}
