/*
 * Loads one yt rewarded ad for a CJRewardVideo on behalf of loadYtAd. run puts a fresh
 * AllianceAdapter under the ad id in ytAds and fills in bidding, share, price, request id and
 * listener. The load needs an Activity. With one, it arms a 3000 ms timeout message, sets up the
 * slot and starts the load with a RewardAdLoadAdapter. With any other context, it reports the
 * error and fails the load at once.
 */
package cj.mobile;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import cj.mobile.adapter2.AllianceAdapter;
import cj.mobile.adapter2.RewardAdLoadAdapter;
import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.common.SdkCommon;
import cj.mobile.listener.CJRewardListener;
import cj.mobile.util.StringUtil;

import com.seldenix.ssp.ad.api.e;

public class YtLoadTask implements Runnable {
    public final CJRewardVideo outer;
    public final String adId;
    public final boolean bidding;
    public final int sort;
    public final AdLoadCallback listener;

    public YtLoadTask(CJRewardVideo outer, String adId, boolean bidding, int sort, AdLoadCallback listener) {
        this.outer = outer;
        this.adId = adId;
        this.bidding = bidding;
        this.sort = sort;
        this.listener = listener;
    }

    @Override
    public void run() {
        outer.ytAds.put(adId, new AllianceAdapter());
        AllianceAdapter holder = outer.ytAds.get(adId);
        holder.isBidding = bidding;
        holder.mediaId = outer.mediaId;
        holder.price = sort;
        Context adActivity = outer.context;
        final String adIdValue = adId;
        String posId = outer.posId;
        String requestId = outer.requestId;
        final CJRewardListener rvListener = outer.innerListener;
        final AdLoadCallback loadListener = listener;
        // The load is reported before the Activity check, so a load that fails on its context
        // still shows up as an attempt.
        AdReporter.reportLoad("yt", adIdValue, requestId);
        holder.loadCallback = loadListener;
        holder.requestId = requestId;
        holder.logTag = "reward";
        StringUtil.logLoad("yt-", adIdValue, holder.isBidding ? StringUtil.concat("reward-load", "-bidding") : "reward-load");

        if (adActivity instanceof Activity) {
            final Activity activity = (Activity) adActivity;
            holder.finished = Boolean.FALSE;
            Message message = new Message();
            message.obj = adIdValue;
            holder.timeoutHandler.sendMessageDelayed(message, 3000);
            e adSlot = new e();
            // The slot gets the ad id and SdkCommon's express width and height.
            adSlot.z(adIdValue);
            adSlot.v(SdkCommon.expressWidth);
            adSlot.u(SdkCommon.expressHeight);
            holder.nativeAd = com.seldenix.ssp.ad.api.f_2.b().a(activity);
            holder.nativeAd.p(adSlot, new RewardAdLoadAdapter(holder, adIdValue, requestId, loadListener, adActivity, posId, rvListener));
        } else {
            // No timeout message is armed on this path, because the failure is reported right
            // away. onError is skipped when no listener was given.
            AdReporter.reportError("yt", adIdValue, requestId, "context不属于Activity");
            StringUtil.logJoined("yt-", adIdValue, "-context不属于Activity", holder.logTag);
            if (loadListener != null) {
                loadListener.onError("yt", adIdValue);
            }
        }
    }
}
