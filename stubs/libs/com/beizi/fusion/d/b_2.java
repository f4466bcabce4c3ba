// Stand-in for the Beizi ad SDK (not served): called members only, every load reports no fill.
package com.beizi.fusion.d;

/** The SDK's app-version setting: a() resets it, a holds it. */
public class b_2 {
    public static String a = "";

    public static void a() {
    }
}
