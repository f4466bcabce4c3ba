// Stand-in for the Kuaishou ad SDK (not served): called members only, every load reports no fill.
package com.kwad.sdk.api;

import android.app.Activity;

/** Never handed out: every full-screen load fails. */
public interface KsFullScreenVideoAd {
    void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config);
}
