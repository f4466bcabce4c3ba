/*
 * Holds one "gdt" slot's ad objects of each kind, alongside the fields it inherits, and forwards
 * bid results to them. Win and loss notices go to each of the reward, splash and interstitial ads
 * that is non-null; banner and native ads get none. destroy releases the SDK objects that have a
 * destroy call, then drops every reference.
 */
package cj.mobile.adapter2;

import android.view.View;

import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.splash.SplashAD;

/**
 * Per-id state of one "gdt" load; timeoutFlags works as in PlatformAdHolder.
 */
public class GdtAdHolder extends PlatformAdHolder {
    public boolean volumeOn;
    public boolean soundEnabled;
    public SplashAD splashAd;
    public RewardVideoAD rewardVideoAD;
    public UnifiedInterstitialAD unifiedInterstitialAd;
    public UnifiedBannerView bannerView;
    public NativeUnifiedADData adData;
    public View adView;

    public GdtAdHolder() {
        super("gdt");
    }

    public void sendWinNotification(int price) {
        if (rewardVideoAD != null) {
            rewardVideoAD.sendWinNotification(price);
        }
        if (splashAd != null) {
            splashAd.sendWinNotification(price);
        }
        if (unifiedInterstitialAd != null) {
            unifiedInterstitialAd.sendWinNotification(price);
        }
    }

    public void sendLossNotification(int price, boolean bidding, String winner) {
        // Reason code handed to the SDK is 1 when bidding is true and 2 otherwise. For example,
        // sendLossNotification(500, false, w) passes 500, 2 and w to each held ad.
        int reason = bidding ? 1 : 2;
        if (rewardVideoAD != null) {
            rewardVideoAD.sendLossNotification(price, reason, winner);
        }
        if (splashAd != null) {
            splashAd.sendLossNotification(price, reason, winner);
        }
        if (unifiedInterstitialAd != null) {
            unifiedInterstitialAd.sendLossNotification(price, reason, winner);
        }
    }

    public void reportWin(int price) {
        sendWinNotification(price);
    }

    public void reportLoss(int price, boolean bidding, String winner) {
        sendLossNotification(price, bidding, winner);
    }

    /**
     * The interstitial, banner and native data are destroyed first; the splash and reward ads are
     * only dereferenced.
     */
    public void destroy() {
        if (unifiedInterstitialAd != null) {
            unifiedInterstitialAd.destroy();
        }
        if (bannerView != null) {
            bannerView.destroy();
        }
        if (adData != null) {
            adData.destroy();
        }
        bannerView = null;
        adData = null;
        adView = null;
        splashAd = null;
        rewardVideoAD = null;
        unifiedInterstitialAd = null;
    }
}
