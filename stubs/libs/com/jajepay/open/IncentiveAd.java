// Stand-in for the Jajepay ad SDK (not served): called members only, every load reports no fill.
package com.jajepay.open;

import android.app.Activity;

/** Never handed out: this build starts no Jajepay load. */
public abstract class IncentiveAd {
    public abstract void showAd(Activity activity);

    public abstract void destroy();
}
