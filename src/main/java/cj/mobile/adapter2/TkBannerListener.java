/*
 * Connects AnyThink banner callbacks for one id to the load callback and the caller's
 * CJBannerListener. Loaded and failed both check and set holder.finished, which the holder's
 * timeout handler also uses, so at most one result reaches loadCallback. Show, click and close go
 * straight to bannerListener with no report or check.
 */
package cj.mobile.adapter2;

import android.app.Activity;

import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.listener.CJBannerListener;
import cj.mobile.util.StringUtil;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.core.api.AdError;

/**
 * Load result and events of one "tk" banner; finished admits the first of load, error or timeout.
 */
public class TkBannerListener implements ATBannerListener {
    public final TkAdInfo holder;
    public final String adId;
    public final String requestId;
    public final AdLoadCallback loadCallback;
    public final CJBannerListener bannerListener;
    public final Activity activity;
    public final String posId;

    public TkBannerListener(TkAdInfo holder, String adId, String requestId, AdLoadCallback loadCallback, CJBannerListener bannerListener, Activity activity, String posId) {
        this.holder = holder;
        this.adId = adId;
        this.requestId = requestId;
        this.loadCallback = loadCallback;
        this.bannerListener = bannerListener;
        this.activity = activity;
        this.posId = posId;
    }

    @Override
    public void onBannerLoaded() {
        // finished is set before calling back, so a failure or timeout that arrives during or
        // after the callback is dropped.
        if (holder.finished) {
            return;
        }
        holder.finished = true;
        loadCallback.onSuccess("tk", adId, holder.price);
    }

    @Override
    public void onBannerFailed(AdError error) {
        if (holder.finished) {
            return;
        }
        holder.finished = true;
        // The error report and the log both use the AnyThink code. The log line also carries the
        // description and holder.adTypeName.
        AdReporter.reportError("tk", adId, requestId, error.getCode());
        StringUtil.logJoined("tk-", adId, "-", error.getCode(), "---", error.getDesc(), holder.adTypeName);
        loadCallback.onError("tk", adId);
    }

    @Override
    public void onBannerShow() {
        bannerListener.onShow();
    }

    @Override
    public void onBannerClicked() {
        bannerListener.onClick();
    }

    @Override
    public void onBannerClose() {
        bannerListener.onClose();
    }
}
