/*
 * Handles a banner load for one placement and settles it once through holder.finished. An error or
 * a null banner is reported as a failure. In bidding mode a banner whose eCPM is below the
 * holder's floor price is also rejected; otherwise the eCPM becomes the price. The accepted banner
 * gets an interaction listener that forwards show, click and close events and reports show and
 * click. The price is then reported, discounted and passed to the callback.
 */
package cj.mobile.adapter2;

import android.content.Context;

import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.listener.CJBannerListener;
import cj.mobile.util.StringUtil;

import cn.jy.ad.sdk.jyapi.JyAdNative;
import cn.jy.ad.sdk.jyapi.JyBanner;

public class JyBannerLoadListener implements JyAdNative.BannerAdLoadListener {
    /**
     * Shared holder: finished and statusCode record the outcome, bannerAd keeps the banner, and
     * price, discount and timeout are used in the reports.
     */
    private final JyAdHolder holder;
    private final String placementId;
    private final String slotId;
    private final AdLoadCallback callback;
    private final CJBannerListener bannerListener;
    private final Context context;
    private final String scene;

    public JyBannerLoadListener(JyAdHolder holder, String placementId, String slotId, AdLoadCallback callback,
                                CJBannerListener bannerListener, Context context, String scene) {
        this.holder = holder;
        this.placementId = placementId;
        this.slotId = slotId;
        this.callback = callback;
        this.bannerListener = bannerListener;
        this.context = context;
        this.scene = scene;
    }

    /**
     * Handles the error only if no outcome has been recorded; statusCode is set to 2 and the
     * failure is reported with the SDK code.
     */
    @Override
    public void onError(int code, String message) {
        if (!holder.finished) {
            holder.statusCode = 2;
            StringUtil.join(StringUtil.join(StringUtil.join("jy-"), placementId, "-", code, "-"), message, holder.logTag);
            holder.finished = true;
            AdReporter.reportFail("jy", placementId, slotId, code);
            if (callback != null) {
                callback.onError("jy", placementId);
            }
        }
    }

    @Override
    public void onBannerAdLoad(JyBanner jyBanner) {
        if (holder.finished) {
            return;
        }
        holder.finished = true;
        // A null banner ends the load as a failure, because finished is already true at this
        // point.
        if (jyBanner == null) {
            StringUtil.join(StringUtil.join("jy-"), placementId, "---ad=null", holder.logTag);
            AdReporter.reportFail("jy", placementId, slotId, "ad=null");
            if (callback != null) {
                callback.onError("jy", placementId);
            }
            return;
        }

        holder.bannerAd = jyBanner;
        // In bidding mode holder.price serves as the floor. With a floor of 300, an eCPM of 250 is
        // rejected, and an eCPM of 400 replaces the price with 400.
        if (holder.isBidding) {
            int bEcpm = jyBanner.getEcpm();
            if (bEcpm < holder.price) {
                AdReporter.reportFail("jy", placementId, slotId, "bidding-eCpm<后台设定");
                StringUtil.join(StringUtil.join("jy-"), placementId, "-bidding-eCpm<后台设定", holder.logTag);
                if (callback != null) {
                    callback.onError("jy", placementId);
                }
                return;
            }
            holder.price = bEcpm;
        }
        // The interaction callbacks check bannerListener for null before forwarding events to it.
        holder.bannerAd.setAdInteractionListener(new JyBanner.AdInteractionListener() {
            @Override
            public void onAdShow() {
                if (bannerListener != null) {
                    bannerListener.onShow();
                }
                // holder.price is read when the show happens, not when this listener is set.
                AdReporter.reportShow(context, scene, "jy", placementId, holder.price, holder.discount, holder.timeout, slotId);
            }

            @Override
            public void onAdClicked() {
                if (bannerListener != null) {
                    bannerListener.onClick();
                }
                AdReporter.reportClick(context, scene, "jy", placementId, holder.price, holder.discount, holder.timeout, slotId);
            }

            @Override
            public void onAdClose() {
                if (bannerListener != null) {
                    bannerListener.onClose();
                }
            }
        });

        // The price is reported before the discount is applied, so the report gets the raw value.
        // For example, 400 with discount 1000 is reported as 400 and passed on as 360.
        AdReporter.reportPrice("jy", holder.price, holder.discount, placementId, slotId);
        holder.price = (int) ((10000 - holder.discount) / (double) 10000 * holder.price);
        if (callback != null) {
            callback.onSuccess("jy", placementId, holder.price);
        }
    }
}
