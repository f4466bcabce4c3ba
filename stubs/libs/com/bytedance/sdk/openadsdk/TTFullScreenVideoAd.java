// Stand-in for the CSJ/Pangle ad SDK (not served): called members only, every load reports no fill.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/** Never handed out: every full-screen load fails. */
public abstract class TTFullScreenVideoAd {
    public abstract void showFullScreenVideoAd(Activity activity);
}
