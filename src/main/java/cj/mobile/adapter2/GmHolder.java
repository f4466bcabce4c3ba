package cj.mobile.adapter2;

import com.gt.sdk.api.InterstitialAd;
import com.gt.sdk.api.SplashAd;

/**
 * A "sy" (GT) ad; this build starts no GT load, so the ads stay null.
 */
public class GmHolder {
    public SplashAd splashAd;
    public InterstitialAd interstitialAd;

    public void sendWinNotification(int price, int secondPrice) {
    }

    public void sendLossNotification(int price, String winner) {
    }

    public void reportWin(int price, int secondPrice) {
        sendWinNotification(price, secondPrice);
    }

    public void reportLoss(int price, String winner) {
        sendLossNotification(price, winner);
    }
}
