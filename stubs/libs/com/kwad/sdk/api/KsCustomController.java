// Stand-in for the Kuaishou ad SDK (not served): called members only, every load reports no fill.
package com.kwad.sdk.api;

/** Its privacy switches are read by the real SDK only. */
public abstract class KsCustomController {
}
