/*
 * Settles one "csj"/"gm" full-screen video load as soon as the SDK delivers the ad, unlike
 * CsjFullScreenVideoListener, which waits for caching. Both the load and error paths check and set
 * holder.resultFlags for adId, the same flag the holder's timeout handler uses, so the first of
 * load, error or timeout wins and later ones return. Neither cache callback does anything.
 */
package cj.mobile.adapter2;

import android.app.Activity;

import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.listener.CJFullListener;
import cj.mobile.util.StringUtil;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

/**
 * Load result of one "csj"/"gm" full-screen video; resultFlags[id] admits the first of load,
 * error or timeout.
 */
public class GmAdLoadListener implements TTAdNative.FullScreenVideoAdListener {
    public final CsjAdHolder holder;
    public final String adId;
    public final String requestId;
    public final AdLoadCallback loadCallback;
    public final Activity activity;
    public final String posId;
    public final CJFullListener fullListener;

    public GmAdLoadListener(CsjAdHolder holder, String adId, String requestId, AdLoadCallback loadCallback, Activity activity, String posId, CJFullListener fullListener) {
        this.holder = holder;
        this.adId = adId;
        this.requestId = requestId;
        this.loadCallback = loadCallback;
        this.activity = activity;
        this.posId = posId;
        this.fullListener = fullListener;
    }

    @Override
    public void onError(int code, String message) {
        if (holder.resultFlags.get(adId)) {
            return;
        }
        holder.resultFlags.put(adId, true);
        // The failure is reported through reportFail, not reportError, then logged with
        // holder.adType.
        AdReporter.reportFail(holder.platform, adId, requestId, code);
        StringUtil.logJoined(holder.platform, "-", adId, "-", code, "---", message, holder.adType);
        loadCallback.onError(holder.platform, adId);
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
        if (holder.resultFlags.get(adId)) {
            return;
        }
        holder.resultFlags.put(adId, true);
        // The ad is stored only on the winning path, so a delivery after a timeout leaves
        // fullScreenVideoAd as it was.
        holder.fullScreenVideoAd = ad;
        loadCallback.onSuccess(holder.platform, adId, holder.price);
    }

    @Override
    public void onFullScreenVideoCached() {
    }

    @Override
    public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
    }
}
