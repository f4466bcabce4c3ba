package cj.mobile.adapter;

import cj.mobile.CJSplash;
import cj.mobile.adapter2.AdHolder;
import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.common.SdkCommon;

/**
 * Loads one bd splash for codeId into splash.bdHolders. The bd SDK is not started by this build's
 * CJMobileAd.init, so the load ends with no fill through the callback, posted like an SDK answer.
 */
public class BdLoadTask implements Runnable {
    public final CJSplash splash;
    public final String codeId;
    public final boolean bidding;
    public final String token;
    public final int price;
    public final AdLoadCallback callback;

    public BdLoadTask(CJSplash splash, String codeId, boolean bidding, String token, int price, AdLoadCallback callback) {
        this.splash = splash;
        this.codeId = codeId;
        this.bidding = bidding;
        this.token = token;
        this.price = price;
        this.callback = callback;
    }

    @Override
    public void run() {
        splash.bdHolders.put(codeId, new AdHolder());
        AdReporter.reportLoadError("bd", codeId, splash.requestId, "no fill");
        SdkCommon.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError("bd", codeId);
            }
        });
    }
}
