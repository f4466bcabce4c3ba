/*
 * Receives the "ks" full-screen video load result and hands it to KsLoadResult. KsLoadResult
 * checks the holder's per-id flag, keeps the first ad on holder.fullScreenAd and tells the load
 * callback. The activity, position id and full-screen listener are stored alongside.
 */
package cj.mobile.adapter2;

import android.app.Activity;

import cj.mobile.common.AdLoadCallback;
import cj.mobile.listener.CJFullListener;

import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;

import java.util.List;

/** Load result of one "ks" full-screen video (see {@link KsLoadResult}). */
public class KsAdLoadListener extends KsLoadResult<KsFullScreenVideoAd> implements KsLoadManager.FullScreenVideoAdListener {
    public final Activity activity;
    public final String posId;
    public final CJFullListener fullListener;

    public KsAdLoadListener(KsAdController holder, String adId, String requestId, AdLoadCallback loadCallback, Activity activity, String posId, CJFullListener fullListener) {
        // holder.reportId is passed as the name that ends each error log line written by
        // KsLoadResult.onError.
        super(holder, adId, requestId, loadCallback, holder.reportId);
        this.activity = activity;
        this.posId = posId;
        this.fullListener = fullListener;
    }

    @Override
    public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> ads) {
        loaded(ads, ad -> holder.fullScreenAd = ad);
    }
}
