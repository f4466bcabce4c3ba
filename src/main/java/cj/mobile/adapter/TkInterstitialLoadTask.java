package cj.mobile.adapter;

import cj.mobile.CJInterstitial;
import cj.mobile.adapter2.TkAdInfo;
import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.common.SdkCommon;

/**
 * Loads one tk interstitial for codeId into interstitial.tkAds. The tk SDK is not started by this build's
 * CJMobileAd.init, so the load ends with no fill through the callback, posted like an SDK answer.
 */
public class TkInterstitialLoadTask implements Runnable {
    public final CJInterstitial interstitial;
    public final String codeId;
    public final boolean bidding;
    public final int price;
    public final AdLoadCallback callback;

    public TkInterstitialLoadTask(CJInterstitial interstitial, String codeId, boolean bidding, int price, AdLoadCallback callback) {
        this.interstitial = interstitial;
        this.codeId = codeId;
        this.bidding = bidding;
        this.price = price;
        this.callback = callback;
    }

    @Override
    public void run() {
        interstitial.tkAds.put(codeId, new TkAdInfo());
        AdReporter.reportLoadError("tk", codeId, interstitial.requestId, "no fill");
        SdkCommon.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError("tk", codeId);
            }
        });
    }
}
