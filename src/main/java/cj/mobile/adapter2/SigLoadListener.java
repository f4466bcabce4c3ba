/*
 * Bridges Sigmob reward-video callbacks for one id to the load callback, the reporter and the
 * caller's CJRewardListener. Load results pass holder.markDone(adId) first, so only the first of
 * success, error or the holder's timeout reaches loadCallback. Play events are not gated. A show
 * reports and then fires onShow and onVideoStart; a click reports and then fires onClick; a reward
 * fires onVideoEnd before onReward with the ad id.
 */
package cj.mobile.adapter2;

import android.content.Context;

import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.listener.CJRewardListener;
import cj.mobile.util.StringUtil;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.rewardVideo.WindRewardVideoAdListener;

/**
 * Load and play events of one "sig" reward video, reported once per id like GdtLoadListener.
 */
public class SigLoadListener implements WindRewardVideoAdListener {
    public final SigAdHolder holder;
    public final String adId;
    public final String requestId;
    public final AdLoadCallback loadCallback;
    public final Context context;
    public final String posId;
    public final CJRewardListener rewardListener;

    public SigLoadListener(SigAdHolder holder, String adId, String requestId, AdLoadCallback loadCallback, Context context, String posId, CJRewardListener rewardListener) {
        this.holder = holder;
        this.adId = adId;
        this.requestId = requestId;
        this.loadCallback = loadCallback;
        this.context = context;
        this.posId = posId;
        this.rewardListener = rewardListener;
    }

    @Override
    public void onRewardAdLoadSuccess(String placementId) {
        if (!holder.markDone(adId)) {
            return;
        }
        // The price handed to the facade is holder.price as set on the holder for this load.
        loadCallback.onSuccess("sig", adId, holder.price);
    }

    @Override
    public void onRewardAdLoadError(WindAdError error, String placementId) {
        if (!holder.markDone(adId)) {
            return;
        }
        AdReporter.reportError("sig", adId, requestId, error.getErrorCode());
        StringUtil.logJoined("sig-", adId, "-", error.getErrorCode(), "---", error.getMessage(), holder.adTypeName);
        loadCallback.onError("sig", adId);
    }

    @Override
    public void onRewardAdShow(String placementId) {
        // Show and click reports carry holder.price, holder.mediaId and holder.extend with this
        // listener's request id. The report is made before the listener is called.
        AdReporter.reportShow(context, posId, "sig", adId, holder.price, holder.mediaId, holder.extend, requestId);
        rewardListener.onShow();
        rewardListener.onVideoStart();
    }

    @Override
    public void onRewardAdClicked(String placementId) {
        AdReporter.reportClick(context, posId, "sig", adId, holder.price, holder.mediaId, holder.extend, requestId);
        rewardListener.onClick();
    }

    @Override
    public void onRewardAdClosed(String placementId) {
        rewardListener.onClose();
    }

    @Override
    public void onRewardAdRewarded(String placementId) {
        // onVideoEnd is fired from the reward event, since no separate completion callback is
        // handled here.
        rewardListener.onVideoEnd();
        rewardListener.onReward(adId);
    }
}
