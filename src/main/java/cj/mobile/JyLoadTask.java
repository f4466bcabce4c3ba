package cj.mobile;

import cj.mobile.adapter2.JyAdHolder;
import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.common.SdkCommon;

/**
 * Loads one jy reward video for codeId into video.jyAds. The jy SDK is not started by this build's
 * CJMobileAd.init, so the load ends with no fill through the callback, posted like an SDK answer.
 */
public class JyLoadTask implements Runnable {
    public final CJRewardVideo video;
    public final String codeId;
    public final boolean bidding;
    public final int price;
    public final AdLoadCallback callback;

    public JyLoadTask(CJRewardVideo video, String codeId, boolean bidding, int price, AdLoadCallback callback) {
        this.video = video;
        this.codeId = codeId;
        this.bidding = bidding;
        this.price = price;
        this.callback = callback;
    }

    @Override
    public void run() {
        video.jyAds.put(codeId, new JyAdHolder());
        AdReporter.reportLoadError("jy", codeId, video.requestId, "no fill");
        SdkCommon.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError("jy", codeId);
            }
        });
    }
}
