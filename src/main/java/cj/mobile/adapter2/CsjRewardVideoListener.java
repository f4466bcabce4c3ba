/*
 * Handles reward-video load results for one slot, using the holder's resultFlags entry for slotId
 * so that only the first result is acted on. A load marks the slot done, discounts the price,
 * reports the load, binds the reward listener, stores the ad and reports success. An error marks
 * the slot, reports it and logs it under the "reward" tag. Both paths call loadCallback only when
 * it is not null.
 */
package cj.mobile.adapter2;

import android.content.Context;

import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.listener.CJRewardListener;
import cj.mobile.util.StringUtil;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

public class CsjRewardVideoListener implements TTAdNative.RewardVideoAdListener {
    public final CsjAdHolder adapter;
    public final String slotId, posId, sceneId;
    public final AdLoadCallback loadCallback;
    public final CJRewardListener rewardListener;
    public final Context context;

    public CsjRewardVideoListener(CsjAdHolder adapter, String slotId, String pId, AdLoadCallback loadCallback, Context context, String sceneId, CJRewardListener rewardListener) {
        this.adapter = adapter;
        this.slotId = slotId;
        this.posId = pId;
        this.loadCallback = loadCallback;
        this.context = context;
        this.sceneId = sceneId;
        this.rewardListener = rewardListener;
    }

    @Override
    public void onError(int code, String message) {
        if (adapter.resultFlags.get(slotId)) {
            return;
        }
        adapter.resultFlags.put(slotId, true);
        AdReporter.reportError(adapter.platform, slotId, posId, code);
        StringUtil.appendAndLog(StringUtil.appendCode(new StringBuilder().append(adapter.platform).append("-"), slotId, "-", code, "---"), message,
                "reward");
        if (null != loadCallback) {
            loadCallback.onError(adapter.platform, slotId);
        }
    }

    /**
     * Cache notifications are ignored, so success is reported as soon as the ad loads rather than
     * when it is cached.
     */
    @Override
    public void onRewardVideoCached() {
    }

    @Override
    public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {

    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
        if (adapter.resultFlags.get(slotId)) {
            return;
        }
        adapter.resultFlags.put(slotId, true);
        // discount is in ten-thousandths. For example, price 500 with discount 1000 becomes 500 ×
        // 0.9 = 450. The int cast truncates, so 333 with discount 1500 becomes 283.
        adapter.price = (int) (adapter.price * ((10000 - adapter.discount) / 10000.0));
        // The load report and onSuccess both receive the discounted price.
        AdReporter.reportLoad(adapter.platform, adapter.price, adapter.discount, slotId, posId);
        adapter.bindRewardAd(context, sceneId,posId, ttRewardVideoAd, rewardListener);
        adapter.rewardVideoAd = ttRewardVideoAd;
        if (null != loadCallback) {
            // Success is keyed with the literal "csj", while the error path uses adapter.platform.
            loadCallback.onSuccess("csj", slotId, adapter.price);
        }
    }
}
