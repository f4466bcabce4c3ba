package cj.mobile;

import android.content.Context;
import android.os.Message;

import cj.mobile.adapter2.KsAdController;
import cj.mobile.adapter2.KsAdListener;
import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.common.SdkCommon;
import cj.mobile.util.StringUtil;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsScene;

import java.util.Map;

/**
 * Runs on the main thread. It creates the ks controller for one slot and starts a native ad load.
 */
class KsLoadTask implements Runnable {
        private final CJRenderNative owner;
        private final String slotId;
        private final boolean biddingEnabled;
        private final String token;
        private final int sort;
        private final AdLoadCallback callback;

        KsLoadTask(CJRenderNative owner, String slotId, boolean biddingEnabled,
                   String token, int sort, AdLoadCallback callback) {
            this.owner = owner;
            this.slotId = slotId;
            this.biddingEnabled = biddingEnabled;
            this.token = token;
            this.sort = sort;
            this.callback = callback;
        }

        @Override
        public void run() {
            Map<String, KsAdController> ksAds = owner.ksAds;
            KsAdController controller = new KsAdController();
            controller.bidding = biddingEnabled;
            ksAds.put(slotId, controller);
            KsAdController loader = owner.ksAds.get(slotId);
            loader.token = token;
            loader.discount = owner.bidDiscount;
            loader.price = sort;
            Context context = owner.context;
            String requestId = owner.requestId;
            // The controller is initialised with the ks app id before any load.
            loader.init(context, SdkCommon.ksAppId);
            loader.callback = callback;
            loader.slotId = slotId;
            loader.requestId = requestId;
            loader.adStyle = 11;
            loader.tag = "renderNative";
            String loadTag = StringUtil.appendAll(new StringBuilder(), loader.tag, "-load");
            StringUtil.logLoad("ks-", slotId, loader.bidding ? StringUtil.join(loadTag, "-bidding") : loadTag);
            loader.loadFlags.put(slotId, Boolean.FALSE);
            // Long.valueOf throws NumberFormatException for a slot id that is not a decimal
            // number.
            KsScene scene = new KsScene.Builder(Long.valueOf(slotId)).build();
            AdReporter.reportLoadStart("ks", slotId, requestId);
            // 加载超时检测
            Message message = new Message();
            message.obj = slotId;
            // Timeout check for this slot after 3000 ms, keyed by slotId.
            loader.timeoutHandler.sendMessageDelayed(message, 3000L);
            KsAdSDK.getLoadManager().loadNativeAd(scene, new KsAdListener(loader, slotId, requestId, callback));
        }
    }
