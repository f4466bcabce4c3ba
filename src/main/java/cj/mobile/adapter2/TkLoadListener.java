/*
 * Turns AnyThink reward-video load callbacks for one id into a single result on the load callback,
 * sharing holder.finished with the holder's timeout handler. Success passes holder.price as the
 * bid; failure reports and logs the AnyThink code first. The context, position id and reward
 * listener are stored, but no play events are handled here.
 */
package cj.mobile.adapter2;

import android.content.Context;

import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.listener.CJRewardListener;
import cj.mobile.util.StringUtil;

import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoListener;

/**
 * Load result of one "tk" reward video; finished admits the first of load, error or timeout.
 */
public class TkLoadListener implements ATRewardVideoListener {
    public final TkAdInfo holder;
    public final String adId;
    public final String requestId;
    public final AdLoadCallback loadCallback;
    public final Context context;
    public final String posId;
    public final CJRewardListener rewardListener;

    public TkLoadListener(TkAdInfo holder, String adId, String requestId, AdLoadCallback loadCallback, Context context, String posId, CJRewardListener rewardListener) {
        this.holder = holder;
        this.adId = adId;
        this.requestId = requestId;
        this.loadCallback = loadCallback;
        this.context = context;
        this.posId = posId;
        this.rewardListener = rewardListener;
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // A true flag means the timeout or another listener on this holder has already reported,
        // so this result is dropped.
        if (holder.finished) {
            return;
        }
        holder.finished = true;
        loadCallback.onSuccess("tk", adId, holder.price);
    }

    @Override
    public void onRewardedVideoAdFailed(AdError error) {
        if (holder.finished) {
            return;
        }
        holder.finished = true;
        AdReporter.reportError("tk", adId, requestId, error.getCode());
        StringUtil.logJoined("tk-", adId, "-", error.getCode(), "---", error.getDesc(), holder.adTypeName);
        loadCallback.onError("tk", adId);
    }
}
