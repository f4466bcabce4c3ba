package cj.mobile.adapter;

import cj.mobile.CJInterstitial;
import cj.mobile.adapter2.KsAdController;
import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.common.SdkCommon;

/**
 * Loads one ks interstitial for codeId into interstitial.ksAds. The ks SDK is not started by this build's
 * CJMobileAd.init, so the load ends with no fill through the callback, posted like an SDK answer.
 */
public class KsInterstitialLoadTask implements Runnable {
    public final CJInterstitial interstitial;
    public final String codeId;
    public final boolean bidding;
    public final String token;
    public final int price;
    public final AdLoadCallback callback;

    public KsInterstitialLoadTask(CJInterstitial interstitial, String codeId, boolean bidding, String token, int price, AdLoadCallback callback) {
        this.interstitial = interstitial;
        this.codeId = codeId;
        this.bidding = bidding;
        this.token = token;
        this.price = price;
        this.callback = callback;
    }

    @Override
    public void run() {
        interstitial.ksAds.put(codeId, new KsAdController());
        AdReporter.reportLoadError("ks", codeId, interstitial.requestId, "no fill");
        SdkCommon.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError("ks", codeId);
            }
        });
    }
}
