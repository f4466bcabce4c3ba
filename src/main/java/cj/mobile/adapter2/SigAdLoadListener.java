/*
 * Bridges the Sigmob new-interstitial callbacks for one full-screen ad to the load callback and
 * the caller's CJFullListener. Load success and error go through holder.markDone(adId), so
 * together with the holder's timeout they give a single result per id. Show, click and close pass
 * straight to fullListener with no check. Success reports holder.price as the bid.
 */
package cj.mobile.adapter2;

import android.app.Activity;

import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.listener.CJFullListener;
import cj.mobile.util.StringUtil;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAdListener;

/**
 * Load result and events of one "sig" full-screen ad; the holder's timeoutFlags admit the first of
 * load, error or timeout.
 */
public class SigAdLoadListener implements WindNewInterstitialAdListener {
    public final SigAdHolder holder;
    public final String adId;
    public final String requestId;
    public final AdLoadCallback loadCallback;
    public final Activity activity;
    public final String posId;
    public final CJFullListener fullListener;

    public SigAdLoadListener(SigAdHolder holder, String adId, String requestId, AdLoadCallback loadCallback, Activity activity, String posId, CJFullListener fullListener) {
        this.holder = holder;
        this.adId = adId;
        this.requestId = requestId;
        this.loadCallback = loadCallback;
        this.activity = activity;
        this.posId = posId;
        this.fullListener = fullListener;
    }

    @Override
    public void onInterstitialAdLoadSuccess(String placementId) {
        // A false return means the timeout or an earlier callback has already reported this id.
        if (!holder.markDone(adId)) {
            return;
        }
        loadCallback.onSuccess("sig", adId, holder.price);
    }

    @Override
    public void onInterstitialAdLoadError(WindAdError error, String placementId) {
        if (!holder.markDone(adId)) {
            return;
        }
        // The error code goes to the report and, together with the message and holder.adTypeName,
        // to the log, before the facade is told.
        AdReporter.reportError("sig", adId, requestId, error.getErrorCode());
        StringUtil.logJoined("sig-", adId, "-", error.getErrorCode(), "---", error.getMessage(), holder.adTypeName);
        loadCallback.onError("sig", adId);
    }

    /**
     * Unlike the reward listener, show and click here send no report.
     */
    @Override
    public void onInterstitialAdShow(String placementId) {
        fullListener.onShow();
    }

    @Override
    public void onInterstitialAdClicked(String placementId) {
        fullListener.onClick();
    }

    @Override
    public void onInterstitialAdClosed(String placementId) {
        fullListener.onClose();
    }
}
