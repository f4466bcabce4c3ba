// Stand-in for the seldenix ad SDK entry point (its names are minified) (not served): called members only, every load reports no fill.
package com.seldenix.ssp.ad.api;

/** The ad slot: size (s, t, u, v) and slot id (z). */
public class e {
    public void s(int value) {
    }

    public void t(int value) {
    }

    public void u(int value) {
    }

    public void v(int value) {
    }

    public void z(String slotId) {
    }
}
