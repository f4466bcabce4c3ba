package cj.mobile.adapter2;

import android.app.Activity;

import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.listener.CJFullListener;
import cj.mobile.util.StringUtil;

import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;

import java.util.List;

/**
 * Load result of one "ks" full-screen video; timeoutFlags[id] admits the first of load, error or
 * timeout.
 */
public class KsAdLoadListener implements KsLoadManager.FullScreenVideoAdListener {
    public final KsAdController holder;
    public final String adId;
    public final String requestId;
    public final AdLoadCallback loadCallback;
    public final Activity activity;
    public final String posId;
    public final CJFullListener fullListener;

    public KsAdLoadListener(KsAdController holder, String adId, String requestId, AdLoadCallback loadCallback, Activity activity, String posId, CJFullListener fullListener) {
        this.holder = holder;
        this.adId = adId;
        this.requestId = requestId;
        this.loadCallback = loadCallback;
        this.activity = activity;
        this.posId = posId;
        this.fullListener = fullListener;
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
        StringUtil.logJoined("ks-", adId, "-", code, "---", msg, holder.reportId);
        loadCallback.onError("ks", adId);
    }

    @Override
    public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> ads) {
        if (!markDone()) {
            return;
        }
        if (ads == null || ads.isEmpty()) {
            loadCallback.onError("ks", adId);
            return;
        }
        holder.fullScreenAd = ads.get(0);
        loadCallback.onSuccess("ks", adId, holder.bidPrice);
    }
}
