// Stand-in for the alratec ad SDK entry point (its names are minified) (not served): called members only, every load reports no fill.
package com.alratec.ad;

import android.app.Activity;
import android.view.ViewGroup;

/** A splash or interstitial ad; never handed out, since this build starts no such load. */
public abstract class s_2 {
    public abstract void w(ViewGroup container);

    public abstract void w(Activity activity);

    public abstract void destroy();
}
