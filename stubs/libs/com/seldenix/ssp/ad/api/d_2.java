// Stand-in for the seldenix ad SDK entry point (its names are minified) (not served): called members only, every load reports no fill.
package com.seldenix.ssp.ad.api;

/** The init config. */
public class d_2 {
    public static class b_2 {
        public d_2 f() {
            return new d_2();
        }
    }
}
