package cj.mobile;

import android.content.Context;
import android.os.Message;

import cj.mobile.adapter2.HailiangAdapter;
import cj.mobile.adapter2.QmAdListener;
import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.util.StringUtil;

import com.hailiang.advlib.api.AiClkAdManager;
import com.hailiang.advlib.core.AdRequestParam;
import com.hailiang.advlib.core.IMultiAdRequest;

import java.util.Map;

/**
 * Runs on the main thread. It creates the qm adapter for one slot and starts its load; the result
 * arrives through callback.
 */
class QmLoadTask implements Runnable {
        private final CJRenderNative owner;
        private final String slotId;
        private final boolean biddingEnabled;
        private final int sort;
        private final AdLoadCallback callback;

        QmLoadTask(CJRenderNative owner, String slotId, boolean biddingEnabled,
                   int sort, AdLoadCallback callback) {
            this.owner = owner;
            this.slotId = slotId;
            this.biddingEnabled = biddingEnabled;
            this.sort = sort;
            this.callback = callback;
        }

        @Override
        public void run() {
            Map<String, HailiangAdapter> qmAds = owner.qmAds;
            HailiangAdapter adapter = new HailiangAdapter();
            adapter.bidding = biddingEnabled;
            // A slot id seen again replaces the earlier adapter in qmAds, so only the latest one
            // is read and notified.
            qmAds.put(slotId, adapter);
            HailiangAdapter loader = owner.qmAds.get(slotId);
            loader.discount = owner.bidDiscount;
            loader.price = sort;
            Context context = owner.context;
            String advertId = owner.advertId;
            String requestId = owner.requestId;
            loader.slotId = slotId;
            loader.callback = callback;
            loader.advertId = advertId;
            loader.requestId = requestId;
            loader.context = context;
            loader.tag = "renderNative";
            loader.width = loader.width;
            loader.height = loader.height;
            String loadTag = StringUtil.appendAll(new StringBuilder(), loader.tag, "-load");
            loader.requestState = StringUtil.logWithFlag("qm-", slotId, loader.bidding ? StringUtil.join(loadTag, "-bidding") : loadTag, false);
            // 加载超时检测
            Message message = new Message();
            message.obj = slotId;
            // Carries slotId to the adapter's timeout handler, which checks the load after 3000
            // ms.
            loader.timeoutHandler.sendMessageDelayed(message, 3000L);
            AdReporter.reportLoadStart("qm", slotId, requestId);
            loader.errorCode = "101";
            loader.adRequest = AiClkAdManager.getInstance().createAdRequest();
            AdRequestParam param = new AdRequestParam.Builder().adslotID(slotId).adType(3)
                    .adLoadListener(new QmAdListener(loader, slotId, requestId, callback)).build();
            IMultiAdRequest adRequest = loader.adRequest;
            // Without a request object the load fails at once. callback.onError still runs so the
            // owner's pending count is decremented.
            if (adRequest != null) {
                adRequest.invokeADV(param);
                return;
            }
            loader.requestState = Boolean.TRUE;
            AdReporter.reportLoadError("qm", slotId, requestId, "IMultiAdRequest=null");
            StringUtil.logEvent("qm-", slotId, "-IMultiAdRequest=null", loader.tag);
            callback.onError("qm", slotId);
        }
    }
