// Stand-in for the alratec ad SDK entry point (its names are minified) (not served): called members only, every load reports no fill.
package com.alratec.ad;

import android.view.ViewGroup;

/** The splash ad; never handed out, since every load fails. */
public abstract class s_2 {
    public abstract void w(ViewGroup container);

    public abstract void destroy();
}
