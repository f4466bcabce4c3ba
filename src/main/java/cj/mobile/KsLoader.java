/*
 * Runs on the main handler to start one ks full-screen load for codeId, keeping its state in a
 * KsAdController in outer.ksAds. A controller for a repeated codeId is reused, and biddingEnabled
 * is set only when it is created. The ks SDK is initialised, and its init awaited, before the
 * scene is built. A 3000 ms timeout message is queued, then the load starts with a listener
 * holding both the callback and outer.innerListener.
 */
package cj.mobile;

import android.content.pm.ActivityInfo;
import android.os.Message;

import cj.mobile.adapter2.KsAdController;
import cj.mobile.adapter2.KsAdLoadListener;
import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.common.SdkCommon;
import cj.mobile.util.StringUtil;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsScene;

public class KsLoader implements Runnable {
    public final CJFullScreenVideo outer;
    public final String codeId;
    public final boolean bidding;
    public final String token;
    public final int sort;
    public final AdLoadCallback callback;

    public KsLoader(CJFullScreenVideo outer, String codeId, boolean bidding, String token, int sort, AdLoadCallback callback) {
        this.outer = outer;
        this.codeId = codeId;
        this.bidding = bidding;
        this.token = token;
        this.sort = sort;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (outer.ksAds.get(codeId) == null) {
            KsAdController controller = new KsAdController();
            controller.biddingEnabled = bidding;
            outer.ksAds.put(codeId, controller);
        }
        //基础信息
        KsAdController ad = outer.ksAds.get(codeId);
        ad.basePrice = outer.discount;
        ad.appId = token;
        ad.bidPrice = sort;
        //配置相关
        ad.initKsSdk(outer.activity, SdkCommon.sdkTag);
        ad.awaitKsInit();
        // The ad is marked landscape only when the activity requests exactly
        // SCREEN_ORIENTATION_LANDSCAPE.
        ad.landscape = outer.activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        //回调相关
        ad.adListener = callback;
        ad.slotName = outer.rId;
        ad.adType = 4;
        ad.contentId = codeId;
        ad.reportId = "fullScreen";
        String position = StringUtil.join(new StringBuilder(), ad.reportId, "-load");
        StringUtil.log("ks-", codeId, ad.biddingEnabled ? StringUtil.concat(position, "-bidding") : position);
        //超时检测
        ad.timeoutFlags.put(codeId, Boolean.FALSE);
        Message message = new Message();
        message.obj = codeId;
        ad.timeoutHandler.sendMessageDelayed(message, 3000L);
        // codeId must be numeric; Long.valueOf throws NumberFormatException otherwise.
        KsScene scene = new KsScene.Builder(Long.valueOf(codeId)).build();
        //上报
        AdReporter.reportLoad("ks", codeId, outer.rId);
        //加载
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene,
                new KsAdLoadListener(ad, codeId, outer.rId, callback, outer.activity, outer.advertId, outer.innerListener));
    }
}
