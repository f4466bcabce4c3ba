/*
 * Turns GDT banner events for one ad id into the load callback and the banner listener. Receipt
 * and no-fill each reach loadCallback only when holder.markDone(adId) returns true; otherwise they
 * are dropped.
 */
package cj.mobile.adapter2;

import android.app.Activity;

import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.listener.CJBannerListener;
import cj.mobile.util.StringUtil;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.comm.util.AdError;

/**
 * Load result and events of one "gdt" banner; the holder's timeoutFlags admit the first of load,
 * error or timeout.
 */
public class GdtBannerListener implements UnifiedBannerADListener {
    public final GdtAdHolder holder;
    public final String adId;
    public final String requestId;
    public final AdLoadCallback loadCallback;
    public final Activity activity;
    public final String posId;
    public final CJBannerListener bannerListener;

    public GdtBannerListener(GdtAdHolder holder, String adId, String requestId, AdLoadCallback loadCallback, Activity activity, String posId, CJBannerListener bannerListener) {
        this.holder = holder;
        this.adId = adId;
        this.requestId = requestId;
        this.loadCallback = loadCallback;
        this.activity = activity;
        this.posId = posId;
        this.bannerListener = bannerListener;
    }

    @Override
    public void onNoAD(AdError error) {
        if (!holder.markDone(adId)) {
            return;
        }
        // The error code is reported and then logged with the message and holder.adTypeName,
        // before the id fails.
        AdReporter.reportError("gdt", adId, requestId, error.getErrorCode());
        StringUtil.logJoined("gdt-", adId, "-", error.getErrorCode(), "---", error.getErrorMsg(), holder.adTypeName);
        loadCallback.onError("gdt", adId);
    }

    @Override
    public void onADReceive() {
        if (!holder.markDone(adId)) {
            return;
        }
        // Success carries holder.price as set up for this holder; this listener does not change
        // it.
        loadCallback.onSuccess("gdt", adId, holder.price);
    }

    @Override
    public void onADExposure() {
        // Banner show, click and close reach only the listener; nothing is reported to AdReporter
        // here.
        bannerListener.onShow();
    }

    @Override
    public void onADClicked() {
        bannerListener.onClick();
    }

    @Override
    public void onADClosed() {
        bannerListener.onClose();
    }
}
