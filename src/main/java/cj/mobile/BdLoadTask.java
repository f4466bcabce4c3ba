package cj.mobile;

import cj.mobile.adapter2.AdHolder;
import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.common.SdkCommon;

/**
 * Loads one bd reward video for codeId into video.bdAds. The bd SDK is not started by this build's
 * CJMobileAd.init, so the load ends with no fill through the callback, posted like an SDK answer.
 */
public class BdLoadTask implements Runnable {
    public final CJRewardVideo video;
    public final String codeId;
    public final boolean bidding;
    public final String token;
    public final int price;
    public final AdLoadCallback callback;

    public BdLoadTask(CJRewardVideo video, String codeId, boolean bidding, String token, int price, AdLoadCallback callback) {
        this.video = video;
        this.codeId = codeId;
        this.bidding = bidding;
        this.token = token;
        this.price = price;
        this.callback = callback;
    }

    @Override
    public void run() {
        video.bdAds.put(codeId, new AdHolder());
        AdReporter.reportLoadError("bd", codeId, video.requestId, "no fill");
        SdkCommon.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError("bd", codeId);
            }
        });
    }
}
