/*
 * Forwards interstitial show, click and close events from the ad to the interstitial listener
 * stored on the HailiangAdapter, and reports show and click. The report values come from the
 * adapter's fields at the time each event fires. A failure event is ignored.
 */
package cj.mobile.adapter2;

import android.app.Activity;
import android.os.Bundle;

import cj.mobile.common.AdReporter;
import cj.mobile.listener.CJInterstitialListener;

import com.hailiang.advlib.core.AdRequestParam;

public class QmInterstitialInteractionListener implements AdRequestParam.ADInteractionListener {
    /**
     * The adapter provides the report fields and interstitialListener, both read at event time.
     */
    private final HailiangAdapter holder;
    private final Activity activity;

    public QmInterstitialInteractionListener(HailiangAdapter holder, Activity activity) {
        this.holder = holder;
        this.activity = activity;
    }

    /**
     * The report uses holder.bestPrice, which the load listener has already discounted, along with
     * holder.slotId, appId, discount, sceneId and posId.
     */
    @Override
    public void onADExposed() {
        AdReporter.reportShow(activity, holder.slotId, "qm",
                holder.appId, holder.bestPrice, holder.discount, holder.sceneId, holder.posId);
        // The listener is read from the holder on each event and skipped when null.
        CJInterstitialListener interstitialListener = holder.interstitialListener;
        if (interstitialListener != null) {
            interstitialListener.onShow();
        }
    }

    @Override
    public void onAdClick() {
        AdReporter.reportClick(activity, holder.slotId, "qm",
                holder.appId, holder.bestPrice, holder.discount, holder.sceneId, holder.posId);
        CJInterstitialListener interstitialListener = holder.interstitialListener;
        if (interstitialListener != null) {
            interstitialListener.onClick();
        }
    }

    @Override
    public void onAdClose(Bundle bundle) {
        CJInterstitialListener interstitialListener = holder.interstitialListener;
        if (interstitialListener != null) {
            interstitialListener.onClose();
        }
    }

    /**
     * A failure after loading produces neither a report nor a callback.
     */
    @Override
    public void onAdFailed(String message) {

    }
}
