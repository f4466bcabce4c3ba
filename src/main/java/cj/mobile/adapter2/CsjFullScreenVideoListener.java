/*
 * Settles one "csj"/"gm" full-screen interstitial load. The ad is stored when the SDK delivers it,
 * but the load counts as a success only when the cached callback that carries the ad arrives.
 * Errors and that callback share holder.resultFlags with the timeout handler, so the first of them
 * reports and the rest return.
 */
package cj.mobile.adapter2;

import android.content.Context;

import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.listener.CJInterstitialListener;
import cj.mobile.util.StringUtil;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

/**
 * Load result of one "csj"/"gm" full-screen interstitial; resultFlags[id] admits the first of
 * load, error or timeout.
 */
public class CsjFullScreenVideoListener implements TTAdNative.FullScreenVideoAdListener {
    public final CsjAdHolder holder;
    public final String codeId;
    public final AdLoadCallback callback;
    public final String requestId;
    public final Context context;
    public final String posId;
    public final CJInterstitialListener listener;

    public CsjFullScreenVideoListener(CsjAdHolder holder, String codeId, AdLoadCallback callback, String requestId, Context context, String posId, CJInterstitialListener listener) {
        this.holder = holder;
        this.codeId = codeId;
        this.callback = callback;
        this.requestId = requestId;
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    @Override
    public void onError(int code, String message) {
        if (holder.resultFlags.get(codeId)) {
            return;
        }
        holder.resultFlags.put(codeId, true);
        // The error is reported with the SDK code, then the code and message are logged, before
        // the load fails.
        AdReporter.reportError(holder.platform, codeId, requestId, code);
        StringUtil.logJoined(holder.platform, "-", codeId, "-", code, "---", message);
        callback.onError(holder.platform, codeId);
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
        // Keeps the ad without settling, so the timeout can still fire between delivery and
        // caching.
        holder.fullScreenVideoAd = ad;
    }

    @Override
    public void onFullScreenVideoCached() {
    }

    @Override
    public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
        if (holder.resultFlags.get(codeId)) {
            return;
        }
        holder.resultFlags.put(codeId, true);
        holder.fullScreenVideoAd = ad;
        // Settles with holder.price; the cached ad replaces the one stored at delivery.
        callback.onSuccess(holder.platform, codeId, holder.price);
    }
}
