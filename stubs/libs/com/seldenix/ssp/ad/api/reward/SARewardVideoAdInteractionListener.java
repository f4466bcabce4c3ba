// Stand-in for the seldenix ad SDK entry point (its names are minified) (not served): called members only, every load reports no fill.
package com.seldenix.ssp.ad.api.reward;

public interface SARewardVideoAdInteractionListener {
    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onVideoComplete();

    void onVideoError();

    void onRewardVerify();
}
