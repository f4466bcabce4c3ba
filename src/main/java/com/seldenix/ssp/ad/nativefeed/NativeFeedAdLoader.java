/*
 * Sets up the shared ad controller for native feed ads with type code "3"; unlike the banner
 * loader it takes no container, so that field stays null.
 */
package com.seldenix.ssp.ad.nativefeed;

import android.app.Activity;
import android.view.ViewGroup;

import com.seldenix.ssp.ad.api.AdSlot2;
import com.seldenix.ssp.ad.api.nativead.SANativeFeedAdLoadListener;
import com.seldenix.ssp.ad.core.BaseAdController;
import com.seldenix.ssp.ad.manager.AdLoadParams;

import java.lang.ref.WeakReference;

public class NativeFeedAdLoader extends BaseAdController<SANativeFeedAdLoadListener> {
    public int adType;
    protected ViewGroup container = null;

    public NativeFeedAdLoader(WeakReference<Activity> weakReference, String str, String str2, AdSlot2 adSlot2, SANativeFeedAdLoadListener sANativeFeedAdLoadListener, AdLoadParams adLoadParams) {
        super(weakReference, str, str2, adSlot2, sANativeFeedAdLoadListener, adLoadParams, "3");
        // Numeric twin of the "3" type code passed to the superclass.
        this.adType = 3;
    }
}
