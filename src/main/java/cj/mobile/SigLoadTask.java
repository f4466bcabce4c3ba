/*
 * Loads one sig rewarded ad for a CJRewardVideo on behalf of loadSigAd, on the handler that method
 * posts to. run puts a fresh SigAdHolder under the ad id in the video's sigAds and copies bidding,
 * share and price onto it. It then builds the request and a SigLoadListener that reports to the
 * round's listener and forwards ad events to innerListener, arms a 3000 ms timeout message and
 * starts the load.
 */
package cj.mobile;

import android.content.Context;
import android.os.Message;

import cj.mobile.adapter2.SigAdHolder;
import cj.mobile.adapter2.SigLoadListener;
import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.listener.CJRewardListener;
import cj.mobile.util.StringUtil;

import com.sigmob.windad.rewardVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardVideo.WindRewardVideoAd;

public class SigLoadTask implements Runnable {
    public final CJRewardVideo outer;
    public final String adId;
    public final boolean bidding;
    public final int sort;
    public final AdLoadCallback listener;

    public SigLoadTask(CJRewardVideo outer, String adId, boolean bidding, int sort, AdLoadCallback listener) {
        this.outer = outer;
        this.adId = adId;
        this.bidding = bidding;
        this.sort = sort;
        this.listener = listener;
    }

    @Override
    public void run() {
        outer.sigAds.put(adId, new SigAdHolder());
        SigAdHolder holder = outer.sigAds.get(adId);
        holder.isBidding = bidding;
        holder.mediaId = outer.mediaId;
        holder.price = sort;
        Context adActivity = outer.context;
        String requestId = outer.requestId;
        final String adIdValue = adId;
        String posId = outer.posId;
        final CJRewardListener rvListener = outer.innerListener;
        final AdLoadCallback loadListener = listener;
        // reset runs on the fresh holder before the load fields below are filled in.
        holder.reset();
        holder.loadCallback = loadListener;
        holder.requestId = requestId;
        holder.sourceType = 5;
        holder.adTypeName = "reward";
        StringUtil.logLoad("sig-", adIdValue, holder.isBidding ? StringUtil.concat("reward-load", "-bidding") : "reward-load");
        holder.timeoutFlags.put(adIdValue, Boolean.FALSE);
        WindRewardAdRequest request = new WindRewardAdRequest(adIdValue, "", null);
        holder.rewardVideoAd = new WindRewardVideoAd(request);
        AdReporter.reportLoad("sig", adIdValue, requestId);
        holder.rewardVideoAd.setWindRewardVideoAdListener(new SigLoadListener(holder, adIdValue, requestId, loadListener, adActivity, posId, rvListener));
        // Only bid loads send a floor, and it equals the price from the list entry.
        if (holder.isBidding) {
            holder.rewardVideoAd.setBidFloor(holder.price);
        }
        Message message = new Message();
        message.obj = adIdValue;
        holder.timeoutHandler.sendMessageDelayed(message, 3000);
        holder.rewardVideoAd.loadAd();
    }
}
