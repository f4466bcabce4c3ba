package cj.mobile;

import android.app.Activity;
import android.os.Message;

import cj.mobile.adapter2.GdtAdHolder;
import cj.mobile.adapter2.GdtBannerListener;
import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.listener.CJBannerListener;
import cj.mobile.util.StringUtil;

import com.qq.e.ads.banner2.UnifiedBannerView;

/**
 * Posted to the main thread by startGdtLoad after the load is counted as pending. One holder is
 * kept per slot id and reused on repeat. biddingEnabled is fixed when the holder is first created.
 * The holder receives this load's callback, discount and sort.
 */
public class GdtLoadTask implements Runnable {

    public final CJBanner cjBanner;
    public final String slotId;
    public final boolean bidding;
    public final int sort;
    public final AdLoadCallback callback;

    public GdtLoadTask(CJBanner cjBanner, String id, boolean biddingFlag, int ecpm, AdLoadCallback loadCallback) {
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

        if (cjBanner.gdtHolders.get(id) == null) {
            cjBanner.gdtHolders.put(id, new GdtAdHolder());
            cjBanner.gdtHolders.get(id).biddingEnabled = biddingFlag;
        }
        GdtAdHolder adh = cjBanner.gdtHolders.get(id);
        adh.discount = cjBanner.discount;
        adh.sort = ecpm;
        Activity act = cjBanner.activity;
        String adids = cjBanner.adId;
        String rId = cjBanner.posId;
        String posIdValue = id;
        CJBannerListener bannerListener = cjBanner.callbackListener;
        AdLoadCallback callback = loadCallback;
        AdReporter.reportRequest("gdt", posIdValue, rId);
        adh.loadCallback = callback;
        adh.posId = rId;
        adh.slotType = 2;
        adh.logTag = "banner";
        String logKey = StringUtil.append(new StringBuilder(), adh.logTag, "-load");
        if (adh.biddingEnabled) {
            logKey = StringUtil.withSuffix(logKey, "-bidding");
        }
        StringUtil.logDebug("gdt-", posIdValue, logKey);
        Message msg = StringUtil.obtainMessage(false, adh.messageWhat, posIdValue);
        msg.obj = posIdValue;
        // This 3000 ms per-holder timer is separate from loadTimeout.
        adh.timeoutHandler.sendMessageDelayed(msg, 3000);
        // The listener is bound at construction, so it is in place before loadAD starts the
        // request.
        adh.bannerView = new UnifiedBannerView(act, posIdValue, new GdtBannerListener(adh, posIdValue, rId, callback, act, adids, bannerListener));
        adh.bannerView.loadAD();
        adh.bannerView.setRefresh(0);
    }
}
