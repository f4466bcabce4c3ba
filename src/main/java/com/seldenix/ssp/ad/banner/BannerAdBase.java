/*
 * Base for banner ad objects, adding to the shared ad base a slot for the banner interaction
 * listener.
 */
package com.seldenix.ssp.ad.banner;

import bannerad.BannerAdListenerHolder;

import com.seldenix.ssp.ad.api.banner.SABannerAdInteractionListener;
import com.seldenix.ssp.ad.core.BaseAd;

public abstract class BannerAdBase extends BaseAd implements BannerAdListenerHolder {
    /**
     * Package-private so banner subclasses here can read it; stays null until
     * setInteractionListener is called.
     */
    SABannerAdInteractionListener interactionListener = null;

    @Override // bannerad.BannerAdListenerHolder
    public void setInteractionListener(SABannerAdInteractionListener sABannerAdInteractionListener) {
        this.interactionListener = sABannerAdInteractionListener;
    }
}
