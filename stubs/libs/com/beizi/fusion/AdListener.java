// Stand-in for the Beizi ad SDK (not served): called members only, every load reports no fill.
package com.beizi.fusion;

public interface AdListener {
    void onAdFailedToLoad(int code);

    void onAdLoaded();

    void onAdShown();

    void onAdClicked();

    void onAdClosed();

    void onAdTick(long millisUntilFinished);
}
