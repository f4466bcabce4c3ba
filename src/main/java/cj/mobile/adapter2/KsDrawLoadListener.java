/*
 * Receives the "ks" draw-ad load result for the video flow and hands it to KsLoadResult.
 * KsLoadResult checks the holder's per-id flag, keeps the first ad on holder.drawAd and calls the
 * load callback. The activity, position id and flow listener are stored with it.
 */
package cj.mobile.adapter2;

import android.app.Activity;

import cj.mobile.common.AdLoadCallback;
import cj.mobile.listener.CJVideoFlowListener;

import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsLoadManager;

import java.util.List;

/** Load result of one "ks" draw ad of the video flow (see {@link KsLoadResult}). */
public class KsDrawLoadListener extends KsLoadResult<KsDrawAd> implements KsLoadManager.DrawAdListener {
    public final Activity activity;
    public final String posId;
    public final CJVideoFlowListener flowListener;

    public KsDrawLoadListener(KsAdController holder, String adId, String requestId, AdLoadCallback loadCallback, Activity activity, String posId, CJVideoFlowListener flowListener) {
        // This listener uses holder.slotName as the error log name, where the full-screen and feed
        // listeners use reportId.
        super(holder, adId, requestId, loadCallback, holder.slotName);
        this.activity = activity;
        this.posId = posId;
        this.flowListener = flowListener;
    }

    @Override
    public void onDrawAdLoad(List<KsDrawAd> ads) {
        loaded(ads, ad -> holder.drawAd = ad);
    }
}
