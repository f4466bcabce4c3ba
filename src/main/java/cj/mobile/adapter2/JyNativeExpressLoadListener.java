/*
 * Loads a native express ad for one placement. Only the first ad in the list is kept, and the
 * outcome is decided when that ad renders. An SDK error or a render failure reports a failure and
 * calls the callback. A render success applies the bidding floor check, reports the price,
 * discounts it and passes it to the callback. An interaction listener reports show and click and
 * forwards show, click and close, each with the ad's view.
 */
package cj.mobile.adapter2;

import android.content.Context;
import android.view.View;

import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.listener.CJNativeExpressListener;
import cj.mobile.util.StringUtil;

import cn.jy.ad.sdk.jyapi.JyAdNative;
import cn.jy.ad.sdk.jyapi.JyNativeExpress;

import java.util.List;

public class JyNativeExpressLoadListener implements JyAdNative.NativeExpressAdLoadListener {
    /**
     * Shared holder: finished settles the single outcome, nativeExpressAd keeps the ad, and price,
     * discount and timeout feed the reports.
     */
    private final JyAdHolder holder;
    private final String placementId;
    private final String slotId;
    private final AdLoadCallback callback;
    private final Context context;
    private final String scene;
    private final CJNativeExpressListener nativeExpressListener;

    public JyNativeExpressLoadListener(JyAdHolder holder, String placementId, String slotId, AdLoadCallback callback,
                                       Context context, String scene, CJNativeExpressListener nativeExpressListener) {
        this.holder = holder;
        this.placementId = placementId;
        this.slotId = slotId;
        this.callback = callback;
        this.context = context;
        this.scene = scene;
        this.nativeExpressListener = nativeExpressListener;
    }

    /**
     * Only the first terminal event is handled; statusCode 2 marks the error.
     */
    @Override
    public void onError(int code, String message) {
        if (!holder.finished) {
            StringUtil.join(StringUtil.join(StringUtil.join("jy-"), placementId, "-", code, "-"), message, "splash");
            holder.finished = true;
            holder.statusCode = 2;
            AdReporter.reportFail("jy", placementId, slotId, code);
            if (callback != null) {
                callback.onError("jy", placementId);
            }
        }
    }

    /**
     * This handler does not check or set finished, so the outcome is decided by onError or by the
     * render listener.
     */
    @Override
    public void onNativeExpressAdLoad(List<JyNativeExpress> list) {

        // An empty or null list is reported with the reason "list=null".
        if (list == null || list.size() == 0) {
            StringUtil.join(StringUtil.join("jy-"), placementId, "---list.size()=0", holder.logTag);
            AdReporter.reportFail("jy", placementId, slotId, "list=null");
            if (callback != null) {
                callback.onError("jy", placementId);
            }
            return;
        }

        // Only the first ad is used; any others are ignored.
        holder.nativeExpressAd = list.get(0);
        holder.nativeExpressAd.setRenderListener(new JyNativeExpress.RenderListener() {
            @Override
            public void onRenderFail(View view, int code, String message) {
                if (holder.finished) {
                    return;
                }
                holder.finished = true;
                StringUtil.join(StringUtil.join(StringUtil.join("jy-"), placementId, "-", code, "-"), message, "splash");
                holder.finished = true;
                AdReporter.reportFail("jy", placementId, slotId, code);
                if (callback != null) {
                    callback.onError("jy", placementId);
                }
            }

            @Override
            public void onRenderSuccess(View view, float v, float v1) {
                // finished ensures that only one of render success or failure, or an earlier
                // onError, produces the outcome.
                if (holder.finished) {
                    return;
                }
                holder.finished = true;
                // In bidding mode the ad's eCPM must be at least holder.price. If it is, it
                // becomes the new price; for example, a floor of 200 with an eCPM of 350 gives a
                // price of 350.
                if (holder.isBidding) {
                    int nEcpm = holder.nativeExpressAd.getEcpm();
                    if (nEcpm < holder.price) {
                        AdReporter.reportFail("jy", placementId, slotId, "bidding-eCpm<后台设定");
                        StringUtil.join(StringUtil.join("jy-"), placementId, "-bidding-eCpm<后台设定", holder.logTag);
                        if (callback != null) {
                            callback.onError("jy", placementId);
                        }
                        return;
                    }
                    holder.price = nEcpm;
                }
                // The undiscounted price is reported first; the callback then gets it scaled by
                // (10000 - discount) / 10000 and truncated.
                AdReporter.reportPrice("jy", holder.price, holder.discount, placementId, slotId);
                holder.price = (int) ((10000 - holder.discount) / (double) 10000 * holder.price);
                if (callback != null) {
                    callback.onSuccess("jy", placementId, holder.price);
                }
            }
        });
        // Each event passes the ad's current view from getAdView to nativeExpressListener.
        holder.nativeExpressAd.setAdInteractionListener(new JyNativeExpress.AdInteractionListener() {
            @Override
            public void onAdShow() {
                AdReporter.reportShow(context, scene, "jy", placementId, holder.price, holder.discount, holder.timeout, slotId);
                nativeExpressListener.onShow(holder.nativeExpressAd.getAdView());
            }

            @Override
            public void onAdClicked() {
                AdReporter.reportClick(context, scene, "jy", placementId, holder.price, holder.discount, holder.timeout, slotId);
                nativeExpressListener.onClick(holder.nativeExpressAd.getAdView());
            }

            @Override
            public void onAdClose() {
                nativeExpressListener.onClose(holder.nativeExpressAd.getAdView());
            }
        });
        // render is called only after both listeners are attached, so the render outcome reaches
        // the listener set above.
        holder.nativeExpressAd.render();

    }
}
