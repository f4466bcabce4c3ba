// Stand-in for the Kuaishou ad SDK (not served): called members only, every load reports no fill.
package com.kwad.sdk.api;

import android.app.Activity;

import com.kwad.sdk.api.model.AdExposureFailedReason;

/** Never handed out: every reward load fails. */
public interface KsRewardVideoAd {
    void showRewardVideoAd(Activity activity, KsVideoPlayConfig config);

    void setBidEcpm(int price, int lossPrice);

    void reportAdExposureFailed(int status, AdExposureFailedReason reason);
}
