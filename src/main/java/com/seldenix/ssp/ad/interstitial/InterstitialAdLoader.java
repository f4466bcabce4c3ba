/*
 * Sets up the shared ad controller for interstitial ads, passing the activity reference,
 * identifiers, slot, load listener and parameters up with type code "5".
 */
package com.seldenix.ssp.ad.interstitial;

import android.app.Activity;

import com.seldenix.ssp.ad.api.AdSlot2;
import com.seldenix.ssp.ad.api.interstitial.SAInterstitialAdLoadListener;
import com.seldenix.ssp.ad.core.BaseAdController;
import com.seldenix.ssp.ad.manager.AdLoadParams;

import java.lang.ref.WeakReference;

public class InterstitialAdLoader extends BaseAdController<SAInterstitialAdLoadListener> {
    /**
     * Numeric twin of the "5" code given to the superclass; keep both in step.
     */
    public int adType = 5;

    public InterstitialAdLoader(WeakReference<Activity> weakReference, String str, String str2, AdSlot2 adSlot2, SAInterstitialAdLoadListener sAInterstitialAdLoadListener, AdLoadParams adLoadParams) {
        super(weakReference, str, str2, adSlot2, sAInterstitialAdLoadListener, adLoadParams, "5");
    }

    public void bindActivity(Activity activity) {
    }
}
