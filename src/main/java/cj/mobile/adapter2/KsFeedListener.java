/*
 * Receives the "ks" feed banner load result and passes it through KsLoadResult. KsLoadResult
 * admits only the first result per id, stores the first ad on holder.feedAd and tells the load
 * callback. The activity, position id and banner listener are kept here too.
 */
package cj.mobile.adapter2;

import android.app.Activity;

import cj.mobile.common.AdLoadCallback;
import cj.mobile.listener.CJBannerListener;

import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;

import java.util.List;

/** Load result of one "ks" feed banner (see {@link KsLoadResult}). */
public class KsFeedListener extends KsLoadResult<KsFeedAd> implements KsLoadManager.FeedAdListener {
    public final Activity activity;
    public final String posId;
    public final CJBannerListener bannerListener;

    public KsFeedListener(KsAdController holder, String adId, String requestId, AdLoadCallback loadCallback, Activity activity, String posId, CJBannerListener bannerListener) {
        // holder.reportId becomes the last field of each error log line for this load.
        super(holder, adId, requestId, loadCallback, holder.reportId);
        this.activity = activity;
        this.posId = posId;
        this.bannerListener = bannerListener;
    }

    @Override
    public void onFeedAdLoad(List<KsFeedAd> ads) {
        loaded(ads, ad -> holder.feedAd = ad);
    }
}
