package cj.mobile.adapter;

import cj.mobile.CJInterstitial;
import cj.mobile.adapter2.SigAdHolder;
import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.common.SdkCommon;

/**
 * Loads one sig interstitial for codeId into interstitial.sigAds. The sig SDK is not started by this build's
 * CJMobileAd.init, so the load ends with no fill through the callback, posted like an SDK answer.
 */
public class SigInterstitialLoadTask implements Runnable {
    public final CJInterstitial interstitial;
    public final String codeId;
    public final boolean bidding;
    public final int price;
    public final AdLoadCallback callback;

    public SigInterstitialLoadTask(CJInterstitial interstitial, String codeId, boolean bidding, int price, AdLoadCallback callback) {
        this.interstitial = interstitial;
        this.codeId = codeId;
        this.bidding = bidding;
        this.price = price;
        this.callback = callback;
    }

    @Override
    public void run() {
        interstitial.sigAds.put(codeId, new SigAdHolder());
        AdReporter.reportLoadError("sig", codeId, interstitial.requestId, "no fill");
        SdkCommon.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError("sig", codeId);
            }
        });
    }
}
