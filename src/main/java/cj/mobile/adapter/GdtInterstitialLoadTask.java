package cj.mobile.adapter;

import cj.mobile.CJInterstitial;
import cj.mobile.adapter2.GdtAdHolder;
import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.common.SdkCommon;

/**
 * Loads one gdt interstitial for codeId into interstitial.gdtAds. The gdt SDK is not started by this build's
 * CJMobileAd.init, so the load ends with no fill through the callback, posted like an SDK answer.
 */
public class GdtInterstitialLoadTask implements Runnable {
    public final CJInterstitial interstitial;
    public final String codeId;
    public final boolean bidding;
    public final int price;
    public final AdLoadCallback callback;

    public GdtInterstitialLoadTask(CJInterstitial interstitial, String codeId, boolean bidding, int price, AdLoadCallback callback) {
        this.interstitial = interstitial;
        this.codeId = codeId;
        this.bidding = bidding;
        this.price = price;
        this.callback = callback;
    }

    @Override
    public void run() {
        interstitial.gdtAds.put(codeId, new GdtAdHolder());
        AdReporter.reportLoadError("gdt", codeId, interstitial.requestId, "no fill");
        SdkCommon.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError("gdt", codeId);
            }
        });
    }
}
