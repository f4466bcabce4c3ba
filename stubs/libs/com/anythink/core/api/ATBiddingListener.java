// Stand-in for the TopOn ad SDK (not served): called members only, every load reports no fill.
package com.anythink.core.api;

public interface ATBiddingListener {
    void onC2SBidResult(ATBiddingResult result);
}
