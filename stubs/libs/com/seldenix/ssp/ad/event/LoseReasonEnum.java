// Stand-in for the seldenix ad SDK entry point (its names are minified) (not served): called members only, every load reports no fill.
package com.seldenix.ssp.ad.event;

public enum LoseReasonEnum {
    PRICE_LOW, LOAD_TIMEOUT
}
