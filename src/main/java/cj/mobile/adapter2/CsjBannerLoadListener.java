/*
 * Handles the result of a single express banner load for one placement and reports it once through
 * the shared CsjAdHolder. A failure is reported as a failed request and passed to the load
 * callback. On success the holder's price is discounted and reported, and the first ad goes to
 * holder.showBanner together with the callback. After that the ad is rendered.
 */
package cj.mobile.adapter2;

import android.app.Activity;

import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.log.AdDebugLog;
import cj.mobile.listener.CJBannerListener;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

/**
 * 穿山甲 banner 加载监听器。
 */
public class CsjBannerLoadListener implements TTAdNative.NativeExpressAdListener {
    /**
     * Shared state: resultFlags guards against a second outcome, while price, discount and
     * platform feed the reports.
     */
    private final CsjAdHolder holder;
    private final String placementId;
    private final String slotId;
    private final AdLoadCallback callback;
    private final Activity activity;
    private final String scene;
    private final CJBannerListener bannerListener;

    public CsjBannerLoadListener(CsjAdHolder holder, String placementId, String slotId, AdLoadCallback callback,
                                  Activity activity, String scene, CJBannerListener bannerListener) {
        this.holder = holder;
        this.placementId = placementId;
        this.slotId = slotId;
        this.callback = callback;
        this.activity = activity;
        this.scene = scene;
        this.bannerListener = bannerListener;
    }

    /**
     * Runs only if no outcome has been recorded yet for this placement; it reports the SDK error
     * code and notifies the callback.
     */
    @Override
    public void onError(int code, String message) {
        // resultFlags must already hold an entry for placementId, because the Boolean is unboxed
        // here; once either handler sets it to true, later callbacks return early.
        if (holder.resultFlags.get(placementId)) {
            return;
        }
        holder.resultFlags.put(placementId, true);
        AdReporter.reportFail(holder.platform, placementId, slotId, code);
        AdDebugLog.log("banner", holder.platform + code + "---" + message);
        callback.onError(holder.platform, placementId);
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        if (holder.resultFlags.get(placementId)) {
            return;
        }
        holder.resultFlags.put(placementId, true);
        if (list == null || list.isEmpty()) {
            AdDebugLog.log("banner", holder.platform + "---empty ad list");
            callback.onError(holder.platform, placementId);
            return;
        }
        // Applies the discount in basis points and truncates the result: with price 500 and
        // discount 2000, (8000 / 10000) * 500 = 400. The discount is applied before reportPrice,
        // so the reported price is already discounted.
        holder.price = (int) ((10000 - holder.discount) / (double) 10000 * holder.price);
        AdReporter.reportPrice(holder.platform, holder.price, holder.discount, placementId, slotId);
        // Only the first ad is used. The callback is handed to showBanner, and this method does not
        // call it on success.
        holder.showBanner(activity, list.get(0), slotId, scene, bannerListener, callback);
        // render is called only after showBanner has received the ad.
        list.get(0).render();
    }
}
