/*
 * Extends the shared per-id state with the three "sig" ad objects. reset must run before a new
 * load: it destroys any reward video and clears timeoutFlags so the new load's ids can report
 * again. Win and loss reports forward to the send methods with the price unchanged.
 */
package cj.mobile.adapter2;

import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAd;
import com.sigmob.windad.rewardVideo.WindRewardVideoAd;

/**
 * Per-id state of one "sig" load; timeoutFlags works as in PlatformAdHolder.
 */
public class SigAdHolder extends PlatformAdHolder {
    public WindSplashAD splashAd;
    public WindRewardVideoAd rewardVideoAd;
    public WindNewInterstitialAd interstitialAd;

    public SigAdHolder() {
        super("sig");
    }

    /**
     * Drops the previous ad before a new load.
     */
    public void reset() {
        if (rewardVideoAd != null) {
            rewardVideoAd.destroy();
        }
        rewardVideoAd = null;
        // Without this, an id already marked done would drop every result of the next load.
        timeoutFlags.clear();
    }

    public void sendWinNotification(int price) {
    }

    public void sendLossNotification(int price, String winner) {
    }

    public void reportWin(int price) {
        sendWinNotification(price);
    }

    public void reportLoss(int price, String winner) {
        sendLossNotification(price, winner);
    }
}
