package cj.mobile.adapter;

import cj.mobile.CJSplash;
import cj.mobile.adapter2.KsAdController;
import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.common.SdkCommon;

/**
 * Loads one ks splash for codeId into splash.ksHolders. The ks SDK is not started by this build's
 * CJMobileAd.init, so the load ends with no fill through the callback, posted like an SDK answer.
 */
public class KsLoadTask implements Runnable {
    public final CJSplash splash;
    public final String codeId;
    public final boolean bidding;
    public final String token;
    public final int price;
    public final AdLoadCallback callback;

    public KsLoadTask(CJSplash splash, String codeId, boolean bidding, String token, int price, AdLoadCallback callback) {
        this.splash = splash;
        this.codeId = codeId;
        this.bidding = bidding;
        this.token = token;
        this.price = price;
        this.callback = callback;
    }

    @Override
    public void run() {
        splash.ksHolders.put(codeId, new KsAdController());
        AdReporter.reportLoadError("ks", codeId, splash.requestId, "no fill");
        SdkCommon.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError("ks", codeId);
            }
        });
    }
}
