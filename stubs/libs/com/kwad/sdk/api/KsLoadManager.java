// Stand-in for the Kuaishou ad SDK (not served): called members only, every load reports no fill.
package com.kwad.sdk.api;

import java.util.List;

public class KsLoadManager {
    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);
    }

    public interface InterstitialAdListener {
        void onError(int code, String msg);

        void onInterstitialAdLoad(List<KsInterstitialAd> ads);
    }

    public interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }

    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> ads);
    }

    public void loadConfigFeedAd(KsScene scene, final FeedAdListener listener) {
        NoFill.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(NoFill.CODE, NoFill.MSG);
            }
        });
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> ads);
    }

    public void loadFullScreenVideoAd(KsScene scene, final FullScreenVideoAdListener listener) {
        NoFill.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(NoFill.CODE, NoFill.MSG);
            }
        });
    }

    public interface DrawAdListener {
        void onError(int code, String msg);

        void onDrawAdLoad(List<KsDrawAd> ads);
    }

    public void loadDrawAd(KsScene scene, final DrawAdListener listener) {
        NoFill.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(NoFill.CODE, NoFill.MSG);
            }
        });
    }

    public void loadRewardVideoAd(KsScene scene, final RewardVideoAdListener listener) {
        NoFill.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(NoFill.CODE, NoFill.MSG);
            }
        });
    }

    public void loadInterstitialAd(KsScene scene, final InterstitialAdListener listener) {
        NoFill.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(NoFill.CODE, NoFill.MSG);
            }
        });
    }

    public void loadSplashScreenAd(KsScene scene, final SplashScreenAdListener listener) {
        NoFill.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(NoFill.CODE, NoFill.MSG);
            }
        });
    }

    /**
     * Unlike the loads above, this returns at once. It hands back a new page on each call, ignores
     * the scene, and the page's fragment shows nothing.
     */
    public KsContentPage loadContentPage(KsScene scene) {
        return new KsContentPage();
    }
}
