// Stand-in for the alratec ad SDK entry point (its names are minified) (not served): called members only, every load reports no fill.
package com.alratec.ad;

public interface RewardVideoAdListener {
    void onAdFailedToLoad(int code);

    void onAdLoaded();

    void onAdShown();

    void onAdClicked();

    void onAdClosed();

    void onRewarded(String result);
}
