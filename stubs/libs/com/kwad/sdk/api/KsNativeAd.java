// Stand-in for the Kuaishou ad SDK (not served): called members only, every load reports no fill.
package com.kwad.sdk.api;

/** Never handed out: every native load fails. */
public interface KsNativeAd {
}
