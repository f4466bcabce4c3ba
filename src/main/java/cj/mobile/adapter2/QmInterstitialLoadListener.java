/*
 * Settles an interstitial load for one placement once, through holder.finished. A loaded ad is
 * stored on the holder. In bidding mode a positive eCPM below bestPrice is rejected; otherwise it
 * replaces bestPrice. bestPrice is then discounted, reported and passed to the callback. A null ad
 * or an SDK failure is reported as a failure.
 */
package cj.mobile.adapter2;

import com.hailiang.advlib.core.AdRequestParam;
import com.hailiang.advlib.core.IMultiAdObject;

import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.util.StringUtil;

public class QmInterstitialLoadListener implements AdRequestParam.ADLoadListener {
    private final HailiangAdapter holder;
    private final String placementId;
    private final String slotId;
    private final AdLoadCallback callback;

    public QmInterstitialLoadListener(HailiangAdapter holder, String placementId, String slotId, AdLoadCallback callback) {
        this.holder = holder;
        this.placementId = placementId;
        this.slotId = slotId;
        this.callback = callback;
    }

    /**
     * The ad is stored on the holder before the null check, so adObject can be null afterward.
     */
    @Override
    public void onADLoaded(IMultiAdObject iMultiAdObject) {
        if (holder.finished) {
            return;
        }
        holder.finished = true;
        holder.adObject = iMultiAdObject;
        if (iMultiAdObject != null) {
            // The bidding check runs only when the eCPM is positive; otherwise the configured
            // bestPrice is kept.
            if (holder.biddingEnabled && iMultiAdObject.getECPM() > 0) {
                int ecpm = holder.adObject.getECPM();
                if (ecpm < holder.bestPrice) {
                    // statusCode "100" marks a rejection by the bidding floor; rejecting for this
                    // reason calls callback.onError without a null check.
                    holder.statusCode = "100";
                    AdReporter.reportFail("qm", placementId, slotId, "bidding-eCpm<后台设定");
                    StringUtil.join(StringUtil.join("qm-"), placementId, "-bidding-eCpm<后台设定", holder.logTag);
                    callback.onError("qm", placementId);
                    return;
                }
                holder.bestPrice = ecpm;
            }
            // Applies the discount with truncation: bestPrice 600 with discount 2500 gives 600 *
            // 0.75 = 450. The discounted value is what gets reported and passed to onSuccess.
            holder.bestPrice = (int) (holder.bestPrice * ((10000 - holder.discount) / (double) 10000));
            AdReporter.reportPrice("qm", holder.bestPrice, holder.discount, placementId, slotId);
            callback.onSuccess("qm", placementId, holder.bestPrice);
        } else {
            AdReporter.reportFail("qm", placementId, slotId, "AD=null");
            StringUtil.join(StringUtil.join("qm-"), placementId, "-AD=null", holder.logTag);
            if (callback != null) {
                callback.onError("qm", placementId);
            }
        }
    }

    /**
     * Ignored once finished is set; otherwise the SDK's message is reported as the failure reason.
     */
    @Override
    public void onAdFailed(String message) {
        if (holder.finished) {
            return;
        }
        holder.finished = true;
        AdReporter.reportFail("qm", placementId, slotId, message);
        StringUtil.join(new StringBuilder().append("qm-"), placementId, "-", message, "interstitial");
        callback.onError("qm", placementId);
    }
}
