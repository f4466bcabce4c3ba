/*
 * Bridges one "zy" reward video's callbacks to the load callback, the reporter and the caller's
 * CJRewardListener. Load failure and success each check and set holder.timedOut, which is shared
 * with the holder's timeout handler, so only the first reaches loadCallback. Shown and clicked
 * events report with the holder's price, mediaId and extend before notifying the listener. A
 * reward fires onVideoEnd and then onReward with the ad id.
 */
package cj.mobile.adapter2;

import android.content.Context;

import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.listener.CJRewardListener;
import cj.mobile.util.StringUtil;

import com.alratec.ad.RewardVideoAdListener;

/**
 * Load and play events of one "zy" reward video; timedOut admits the first of load, error or
 * timeout.
 */
public class ZyLoadListener implements RewardVideoAdListener {
    public final ZyAdInfo holder;
    public final String posId;
    public final String requestId;
    public final Context context;
    public final CJRewardListener rewardListener;
    public final String adId;
    public final AdLoadCallback loadCallback;

    /**
     * The argument order differs from the other listeners: posId, requestId, context and listener
     * come before adId and loadCallback.
     */
    public ZyLoadListener(ZyAdInfo holder, String posId, String requestId, Context context, CJRewardListener rewardListener, String adId, AdLoadCallback loadCallback) {
        this.holder = holder;
        this.posId = posId;
        this.requestId = requestId;
        this.context = context;
        this.rewardListener = rewardListener;
        this.adId = adId;
        this.loadCallback = loadCallback;
    }

    @Override
    public void onAdFailedToLoad(int code) {
        if (holder.timedOut) {
            return;
        }
        holder.timedOut = true;
        AdReporter.reportError("zy", adId, requestId, code);
        // Only the numeric code is logged, since this callback gives no message; holder.adTypeName
        // ends the line.
        StringUtil.logJoined("zy-", adId, "-", code, holder.adTypeName);
        loadCallback.onError("zy", adId);
    }

    @Override
    public void onAdLoaded() {
        if (holder.timedOut) {
            return;
        }
        holder.timedOut = true;
        // holder.price is passed to the facade as the bid.
        loadCallback.onSuccess("zy", adId, holder.price);
    }

    @Override
    public void onAdShown() {
        AdReporter.reportShow(context, posId, "zy", adId, holder.price, holder.mediaId, holder.extend, requestId);
        rewardListener.onShow();
        rewardListener.onVideoStart();
    }

    @Override
    public void onAdClicked() {
        AdReporter.reportClick(context, posId, "zy", adId, holder.price, holder.mediaId, holder.extend, requestId);
        rewardListener.onClick();
    }

    @Override
    public void onAdClosed() {
        rewardListener.onClose();
    }

    @Override
    public void onRewarded(String result) {
        rewardListener.onVideoEnd();
        rewardListener.onReward(adId);
    }
}
