// Stand-in for the seldenix ad SDK entry point (its names are minified) (not served): called members only, every load reports no fill.
package com.seldenix.ssp.ad.api;

import com.seldenix.ssp.ad.api.expressfeed.SAExpressFeedAdInteractionListener;
import com.seldenix.ssp.ad.api.interstitial.SAInterstitialAdInteractionListener;
import com.seldenix.ssp.ad.api.reward.SARewardVideoAdInteractionListener;
import com.seldenix.ssp.ad.api.splash.SASplashAdInteractionListener;

/** A loaded ad; never handed out, since every load fails. */
public abstract class a_2 {
    public abstract void destroy();

    public abstract void render();

    public abstract String getECPM();

    public abstract void i(SASplashAdInteractionListener listener);

    public abstract void h(SARewardVideoAdInteractionListener listener);

    public abstract void k(SAInterstitialAdInteractionListener listener);

    public abstract void d(SAExpressFeedAdInteractionListener listener);
}
