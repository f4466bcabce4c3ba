package cj.mobile.adapter2;

import android.content.Context;

import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.listener.CJRewardListener;
import cj.mobile.util.StringUtil;

import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;

import java.util.List;

/**
 * Load result of one "ks" reward video; timeoutFlags[id] admits the first of load, error or
 * timeout.
 */
public class KsLoadListener implements KsLoadManager.RewardVideoAdListener {
    public final KsAdController holder;
    public final String adId;
    public final String requestId;
    public final AdLoadCallback loadCallback;
    public final Context context;
    public final String posId;
    public final CJRewardListener rewardListener;

    public KsLoadListener(KsAdController holder, String adId, String requestId, AdLoadCallback loadCallback, Context context, String posId, CJRewardListener rewardListener) {
        this.holder = holder;
        this.adId = adId;
        this.requestId = requestId;
        this.loadCallback = loadCallback;
        this.context = context;
        this.posId = posId;
        this.rewardListener = rewardListener;
    }

    private boolean markDone() {
        if (Boolean.TRUE.equals(holder.timeoutFlags.get(adId))) {
            return false;
        }
        holder.timeoutFlags.put(adId, Boolean.TRUE);
        return true;
    }

    @Override
    public void onError(int code, String msg) {
        if (!markDone()) {
            return;
        }
        AdReporter.reportError("ks", adId, requestId, code);
        StringUtil.logJoined("ks-", adId, "-", code, "---", msg, holder.slotName);
        loadCallback.onError("ks", adId);
    }

    @Override
    public void onRewardVideoAdLoad(List<KsRewardVideoAd> ads) {
        if (!markDone()) {
            return;
        }
        if (ads == null || ads.isEmpty()) {
            loadCallback.onError("ks", adId);
            return;
        }
        holder.rewardVideoAd = ads.get(0);
        loadCallback.onSuccess("ks", adId, holder.bidPrice);
    }
}
