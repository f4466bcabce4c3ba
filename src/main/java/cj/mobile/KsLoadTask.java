package cj.mobile;

import android.app.Activity;
import android.os.Message;

import cj.mobile.adapter2.KsAdController;
import cj.mobile.adapter2.KsFeedListener;
import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.common.SdkCommon;
import cj.mobile.log.AdDebugLog;
import cj.mobile.listener.CJBannerListener;
import cj.mobile.util.StringUtil;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsScene;

/**
 * Posted to the main thread by startKsLoad after the load is counted as pending. One controller is
 * kept per slot id. biddingEnabled is set only when the controller is created. discount goes into
 * basePrice and sort into bidPrice.
 */
public class KsLoadTask implements Runnable {

    public final CJBanner cjBanner;
    public final String slotId;
    public final boolean bidding;
    public final int sort;
    public final AdLoadCallback callback;

    public KsLoadTask(CJBanner cjBanner, String id, boolean biddingFlag, int ecpm, AdLoadCallback loadCallback) {
        this.cjBanner = cjBanner;
        this.slotId = id;
        this.bidding = biddingFlag;
        this.sort = ecpm;
        this.callback = loadCallback;
    }

    @Override
    public void run() {
        CJBanner cjBanner = this.cjBanner;
        String id = this.slotId;
        boolean biddingFlag = this.bidding;
        int ecpm = this.sort;
        AdLoadCallback loadCallback = this.callback;

        if (cjBanner.ksHolders.get(id) == null) {
            cjBanner.ksHolders.put(id, new KsAdController());
            cjBanner.ksHolders.get(id).biddingEnabled = biddingFlag;
        }
        KsAdController adh = cjBanner.ksHolders.get(id);
        adh.basePrice = cjBanner.discount;
        adh.bidPrice = ecpm;
        Activity act = cjBanner.activity;
        String slotIds = cjBanner.adId;
        String rId = cjBanner.posId;
        String posIdValue = id;
        int bannerWidth = cjBanner.width;
        int bannerHeight = cjBanner.height;
        CJBannerListener bannerListener = cjBanner.callbackListener;
        AdLoadCallback callback = loadCallback;
        // The SDK is initialised before the scene is built and loaded.
        adh.initKsSdk(act, SdkCommon.sdkTag);
        adh.adListener = callback;
        adh.contentId = posIdValue;
        adh.slotName = rId;
        adh.adType = 2;
        adh.reportId = "banner";
        String reportTag = StringUtil.append(new StringBuilder(), adh.reportId, "-load");
        if (adh.biddingEnabled) {
            reportTag = StringUtil.withSuffix(reportTag, "-bidding");
        }
        AdDebugLog.logDebug(reportTag, "ks-" + posIdValue);
        AdReporter.reportRequest("ks", posIdValue, rId);
        Message msg = StringUtil.obtainMessage(false, adh.timeoutFlags, posIdValue);
        msg.obj = posIdValue;
        adh.timeoutHandler.sendMessageDelayed(msg, 3000);
        // The slot id must be numeric. Otherwise Long.valueOf throws NumberFormatException, after
        // the timeout message above has already been queued.
        KsScene.Builder builder = new KsScene.Builder(Long.valueOf(posIdValue));
        // A width or height of 0 is left unset on the scene.
        if (bannerWidth != 0) {
            builder.width(bannerWidth);
        }
        if (bannerHeight != 0) {
            builder.height(bannerHeight);
        }
        KsScene scene = builder.adNum(1).build();
        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsFeedListener(adh, posIdValue, rId, callback, act, slotIds, bannerListener));
    }
}
