package cj.mobile;

import android.app.Activity;
import android.os.Message;

import cj.mobile.adapter2.HailiangAdapter;
import cj.mobile.adapter2.QmAdLoadListener2;
import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.listener.CJBannerListener;
import cj.mobile.util.StringUtil;

import com.hailiang.advlib.api.AiClkAdManager;
import com.hailiang.advlib.core.AdRequestParam;

/**
 * Posted to the main thread by startQmLoad after the load is counted as pending. One holder is
 * kept per slot id. biddingEnabled is set only when the holder is first created.
 */
public class QmLoadTask implements Runnable {

    public final CJBanner cjBanner;
    public final String slotId;
    public final boolean bidding;
    public final int sort;
    public final AdLoadCallback callback;

    public QmLoadTask(CJBanner cjBanner, String id, boolean biddingFlag, int ecpm, AdLoadCallback loadCallback) {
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

        if (cjBanner.qmHolders.get(id) == null) {
            cjBanner.qmHolders.put(id, new HailiangAdapter());
            cjBanner.qmHolders.get(id).biddingEnabled = biddingFlag;
        }
        HailiangAdapter adh = cjBanner.qmHolders.get(id);
        adh.discount = cjBanner.discount;
        adh.bestPrice = ecpm;
        Activity act = cjBanner.activity;
        String slotIds = cjBanner.adId;
        String rId = cjBanner.posId;
        String adslotId = id;
        int bannerWidth = cjBanner.width;
        int bannerHeight = cjBanner.height;
        CJBannerListener bannerListener = cjBanner.callbackListener;
        AdLoadCallback callback = loadCallback;
        adh.appId = adslotId;
        adh.bannerListener = bannerListener;
        adh.loadCallback = callback;
        adh.slotId = slotIds;
        adh.posId = rId;
        adh.context = act;
        adh.logTag = "banner";
        // The banner width and height travel to the holder in maxWait and retryCount.
        adh.maxWait = bannerWidth;
        adh.retryCount = bannerHeight;
        String logKey = StringUtil.append(new StringBuilder(), adh.logTag, "-load");
        if (adh.biddingEnabled) {
            logKey = StringUtil.withSuffix(logKey, "-bidding");
        }
        adh.finished = StringUtil.buildKey("qm-", adslotId, logKey, false);
        final Message msg = new Message();
        msg.obj = adslotId;
        // This 3000 ms per-holder timer is separate from loadTimeout.
        adh.timeoutHandler.sendMessageDelayed(msg, 3000);
        AdReporter.reportRequest("qm", adslotId, rId);
        adh.statusCode = "101";
        adh.adRequest = AiClkAdManager.getInstance().createAdRequest();
        AdRequestParam kh = new AdRequestParam.Builder().adslotID(adslotId).adType(3).adLoadListener(new QmAdLoadListener2(adh, adslotId, rId, callback)).build();
        // createAdRequest may return null. In that case the load is ended right here: it is
        // reported as a failed request, and callback.onError is called directly so the pending
        // count still drops.
        if (adh.adRequest != null) {
            adh.adRequest.invokeADV(kh);
            return;
        }
        adh.finished = true;
        AdReporter.reportRequestFail("qm", adslotId, rId, "IMultiAdRequest=null");
        StringUtil.log("qm-", adslotId, "-IMultiAdRequest=null", adh.logTag);
        callback.onError("qm", adslotId);
    }
}
