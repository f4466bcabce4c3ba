// Stand-in for the Sigmob ad SDK (not served): called members only, every load reports no fill.
package com.sigmob.windad.Splash;

import android.view.ViewGroup;

/** Never handed out: this build starts no Sigmob splash load. */
public abstract class WindSplashAD {
    public abstract void show(ViewGroup container);

    public abstract void destroy();
}
