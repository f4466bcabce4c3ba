package cj.mobile;

import android.app.Activity;
import android.os.Message;
import android.view.ViewGroup;

import cj.mobile.adapter2.TkAdInfo;
import cj.mobile.adapter2.TkBannerListener;
import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.listener.CJBannerListener;
import cj.mobile.util.StringUtil;

import com.anythink.banner.api.ATBannerView;

/**
 * Posted to the main thread by startTkLoad after the load is counted as pending. One holder is
 * kept per placement id. biddingEnabled is set only when the holder is created, so a reused slot
 * keeps its first mode.
 */
public class TkLoadTask implements Runnable {

    public final CJBanner cjBanner;
    public final String slotId;
    public final boolean bidding;
    public final int sort;
    public final AdLoadCallback callback;

    public TkLoadTask(CJBanner cjBanner, String id, boolean biddingFlag, int ecpm, AdLoadCallback loadCallback) {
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

        if (cjBanner.tkHolders.get(id) == null) {
            cjBanner.tkHolders.put(id, new TkAdInfo());
            cjBanner.tkHolders.get(id).biddingEnabled = biddingFlag;
        }
        TkAdInfo adh = cjBanner.tkHolders.get(id);
        adh.discount = cjBanner.discount;
        adh.sort = ecpm;
        Activity act = cjBanner.activity;
        String adIds = cjBanner.adId;
        String psd = cjBanner.posId;
        String placementId = id;
        int bannerWidth = cjBanner.width;
        int bannerHeight = cjBanner.height;
        CJBannerListener bannerListener = cjBanner.callbackListener;
        AdLoadCallback callback = loadCallback;
        AdReporter.reportRequest("tk", placementId, psd);
        adh.loadCallback = callback;
        adh.posId = psd;
        adh.logTag = "banner";
        String lm = StringUtil.append(new StringBuilder(), adh.logTag, "-load");
        if (adh.biddingEnabled) {
            lm = StringUtil.withSuffix(lm, "-bidding");
        }
        adh.logKey = StringUtil.buildKey("tk-", placementId, lm, false);
        final Message msg = new Message();
        msg.obj = placementId;
        // This 3000 ms per-holder timer is independent of the banner's loadTimeout.
        adh.timeoutHandler.sendMessageDelayed(msg, 3000);
        adh.bannerView = new ATBannerView(act);
        adh.bannerView.setPlacementId(placementId);
        // A height of 0 is derived at a 6.4:1 ratio, e.g. width 320 gives 50. Both sizes go into
        // LayoutParams unconverted, unlike the dp-to-px step in the csj path.
        if (bannerHeight == 0) {
            bannerHeight = (int) (bannerWidth / 6.4f);
        }
        adh.bannerView.setLayoutParams(new ViewGroup.LayoutParams(bannerWidth, bannerHeight));
        adh.bannerView.setBannerAdListener(new TkBannerListener(adh, placementId, psd, callback, bannerListener, act, adIds));
        adh.bannerView.loadAd();
    }
}
