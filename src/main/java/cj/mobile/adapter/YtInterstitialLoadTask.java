package cj.mobile.adapter;

import cj.mobile.CJInterstitial;
import cj.mobile.adapter2.AllianceAdapter;
import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.common.SdkCommon;

/**
 * Loads one yt interstitial for codeId into interstitial.ytAds. The yt SDK is not started by this build's
 * CJMobileAd.init, so the load ends with no fill through the callback, posted like an SDK answer.
 */
public class YtInterstitialLoadTask implements Runnable {
    public final CJInterstitial interstitial;
    public final String codeId;
    public final boolean bidding;
    public final int price;
    public final AdLoadCallback callback;

    public YtInterstitialLoadTask(CJInterstitial interstitial, String codeId, boolean bidding, int price, AdLoadCallback callback) {
        this.interstitial = interstitial;
        this.codeId = codeId;
        this.bidding = bidding;
        this.price = price;
        this.callback = callback;
    }

    @Override
    public void run() {
        interstitial.ytAds.put(codeId, new AllianceAdapter());
        AdReporter.reportLoadError("yt", codeId, interstitial.requestId, "no fill");
        SdkCommon.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError("yt", codeId);
            }
        });
    }
}
