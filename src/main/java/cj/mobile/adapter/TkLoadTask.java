package cj.mobile.adapter;

import cj.mobile.CJSplash;
import cj.mobile.adapter2.TkAdInfo;
import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.common.SdkCommon;

/**
 * Loads one tk splash for codeId into splash.tkHolders. The tk SDK is not started by this build's
 * CJMobileAd.init, so the load ends with no fill through the callback, posted like an SDK answer.
 */
public class TkLoadTask implements Runnable {
    public final CJSplash splash;
    public final String codeId;
    public final boolean bidding;
    public final int price;
    public final AdLoadCallback callback;

    public TkLoadTask(CJSplash splash, String codeId, boolean bidding, int price, AdLoadCallback callback) {
        this.splash = splash;
        this.codeId = codeId;
        this.bidding = bidding;
        this.price = price;
        this.callback = callback;
    }

    @Override
    public void run() {
        splash.tkHolders.put(codeId, new TkAdInfo());
        AdReporter.reportLoadError("tk", codeId, splash.requestId, "no fill");
        SdkCommon.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError("tk", codeId);
            }
        });
    }
}
