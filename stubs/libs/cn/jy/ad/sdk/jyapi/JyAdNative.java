// Stand-in for the JY ad SDK (not served): called members only, every load reports no fill.
package cn.jy.ad.sdk.jyapi;

import java.util.List;

/** The load listeners; this build starts no JY load. */
public class JyAdNative {
    public interface SplashAdLoadListener {
        void onError(int code, String message);

        void onSplashAdLoad(JySplash ad);
    }

    public interface InterstitialAdLoadListener {
        void onError(int code, String message);

        void onInterstitialAdLoad(JyInterstitial ad);
    }

    public interface RewardVideoAdLoadListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(JyRewardVideo ad);
    }

    public interface BannerAdLoadListener {
        void onError(int code, String message);

        void onBannerAdLoad(JyBanner ad);
    }

    public interface NativeExpressAdLoadListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<JyNativeExpress> ads);
    }
}
