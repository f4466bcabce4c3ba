package cj.mobile.adapter2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;

import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAd;
import com.sigmob.windad.rewardVideo.WindRewardVideoAd;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-id state of one "sig" load; timeoutFlags works as in GdtAdHolder.
 */
public class SigAdHolder {
    public boolean isBidding;
    public int price;
    public int discount;
    public int mediaId;
    public int sourceType;
    public String requestId;
    public String adTypeName;
    public String userId;
    public String extend;
    public boolean isServiceShow;
    public AdLoadCallback loadCallback;
    public WindSplashAD splashAd;
    public WindRewardVideoAd rewardVideoAd;
    public WindNewInterstitialAd interstitialAd;
    public Map<String, Boolean> timeoutFlags = new HashMap<>();
    public Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            String id = (String) msg.obj;
            if (!markDone(id)) {
                return;
            }
            AdReporter.reportError("sig", id, requestId, "timeOut");
            if (loadCallback != null) {
                loadCallback.onError("sig", id);
            }
        }
    };

    public boolean markDone(String id) {
        if (Boolean.TRUE.equals(timeoutFlags.get(id))) {
            return false;
        }
        timeoutFlags.put(id, Boolean.TRUE);
        return true;
    }

    /**
     * Drops the previous ad before a new load.
     */
    public void reset() {
        if (rewardVideoAd != null) {
            rewardVideoAd.destroy();
        }
        rewardVideoAd = null;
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
