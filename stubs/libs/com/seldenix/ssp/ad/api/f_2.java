// Stand-in for the seldenix ad SDK entry point (its names are minified) (not served): called members only, every load reports no fill.
package com.seldenix.ssp.ad.api;

import android.content.Context;
import android.app.Activity;

/** The SDK manager: init, version and the loader factory. */
public class f_2 {
    private static final f_2 INSTANCE = new f_2();

    public static void e(String appId, Context context, d_2 config) {
    }

    public static String c() {
        return "0";
    }

    public static f_2 b() {
        return INSTANCE;
    }

    public c_2 a(Activity activity) {
        return new c_2();
    }
}
