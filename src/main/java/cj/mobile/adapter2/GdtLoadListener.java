/*
 * Settles one "gdt" reward-video load and forwards its play events. Load and error each proceed
 * only when holder.markDone(adId) returns true. On load, a bidding holder takes its price from the
 * ad's eCPM, so that price is what onSuccess and the later show and click reports carry. Show and
 * click are reported with mediaId and extend before the reward listener hears them.
 */
package cj.mobile.adapter2;

import android.content.Context;

import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.listener.CJRewardListener;
import cj.mobile.util.StringUtil;

import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

/**
 * Load and play events of one "gdt" reward video: the first of load, error or timeout goes to the
 * load callback, play events to the facade's reward listener.
 */
public class GdtLoadListener implements RewardVideoADListener {
    public final GdtAdHolder holder;
    public final String adId;
    public final String requestId;
    public final AdLoadCallback loadCallback;
    public final Context context;
    public final String posId;
    public final CJRewardListener rewardListener;

    public GdtLoadListener(GdtAdHolder holder, String adId, String requestId, AdLoadCallback loadCallback, Context context, String posId, CJRewardListener rewardListener) {
        this.holder = holder;
        this.adId = adId;
        this.requestId = requestId;
        this.loadCallback = loadCallback;
        this.context = context;
        this.posId = posId;
        this.rewardListener = rewardListener;
    }

    @Override
    public void onADLoad() {
        if (!holder.markDone(adId)) {
            return;
        }
        // Checked after markDone, so a dropped load never overwrites price. When the holder is not
        // bidding or rewardVideoAD is null, the price given at setup stays. Example: bidding with
        // getECPM() returning 350 makes onSuccess and later reports use 350.
        if (holder.isBidding && holder.rewardVideoAD != null) {
            holder.price = holder.rewardVideoAD.getECPM();
        }
        AdReporter.reportLoaded("gdt", holder.mediaId, holder.sourceType, adId, requestId);
        loadCallback.onSuccess("gdt", adId, holder.price);
    }

    @Override
    public void onVideoCached() {
    }

    @Override
    public void onADShow() {
        AdReporter.reportShow(context, posId, "gdt", adId, holder.price, holder.mediaId, holder.extend, requestId);
        // onShow is followed by onVideoStart.
        rewardListener.onShow();
        rewardListener.onVideoStart();
    }

    @Override
    public void onADExpose() {
    }

    @Override
    public void onReward(Map<String, Object> map) {
        // Each reward event is forwarded with adId, and the map's contents are not read.
        rewardListener.onReward(adId);
    }

    @Override
    public void onADClick() {
        AdReporter.reportClick(context, posId, "gdt", adId, holder.price, holder.mediaId, holder.extend, requestId);
        rewardListener.onClick();
    }

    @Override
    public void onVideoComplete() {
        rewardListener.onVideoEnd();
    }

    @Override
    public void onADClose() {
        rewardListener.onClose();
    }

    @Override
    public void onError(AdError error) {
        if (!holder.markDone(adId)) {
            return;
        }
        AdReporter.reportError("gdt", adId, requestId, error.getErrorCode());
        // The error code and message are logged with holder.adTypeName after the report and before
        // the id fails.
        StringUtil.logJoined("gdt-", adId, "-", error.getErrorCode(), "---", error.getErrorMsg(), holder.adTypeName);
        loadCallback.onError("gdt", adId);
    }
}
