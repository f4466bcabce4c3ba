/*
 * Bridges GDT interstitial events for one ad id. Receipt and no-fill go to loadCallback only when
 * holder.markDone(adId) returns true. Exposure, click and close go to the full-screen listener.
 */
package cj.mobile.adapter2;

import android.app.Activity;

import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.listener.CJFullListener;
import cj.mobile.util.StringUtil;

import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

/**
 * Load result and events of one "gdt" full-screen ad; the holder's timeoutFlags admit the first of
 * load, error or timeout.
 */
public class GdtAdLoadListener implements UnifiedInterstitialADListener {
    public final GdtAdHolder holder;
    public final String adId;
    public final String requestId;
    public final AdLoadCallback loadCallback;
    public final Activity activity;
    public final String posId;
    public final CJFullListener fullListener;

    public GdtAdLoadListener(GdtAdHolder holder, String adId, String requestId, AdLoadCallback loadCallback, Activity activity, String posId, CJFullListener fullListener) {
        this.holder = holder;
        this.adId = adId;
        this.requestId = requestId;
        this.loadCallback = loadCallback;
        this.activity = activity;
        this.posId = posId;
        this.fullListener = fullListener;
    }

    @Override
    public void onADReceive() {
        // A false from markDone drops this receipt. Success uses holder.price, which this listener
        // never changes.
        if (!holder.markDone(adId)) {
            return;
        }
        loadCallback.onSuccess("gdt", adId, holder.price);
    }

    @Override
    public void onVideoCached() {
    }

    @Override
    public void onNoAD(AdError error) {
        if (!holder.markDone(adId)) {
            return;
        }
        // The SDK error code is reported, then logged with the message and holder.adTypeName,
        // before the load fails.
        AdReporter.reportError("gdt", adId, requestId, error.getErrorCode());
        StringUtil.logJoined("gdt-", adId, "-", error.getErrorCode(), "---", error.getErrorMsg(), holder.adTypeName);
        loadCallback.onError("gdt", adId);
    }

    @Override
    public void onADOpened() {
    }

    @Override
    public void onADExposure() {
        // Show, click and close are forwarded without any AdReporter call, unlike the reward and
        // splash paths.
        fullListener.onShow();
    }

    @Override
    public void onADClicked() {
        fullListener.onClick();
    }

    @Override
    public void onADLeftApplication() {
    }

    @Override
    public void onADClosed() {
        fullListener.onClose();
    }

    @Override
    public void onRenderSuccess() {
    }

    @Override
    public void onRenderFail() {
    }
}
