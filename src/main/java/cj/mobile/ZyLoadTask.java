/*
 * Loads one zy rewarded ad for a CJRewardVideo on behalf of loadZyAd. run puts a fresh ZyAdInfo
 * under the ad id in zyAds, copies bidding, price and share, clears its timeout flag and arms a
 * 3000 ms timeout message. It then starts the load with a ZyLoadListener that reports to the
 * round's listener and forwards ad events to innerListener.
 */
package cj.mobile;

import android.content.Context;
import android.os.Message;

import cj.mobile.adapter2.ZyAdInfo;
import cj.mobile.adapter2.ZyLoadListener;
import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.listener.CJRewardListener;
import cj.mobile.util.StringUtil;

import com.alratec.ad.q_2;

public class ZyLoadTask implements Runnable {
    public final CJRewardVideo outer;
    public final String adId;
    public final boolean bidding;
    public final int sort;
    public final AdLoadCallback listener;

    public ZyLoadTask(CJRewardVideo outer, String adId, boolean bidding, int sort, AdLoadCallback listener) {
        this.outer = outer;
        this.adId = adId;
        this.bidding = bidding;
        this.sort = sort;
        this.listener = listener;
    }

    @Override
    public void run() {
        // A fresh holder replaces any holder left under the same id, so showAd and the bid notices
        // see only this load's ad.
        outer.zyAds.put(adId, new ZyAdInfo());
        ZyAdInfo holder = outer.zyAds.get(adId);
        holder.isBidding = bidding;
        holder.price = sort;
        holder.mediaId = outer.mediaId;
        Context adActivity = outer.context;
        String posId = outer.posId;
        final String adIdValue = adId;
        String requestId = outer.requestId;
        final CJRewardListener rvListener = outer.innerListener;
        final AdLoadCallback loadListener = listener;
        holder.loadCallback = loadListener;
        holder.requestId = requestId;
        holder.sourceType = 5;
        holder.adTypeName = "rewardVideo";
        String loadTag = StringUtil.join(new StringBuilder(), holder.adTypeName, "-load");
        StringUtil.logLoad("zy-", adIdValue, holder.isBidding ? StringUtil.concat(loadTag, "-bidding") : loadTag);
        // The timeout flag is cleared before the timeout message is armed.
        holder.timedOut = false;
        Message message = new Message();
        message.obj = adIdValue;
        holder.timeoutHandler.sendMessageDelayed(message, 3000);
        AdReporter.reportLoad("zy", adIdValue, requestId);
        holder.rewardAd = new q_2(adActivity, adIdValue, new ZyLoadListener(holder, posId, requestId, adActivity, rvListener, adIdValue, loadListener));

        holder.rewardAd.i(true);
        holder.rewardAd.loadAd();
    }
}
