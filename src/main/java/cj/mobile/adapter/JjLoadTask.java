package cj.mobile.adapter;

import cj.mobile.CJRewardVideo;
import cj.mobile.adapter2.JjAdInfo;
import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;

/**
 * Loads one jj (Jajepay) reward ad into video.jjAds. The Jajepay SDK is not started by this
 * build's CJMobileAd.init, so the load ends with no fill.
 */
public class JjLoadTask implements Runnable {
    public final CJRewardVideo video;
    public final String adId;
    public final int price;
    public final AdLoadCallback callback;

    public JjLoadTask(CJRewardVideo video, String adId, int price, AdLoadCallback callback) {
        this.video = video;
        this.adId = adId;
        this.price = price;
        this.callback = callback;
    }

    @Override
    public void run() {
        video.jjAds.put(adId, new JjAdInfo());
        AdReporter.reportLoadError("jj", adId, video.requestId, "no fill");
        callback.onError("jj", adId);
    }
}
