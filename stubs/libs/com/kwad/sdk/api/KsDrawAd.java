// Stand-in for the Kuaishou ad SDK (not served): called members only, every load reports no fill.
package com.kwad.sdk.api;

import com.kwad.sdk.api.model.AdExposureFailedReason;

/** Never handed out: every draw load fails. */
public interface KsDrawAd {
    void setBidEcpm(int price, int lossPrice);

    void reportAdExposureFailed(int status, AdExposureFailedReason reason);
}
