package cj.mobile;

import android.content.Context;
import android.os.Message;

import cj.mobile.adapter2.TkAdInfo;
import cj.mobile.adapter2.TkLoadListener;
import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.listener.CJRewardListener;
import cj.mobile.util.StringUtil;

import com.anythink.rewardvideo.api.ATRewardVideoAd;

/**
 * Loads one tk reward ad on the main thread. Its holder is stored in tkAds under the ad id,
 * replacing any earlier one.
 */
public class TkLoadTask implements Runnable {
    public final CJRewardVideo outer;
    public final String adId;
    public final boolean bidding;
    public final int sort;
    public final AdLoadCallback listener;

    public TkLoadTask(CJRewardVideo outer, String adId, boolean bidding, int sort, AdLoadCallback listener) {
        this.outer = outer;
        this.adId = adId;
        this.bidding = bidding;
        this.sort = sort;
        this.listener = listener;
    }

    @Override
    public void run() {
        outer.tkAds.put(adId, new TkAdInfo());
        TkAdInfo holder = outer.tkAds.get(adId);
        holder.isBidding = bidding;
        holder.price = sort;
        holder.mediaId = outer.mediaId;
        Context adActivity = outer.context;
        String posId = outer.posId;
        String requestId = outer.requestId;
        final String adIdValue = adId;
        final CJRewardListener rvListener = outer.innerListener;
        final AdLoadCallback loadListener = listener;
        holder.loadCallback = loadListener;
        holder.requestId = requestId;
        holder.adTypeName = "reward";
        String loadTag = StringUtil.join(new StringBuilder(), holder.adTypeName, "-load");
        holder.loadLog = StringUtil.logTracked("tk-", adIdValue, holder.isBidding ? StringUtil.concat(loadTag, "-bidding") : loadTag, false);

        Message message = new Message();
        message.obj = adIdValue;
        // tk waits 3500 ms, longer than the 3000 ms used by the other platforms. The message's obj
        // is the ad id.
        holder.timeoutHandler.sendMessageDelayed(message, 3500);

        AdReporter.reportLoad("tk", adIdValue, requestId);
        holder.rewardVideoAd = new ATRewardVideoAd(adActivity, adIdValue);
        // The listener is set before load(), so no load callback is missed.
        holder.rewardVideoAd.setAdListener(new TkLoadListener(holder, adIdValue, requestId, loadListener, adActivity, posId, rvListener));
        holder.rewardVideoAd.load();
    }
}
