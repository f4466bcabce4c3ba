package cj.mobile;

import android.app.Activity;
import android.os.Message;

import cj.mobile.adapter2.GdtAdHolder;
import cj.mobile.adapter2.GdtNativeLoadListener;
import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.listener.CJVideoFlowListener;
import cj.mobile.util.StringUtil;

import com.qq.e.ads.nativ.NativeUnifiedAD;

/**
 * Builds one gdt native ad load on the main thread and records its holder in owner.gdtAds under
 * adId. An earlier holder with the same id is replaced.
 */
public class GdtLoadTask implements Runnable {
    public final CJVideoFlow owner;
    public final String adId;
    public final boolean biddingExist;
    public final int adPrice;
    public final AdLoadCallback tempAdLoadCallback;

    public GdtLoadTask(CJVideoFlow owner, String adId, boolean biddingExist, int adPrice, AdLoadCallback tempAdLoadCallback) {
        this.owner = owner;
        this.adId = adId;
        this.biddingExist = biddingExist;
        this.adPrice = adPrice;
        this.tempAdLoadCallback = tempAdLoadCallback;
    }

    @Override
    public void run() {
        GdtAdHolder holder = new GdtAdHolder();
        holder.isBidding = biddingExist;
        owner.gdtAds.put(adId, holder);
        GdtAdHolder ad = owner.gdtAds.get(adId);
        ad.mediaId = owner.mediaId;
        ad.price = adPrice;
        Activity activity = owner.activity;
        String requestId = owner.requestId;
        String advertId = owner.advertId;
        CJVideoFlowListener listener = owner.innerListener;
        StringUtil.logLoad("gdt-", adId, ad.isBidding ? StringUtil.concat("videoFlow-load", "-bidding") : "videoFlow-load");
        ad.loadCallback = tempAdLoadCallback;
        ad.requestId = requestId;
        ad.adTypeCode = 7;
        ad.adType = "videoFlow";
        // Per-ad timeout of 3000 ms, separate from the flow's overall loadTimeout.
        Message message = StringUtil.newTimeoutMessage(false, ad.resultFlags, adId);
        message.obj = adId;
        ad.timeoutHandler.sendMessageDelayed(message, 3000L);
        AdReporter.reportAdRequest("gdt", adId, requestId);
        NativeUnifiedAD nativeAd = new NativeUnifiedAD(activity, adId, new GdtNativeLoadListener(ad, adId, requestId, tempAdLoadCallback, activity, listener, advertId));
        // Only videos of 15 to 60 seconds are accepted, and exactly one ad is requested.
        nativeAd.setMaxVideoDuration(60);
        nativeAd.setMinVideoDuration(15);
        nativeAd.loadData(1);
    }
}
