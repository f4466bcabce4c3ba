/*
 * Receives the "ks" reward video load result and hands it to KsLoadResult. KsLoadResult checks the
 * per-id flag, keeps the first ad on holder.rewardVideoAd and reports success with
 * holder.bidPrice. It takes a Context rather than an Activity, along with the position id and
 * reward listener.
 */
package cj.mobile.adapter2;

import android.content.Context;

import cj.mobile.common.AdLoadCallback;
import cj.mobile.listener.CJRewardListener;

import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;

import java.util.List;

/** Load result of one "ks" reward video (see {@link KsLoadResult}). */
public class KsLoadListener extends KsLoadResult<KsRewardVideoAd> implements KsLoadManager.RewardVideoAdListener {
    public final Context context;
    public final String posId;
    public final CJRewardListener rewardListener;

    public KsLoadListener(KsAdController holder, String adId, String requestId, AdLoadCallback loadCallback, Context context, String posId, CJRewardListener rewardListener) {
        // holder.slotName is used as the error log name, as in the draw listener.
        super(holder, adId, requestId, loadCallback, holder.slotName);
        this.context = context;
        this.posId = posId;
        this.rewardListener = rewardListener;
    }

    @Override
    public void onRewardVideoAdLoad(List<KsRewardVideoAd> ads) {
        loaded(ads, ad -> holder.rewardVideoAd = ad);
    }
}
