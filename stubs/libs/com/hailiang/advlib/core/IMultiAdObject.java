// Stand-in for the Hailiang ad SDK (not served): called members only, every load reports no fill.
package com.hailiang.advlib.core;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

/** Never handed out: every load fails. */
public interface IMultiAdObject {
    interface SplashEventListener {
        void onObShow();

        void onObClicked();

        void onObSkip();

        void onObTimeOver();
    }

    interface ADEventListener {
        void onADExposed();

        void onAdClick();

        void onAdFailed(String message);
    }

    interface MediaStateListener {
        void onVideoReady();

        void onVideoStart();

        void onVideoPause();

        void onVideoResume();

        void onVideoStop();

        void onVideoCompleted();
    }

    interface ADStateListener {
        void onAdEvent(int event, Bundle bundle);
    }

    int getECPM();

    void setADStateListener(ADStateListener listener);

    void bindView(ViewGroup container, ADEventListener listener);

    void winNotice(int price);

    void lossNotice(int price, String reason, String winner);

    void destroy();

    void showSplashView(ViewGroup container, SplashEventListener listener);

    void showInteractionAd(Activity activity, AdRequestParam.ADInteractionListener listener);

    void showRewardVideo(Activity activity, AdRequestParam.ADRewardVideoListener listener);
}
