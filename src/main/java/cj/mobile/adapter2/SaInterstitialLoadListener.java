/*
 * Handles an interstitial load for one placement and settles it once through holder.finished. An
 * error or a null ad is reported as a failure. In bidding mode an eCPM string that is present is
 * parsed and checked against holder.price. The accepted ad is stored, and an interaction listener
 * is registered through k. It reports show and click and forwards show, click and dismiss to the
 * interstitial listener. The price is then scaled by holder.timeout, reported and passed to the
 * callback.
 */
package cj.mobile.adapter2;

import android.content.Context;

import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.listener.CJInterstitialListener;
import cj.mobile.util.StringUtil;

import com.seldenix.ssp.ad.api.interstitial.SAInterstitialAdInteractionListener;
import com.seldenix.ssp.ad.api.interstitial.SAInterstitialAdLoadListener;

import com.seldenix.ssp.ad.api.a_2;

/**
 * 联盟 SAInterstitialAdLoadListener 插屏加载回调。
 */
public class SaInterstitialLoadListener implements SAInterstitialAdLoadListener {
    /**
     * Shared adapter: finished settles the outcome, bannerAd keeps the ad, and price, timeout and
     * slotId feed the reports.
     */
    private final AllianceAdapter holder;
    private final String placementId;
    private final String slotId;
    private final AdLoadCallback callback;
    private final Context context;
    private final String scene;
    private final CJInterstitialListener interstitialListener;

    public SaInterstitialLoadListener(AllianceAdapter holder, String placementId, String slotId, AdLoadCallback callback,
                                      Context context, String scene, CJInterstitialListener interstitialListener) {
        this.holder = holder;
        this.placementId = placementId;
        this.slotId = slotId;
        this.callback = callback;
        this.context = context;
        this.scene = scene;
        this.interstitialListener = interstitialListener;
    }

    /**
     * Resource loading does not affect the outcome.
     */
    @Override
    public void onResourceLoad() {
    }

    /**
     * The error is reported with the SDK message rather than the code.
     */
    @Override
    public void onError(int code, String message) {
        if (!holder.finished) {
            holder.finished = true;
            AdReporter.reportFail("yt", placementId, slotId, message);
            StringUtil.join(StringUtil.join("yt-"), placementId, "-", message, holder.logTag);
            if (callback != null) {
                callback.onError("yt", placementId);
            }
        }
    }

    @Override
    public void onInterstitialAdLoad(a_2 allianceBannerAd) {
        if (holder.finished) {
            return;
        }
        holder.finished = true;
        // finished is already set, so a null ad ends the load as a failure.
        if (allianceBannerAd == null) {
            AdReporter.reportFail("yt", placementId, slotId, "ad=null");
            StringUtil.join(StringUtil.join("yt-"), placementId, "-ad=null", holder.logTag);
            if (callback != null) {
                callback.onError("yt", placementId);
            }
            return;
        }

        // The bidding check runs only for a non-null, non-empty eCPM string; otherwise
        // holder.price stays as configured. For example, with a floor of 300, the string "280" is
        // rejected and "420" sets the price to 420.
        if (holder.isBidding) {
            if (allianceBannerAd.getECPM() != null && !allianceBannerAd.getECPM().equals("")) {
                int ecpm = Integer.parseInt(allianceBannerAd.getECPM());
                if (ecpm < holder.price) {
                    AdReporter.reportFail("yt", placementId, slotId, "bidding-eCpm<后台设定");
                    StringUtil.join(StringUtil.join("yt-"), placementId, "-bidding-eCpm<后台设定", holder.logTag);
                    if (callback != null) {
                        callback.onError("yt", placementId);
                    }
                    return;
                }
                holder.price = ecpm;
            }
        }

        // The ad is stored only after it passes the bidding check.
        holder.bannerAd = allianceBannerAd;
        // The listener passed to k forwards show, click and dismiss; ad errors and skipped video
        // are ignored.
        allianceBannerAd.k(new SAInterstitialAdInteractionListener() {
            @Override
            public void onAdShow() {
                // holder.timeout and holder.slotId are passed to the report along with the price
                // at show time.
                AdReporter.reportShow(context, scene, "yt", placementId, holder.price, holder.timeout, holder.slotId, slotId);
                interstitialListener.onShow();
            }

            @Override
            public void onAdClick() {
                AdReporter.reportClick(context, scene, "yt", placementId, holder.price, holder.timeout, holder.slotId, slotId);
                interstitialListener.onClick();
            }

            @Override
            public void onAdError(int code, String message) {

            }

            @Override
            public void onAdDismiss() {
                interstitialListener.onClose();
            }

            @Override
            public void onSkippedVideo() {

            }
        });

        // holder.timeout is used here as the basis-point discount: price 420 with timeout 1000
        // gives (9000 / 10000) * 420 = 378.
        holder.price = (int) ((10000 - holder.timeout) / (double) 10000 * holder.price);
        // The reported price is the discounted value, the same value passed to onSuccess.
        AdReporter.reportPrice("yt", holder.price, holder.timeout, placementId, slotId);
        if (callback != null) {
            callback.onSuccess("yt", placementId, holder.price);
        }
    }
}
