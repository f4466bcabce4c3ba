package cj.mobile;

import android.content.Context;
import android.os.Message;

import cj.mobile.adapter2.GdtAdHolder;
import cj.mobile.adapter2.GdtLoadListener;
import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.download.DownloadConfirmListener;
import cj.mobile.listener.CJRewardListener;
import cj.mobile.util.StringUtil;

import com.qq.e.ads.rewardvideo.RewardVideoAD;

/**
 * Loads one gdt reward ad into gdtAds under its id, replacing any earlier holder for that id.
 */
public class GdtLoadTask implements Runnable {
    public final CJRewardVideo outer;
    public final String adId;
    public final boolean bidding;
    public final int sort;
    public final AdLoadCallback listener;

    public GdtLoadTask(CJRewardVideo outer, String adId, boolean bidding, int sort, AdLoadCallback listener) {
        this.outer = outer;
        this.adId = adId;
        this.bidding = bidding;
        this.sort = sort;
        this.listener = listener;
    }

    @Override
    public void run() {
        outer.gdtAds.put(adId, new GdtAdHolder());
        GdtAdHolder holder = outer.gdtAds.get(adId);
        holder.isBidding = bidding;
        holder.mediaId = outer.mediaId;
        // Sound is fixed from isVideoSound at load time. Changing it later only affects the next
        // load.
        holder.volumeOn = outer.isVideoSound;
        holder.price = sort;
        Context adActivity = outer.context;
        final String adIdValue = adId;
        String posId = outer.posId;
        String requestId = outer.requestId;
        final CJRewardListener rvListener = outer.innerListener;
        final AdLoadCallback loadListener = listener;
        StringUtil.logLoad("gdt-", adIdValue, holder.isBidding ? StringUtil.concat("reward-load", "-bidding") : "reward-load");
        holder.loadCallback = loadListener;
        holder.requestId = requestId;
        holder.sourceType = 5;
        holder.adTypeName = "reward";
        holder.timeoutFlags.put(adIdValue, Boolean.FALSE);
        AdReporter.reportLoad("gdt", adIdValue, requestId);
        holder.rewardVideoAD = new RewardVideoAD(adActivity, adIdValue, new GdtLoadListener(holder, adIdValue, requestId, loadListener, adActivity, posId, rvListener), holder.volumeOn);
        // The download confirm listener is attached before loadAD(), so it covers this ad from the
        // start.
        holder.rewardVideoAD.setDownloadConfirmListener(DownloadConfirmListener.listener);
        Message message = new Message();
        message.obj = adIdValue;
        holder.timeoutHandler.sendMessageDelayed(message, 3000);
        holder.rewardVideoAD.loadAD();
    }
}
