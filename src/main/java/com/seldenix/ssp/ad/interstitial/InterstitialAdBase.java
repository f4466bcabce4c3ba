/*
 * Base for interstitial ad objects, holding the interaction and video listeners that the holder
 * interface's setters store for subclasses to use.
 */
package com.seldenix.ssp.ad.interstitial;

import com.seldenix.ssp.ad.api.interstitial.SAInterstitialAdInteractionListener;
import com.seldenix.ssp.ad.api.interstitial.SAInterstitialAdVideoListener;
import com.seldenix.ssp.ad.core.BaseAd;

import interstitialad.InterstitialAdListenerHolder;

public abstract class InterstitialAdBase extends BaseAd implements InterstitialAdListenerHolder {
    /**
     * Package-private so subclasses in this package can fire interaction callbacks; the video
     * listener below is private and is reachable only inside this class.
     */
    SAInterstitialAdInteractionListener interactionListener = null;
    private SAInterstitialAdVideoListener videoListener = null;

    @Override // interstitialad.InterstitialAdListenerHolder
    public void setInteractionListener(SAInterstitialAdInteractionListener sAInterstitialAdInteractionListener) {
        this.interactionListener = sAInterstitialAdInteractionListener;
    }

    @Override // interstitialad.InterstitialAdListenerHolder
    public void setVideoListener(SAInterstitialAdVideoListener sAInterstitialAdVideoListener) {
        this.videoListener = sAInterstitialAdVideoListener;
    }
}
