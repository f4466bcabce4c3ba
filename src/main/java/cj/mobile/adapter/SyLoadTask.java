package cj.mobile.adapter;

import cj.mobile.CJSplash;
import cj.mobile.adapter2.GmHolder;
import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.common.SdkCommon;

/**
 * Loads one sy splash for codeId into splash.gmHolders. The sy SDK is not started by this build's
 * CJMobileAd.init, so the load ends with no fill through the callback, posted like an SDK answer.
 */
public class SyLoadTask implements Runnable {
    public final CJSplash splash;
    public final String codeId;
    public final boolean bidding;
    public final int price;
    public final AdLoadCallback callback;

    public SyLoadTask(CJSplash splash, String codeId, boolean bidding, int price, AdLoadCallback callback) {
        this.splash = splash;
        this.codeId = codeId;
        this.bidding = bidding;
        this.price = price;
        this.callback = callback;
    }

    @Override
    public void run() {
        splash.gmHolders.put(codeId, new GmHolder());
        AdReporter.reportLoadError("sy", codeId, splash.requestId, "no fill");
        SdkCommon.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError("sy", codeId);
            }
        });
    }
}
