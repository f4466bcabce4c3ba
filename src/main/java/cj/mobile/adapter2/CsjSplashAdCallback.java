/*
 * Receives splash load and render events for one placement and settles the result once, using
 * holder.resultFlags. Both failure events report the error code and call holder.loadCallback.
 * Loading alone does nothing; success is decided when rendering succeeds. On success the price is
 * discounted, the ad is stored, the load callback is told, and the ad is passed to
 * holder.showSplash.
 */
package cj.mobile.adapter2;

import android.content.Context;

import cj.mobile.common.AdReporter;
import cj.mobile.log.AdDebugLog;
import cj.mobile.listener.CJSplashListener;
import cj.mobile.util.StringUtil;

import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;

/**
 * 穿山甲开屏广告事件回调。
 */
public class CsjSplashAdCallback implements TTAdNative.CSJSplashAdListener {
    /**
     * Shared holder whose resultFlags, price, discount, loadCallback and splashAd are read and
     * written by each of these callbacks.
     */
    private final CsjAdHolder holder;
    private final String placementId;
    private final String slotId;
    private final Context context;
    private final String scene;
    private final CJSplashListener splashListener;

    public CsjSplashAdCallback(CsjAdHolder holder, String placementId, String slotId,
                                 Context context, String scene, CJSplashListener splashListener) {
        this.holder = holder;
        this.placementId = placementId;
        this.slotId = slotId;
        this.context = context;
        this.scene = scene;
        this.splashListener = splashListener;
    }

    /**
     * Load failure: records the outcome, reports the error code, and notifies loadCallback only
     * when one is set.
     */
    @Override
    public void onSplashLoadFail(CSJAdError cSJAdError) {
        if (holder.resultFlags.get(placementId)) {
            return;
        }
        holder.resultFlags.put(placementId, true);
        AdReporter.reportFail(holder.platform, placementId, slotId, cSJAdError.getCode());
        if (holder.loadCallback != null) {
            holder.loadCallback.onError(holder.platform, placementId);
        }
        AdDebugLog.log("splash", holder.platform + "-" + placementId + "-" + cSJAdError.getCode() + "---" + cSJAdError.getMsg());
    }

    /**
     * Same handling as a load failure, so a render failure also uses up the one allowed outcome
     * for this placement.
     */
    @Override
    public void onSplashRenderFail(CSJSplashAd cSJSplashAd, CSJAdError cSJAdError) {
        if (holder.resultFlags.get(placementId)) {
            return;
        }
        holder.resultFlags.put(placementId, true);
        AdReporter.reportFail(holder.platform, placementId, slotId, cSJAdError.getCode());
        if (holder.loadCallback != null) {
            holder.loadCallback.onError(holder.platform, placementId);
        }
        AdDebugLog.log("splash", holder.platform + "-" + placementId + "-" + cSJAdError.getCode() + "---" + cSJAdError.getMsg());
    }

    /**
     * Nothing is decided on load; the outcome waits for onSplashRenderSuccess or
     * onSplashRenderFail.
     */
    @Override
    public void onSplashLoadSuccess(CSJSplashAd cSJSplashAd) {
    }

    @Override
    public void onSplashRenderSuccess(CSJSplashAd cSJSplashAd) {
        //广告渲染成功
        if (holder.resultFlags.get(placementId)) {
            return;
        }
        holder.resultFlags.put(placementId, true);
        // A null ad still counts as the final outcome, because the flag was set above; it is
        // reported as the failure "ad=null".
        if (cSJSplashAd != null) {
            // For example, price 333 with discount 1500 gives 0.85 * 333 = 283.05, which truncates
            // to 283.
            holder.price = (int) ((10000 - holder.discount) / (double) 10000 * holder.price);
            AdReporter.reportPrice(holder.platform, holder.price, holder.discount, placementId, slotId);
            holder.splashAd = cSJSplashAd;
            // The load callback gets the discounted price before showSplash runs.
            holder.loadCallback.onSuccess(holder.platform, placementId, holder.price);
            holder.showSplash(context, cSJSplashAd, slotId, scene, splashListener);
        } else {
            AdReporter.reportFail(holder.platform, placementId, slotId, "ad=null");
            StringUtil.join(new StringBuilder(), holder.platform, "ad=null---", "splash");
            if (holder.loadCallback != null) {
                holder.loadCallback.onError(holder.platform, placementId);
            }
        }
    }
}
