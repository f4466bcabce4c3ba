package cj.mobile;

import android.app.Activity;
import android.os.Message;

import cj.mobile.adapter2.KsAdController;
import cj.mobile.adapter2.KsDrawLoadListener;
import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.common.SdkCommon;
import cj.mobile.listener.CJVideoFlowListener;
import cj.mobile.util.StringUtil;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsScene;

/**
 * Builds one ks draw-ad load on the main thread and records its controller in owner.ksAds under
 * adId. An earlier controller with the same id is replaced.
 */
public class KsLoadTask implements Runnable {
    public final CJVideoFlow owner;
    public final String adId;
    public final boolean biddingExist;
    public final int adPrice;
    public final String appId;
    public final AdLoadCallback tempAdLoadCallback;

    /**
     * Fields are filled exactly in constructor order; the value passed as appId is stored as the
     * controller's token.
     */
    public KsLoadTask(CJVideoFlow owner, String adId, boolean biddingExist, int adPrice, String appId, AdLoadCallback tempAdLoadCallback) {
        this.owner = owner;
        this.adId = adId;
        this.biddingExist = biddingExist;
        this.adPrice = adPrice;
        this.appId = appId;
        this.tempAdLoadCallback = tempAdLoadCallback;
    }

    @Override
    public void run() {
        // Bid-list and waterfall loads share this path; isBidding only changes the log tag and
        // whatever the controller does with it.
        KsAdController controller = new KsAdController();
        controller.isBidding = biddingExist;
        owner.ksAds.put(adId, controller);
        KsAdController ad = owner.ksAds.get(adId);
        ad.mediaId = owner.mediaId;
        ad.price = adPrice;
        // Filled in before the load starts so the load listener can read them.
        ad.token = appId;
        Activity activity = owner.activity;
        String requestId = owner.requestId;
        String advertId = owner.advertId;
        CJVideoFlowListener listener = owner.innerListener;
        ad.init(activity, SdkCommon.ksInitParam);
        ad.loadCallback = tempAdLoadCallback;
        ad.adId = adId;
        ad.requestId = requestId;
        ad.adTypeCode = 7;
        ad.adType = "videoFlow";
        StringUtil.logLoad("ks-", adId, ad.isBidding ? StringUtil.concat("videoFlow-load", "-bidding") : "videoFlow-load");
        ad.resultFlags.put(adId, Boolean.FALSE);
        AdReporter.reportAdRequest("ks", adId, requestId);
        Message message = new Message();
        message.obj = adId;
        ad.timeoutHandler.sendMessageDelayed(message, 3000L);
        // Long.valueOf throws NumberFormatException unless adId is a plain decimal number.
        KsScene scene = new KsScene.Builder(Long.valueOf(adId)).adNum(1).build();
        AdReporter.reportAdRequest("ks", adId, requestId);
        KsAdSDK.getLoadManager().loadDrawAd(scene, new KsDrawLoadListener(ad, adId, requestId, tempAdLoadCallback, activity, advertId, listener));
    }
}
