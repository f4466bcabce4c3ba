package cj.mobile;

import android.content.Context;
import android.os.Message;

import cj.mobile.adapter2.GdtAdHolder;
import cj.mobile.adapter2.GdtAdListener;
import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.logging.AdDebugLog;
import cj.mobile.listener.CJRenderListener;
import cj.mobile.util.StringUtil;

import com.qq.e.ads.nativ.NativeUnifiedAD;

import java.util.Map;

/**
 * Runs on the main thread. It creates the gdt holder for one slot and requests a single ad.
 */
class GdtLoadTask implements Runnable {
        private final CJRenderNative owner;
        private final String slotId;
        private final boolean biddingEnabled;
        private final int sort;
        private final AdLoadCallback callback;

        GdtLoadTask(CJRenderNative owner, String slotId, boolean biddingEnabled,
                    int sort, AdLoadCallback callback) {
            this.owner = owner;
            this.slotId = slotId;
            this.biddingEnabled = biddingEnabled;
            this.sort = sort;
            this.callback = callback;
        }

        @Override
        public void run() {
            Map<String, GdtAdHolder> gdtAds = owner.gdtAds;
            GdtAdHolder holder = new GdtAdHolder();
            holder.bidding = biddingEnabled;
            // Overwrites any earlier holder under the same slot id.
            gdtAds.put(slotId, holder);
            GdtAdHolder loader = owner.gdtAds.get(slotId);
            loader.discount = owner.bidDiscount;
            loader.price = sort;
            Context context = owner.context;
            String advertId = owner.advertId;
            String requestId = owner.requestId;
            // The owner's innerListener is handed to GdtAdListener, so that listener can report
            // through it.
            CJRenderListener listener = owner.innerListener;
            AdLoadCallback loadCallback = loader.callback = callback;
            loader.requestId = requestId;
            loader.adStyle = 11;
            loader.tag = "renderNative";
            String loadTag = StringUtil.appendAll(new StringBuilder(), loader.tag, "-load");
            String logTag = loader.bidding ? StringUtil.join(loadTag, "-bidding") : loadTag;
            AdReporter.reportLoadStart("gdt", slotId, requestId);
            AdDebugLog.debug(logTag, "gdt-" + slotId);
            // 加载超时检测
            Message message = StringUtil.obtainMessage(false, loader.loadStatus, slotId);
            message.obj = slotId;
            // Timeout check for this slot after 3000 ms.
            loader.timeoutHandler.sendMessageDelayed(message, 3000L);
            loader.unifiedAd = new NativeUnifiedAD(context, slotId,
                    new GdtAdListener(loader, slotId, requestId, loadCallback, context, advertId, listener));
            loader.unifiedAd.setMinVideoDuration(10);
            loader.unifiedAd.loadData(1);
        }
    }
