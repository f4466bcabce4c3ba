// Stand-in for the CSJ/Pangle ad SDK (not served): called members only, every load reports no fill.
package com.bytedance.sdk.openadsdk;

import android.view.ViewGroup;
import android.view.View;

/** Never handed out: every splash load fails. */
public abstract class CSJSplashAd {
    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    public abstract View getSplashView();

    public abstract void showSplashView(ViewGroup container);

    public abstract void setSplashAdListener(SplashAdListener listener);
}
