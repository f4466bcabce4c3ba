/*
 * Sets up the shared ad controller for banner ads: the constructor passes the activity reference,
 * identifiers, slot, load listener and parameters up with type code "4", and keeps the container
 * the banner goes into.
 */
package com.seldenix.ssp.ad.banner;

import android.app.Activity;
import android.view.ViewGroup;

import com.seldenix.ssp.ad.api.AdSlot2;
import com.seldenix.ssp.ad.api.banner.SABannerAdLoadListener;
import com.seldenix.ssp.ad.core.BaseAdController;
import com.seldenix.ssp.ad.manager.AdLoadParams;

import java.lang.ref.WeakReference;

public class BannerAdLoader extends BaseAdController<SABannerAdLoadListener> {
    public int adType;
    protected ViewGroup container;

    public BannerAdLoader(WeakReference<Activity> weakReference, String str, String str2, ViewGroup viewGroup, AdSlot2 adSlot2, SABannerAdLoadListener sABannerAdLoadListener, AdLoadParams adLoadParams) {
        super(weakReference, str, str2, adSlot2, sABannerAdLoadListener, adLoadParams, "4");
        this.container = viewGroup;
        // Numeric twin of the "4" type code given to the superclass; keep both in step if the type
        // changes.
        this.adType = 4;
    }

    public void bindContainer(ViewGroup viewGroup) {
    }
}
