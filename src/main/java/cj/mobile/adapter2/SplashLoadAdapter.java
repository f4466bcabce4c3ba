/*
 * Handles the load result of a splash ad from the seldenix SSP SDK and adapts it to the CJ splash
 * flow. onError, onSplashAdLoad and onTimeOut all check and set parent.finished, so only the first
 * of the three to arrive produces a report and an AdLoadCallback call. A successful load stores
 * the ad in parent.splashAd and sets parent.price: the bid if bidding, then discounted by
 * parent.timeout. It then attaches listeners that forward show, click, skip and time-over to
 * CJSplashListener.
 */
package cj.mobile.adapter2;

import android.content.Context;

import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.listener.CJSplashListener;
import cj.mobile.util.StringUtil;

import com.seldenix.ssp.ad.api.splash.SASplashAdInteractionListener;
import com.seldenix.ssp.ad.api.splash.SASplashAdLoadListener;

/**
 * 开屏广告回调
 */
public class SplashLoadAdapter implements SASplashAdLoadListener {
    public final AllianceAdapter parent;
    public final String placementId;
    public final String tag;
    public final AdLoadCallback callback;
    public final Context context;
    public final String appId;
    public final CJSplashListener listener;


    public SplashLoadAdapter(AllianceAdapter parent, String placementId, String tag, AdLoadCallback callback, Context context, String appId, CJSplashListener listener) {
        this.parent = parent;
        this.placementId = placementId;
        this.tag = tag;
        this.callback = callback;
        this.context = context;
        this.appId = appId;
        this.listener = listener;
    }

    @Override
    public void onError(int code, String message) {
        if (!parent.finished) {
            // The error is logged and reported with the numeric code, and finished is set before
            // the callback runs.
            StringUtil.appendAndLog(StringUtil.appendCode(StringUtil.newBuilder("yt-"), placementId, "-", code, "--"), message, parent.logTag);
            parent.finished = true;
            AdReporter.reportError("yt", placementId, tag, code);
            if (callback != null) {
                callback.onError("yt", placementId);
            }
        }
    }

    @Override
    public void onResourceLoad() {

    }

    @Override
    public void onSplashAdLoad(com.seldenix.ssp.ad.api.a_2 splashAd) {
        if (!parent.finished) {
            parent.finished = true;
            // A null ad counts as a failure with "ad=null", and any later callback is ignored.
            if (splashAd == null) {
                AdReporter.reportError("yt", placementId, tag, "ad=null");
                StringUtil.appendTwoAndLog(StringUtil.newBuilder("yt-"), placementId, "-ad=null", parent.logTag);
                if (callback != null) {
                    callback.onError("yt", placementId);
                }
                return;
            }
            parent.splashAd = splashAd;
            splashAd.getECPM();
            // In bidding mode a non-empty eCPM string replaces the floor when it is at least that
            // floor; null or empty keeps the floor. With floor 300, "450" sets the price to 450
            // and "250" fails the load. A non-numeric value makes Integer.parseInt throw
            // NumberFormatException.
            if (parent.isBidding && parent.splashAd.getECPM() != null && !parent.splashAd.getECPM().equals("")) {
                //判断竞价返回的ecpm是否低于后台设定的底价
                int realPrice = Integer.parseInt(parent.splashAd.getECPM());
                if (realPrice < parent.price) {
                    AdReporter.reportError("yt", placementId, tag, "bidding-eCpm<后台设定");
                    StringUtil.appendTwoAndLog(StringUtil.newBuilder("yt-"), placementId, "-bidding-eCpm<后台设定", parent.logTag);
                    if (callback != null) {
                        callback.onError("yt", placementId);
                    }
                    return;
                } else {
                    parent.price = realPrice;
                }
            }
            // listener is called here without a null check, so it must be non-null by the time the
            // ad shows. Skip and time-over both end in onClose.
            splashAd.i(new SASplashAdInteractionListener() {
                @Override
                public void onAdShow() {
                    AdReporter.reportShow(context, appId, "yt", placementId, parent.price, parent.timeout, parent.slotId, tag);
                    listener.onShow();
                }

                @Override
                public void onAdClick() {
                    AdReporter.reportClick(context, appId, "yt", placementId, parent.price, parent.timeout, parent.slotId, tag);
                    listener.onClick();
                }

                @Override
                public void onAdSkip() {
                    listener.onClose();
                }

                @Override
                public void onAdTimeOver() {
                    listener.onClose();
                }
            });
            // parent.timeout is applied in parts of 10000 and truncated: 450 with timeout 1000
            // gives (9000 / 10000.0) * 450 = 405.
            parent.price = (int) ((10000 - parent.timeout) / 10000.0 * parent.price);
            AdReporter.reportLoaded("yt", parent.price, parent.timeout, placementId, tag);
            if (callback != null) {
                callback.onSuccess("yt", placementId, parent.price);
            }
        }
    }

    @Override
    public void onTimeOut() {
        // A timeout finishes the load as an error with "timeOut", so an ad that arrives afterwards
        // is ignored.
        if (!parent.finished) {
            parent.finished = true;
            AdReporter.reportError("yt", placementId, tag, "timeOut");
            StringUtil.appendTwoAndLog(StringUtil.newBuilder("yt-"), placementId, "-timeOut", parent.logTag);
            if (callback != null) {
                callback.onError("yt", placementId);
            }
        }
    }
}
