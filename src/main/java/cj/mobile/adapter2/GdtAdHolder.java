package cj.mobile.adapter2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;

import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;

import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.splash.SplashAD;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-id state of one "gdt" load. timeoutFlags[id] turns true once a result or the timeout is
 * reported, so each load reports once.
 */
public class GdtAdHolder {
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
    public boolean volumeOn;
    public boolean soundEnabled;
    public AdLoadCallback loadCallback;
    public SplashAD splashAd;
    public RewardVideoAD rewardVideoAD;
    public UnifiedInterstitialAD unifiedInterstitialAd;
    public UnifiedBannerView bannerView;
    public NativeUnifiedADData adData;
    public View adView;
    public Map<String, Boolean> timeoutFlags = new HashMap<>();
    public Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            String id = (String) msg.obj;
            if (!markDone(id)) {
                return;
            }
            AdReporter.reportError("gdt", id, requestId, "timeOut");
            if (loadCallback != null) {
                loadCallback.onError("gdt", id);
            }
        }
    };

    /**
     * True for the first result of the id; later ones are dropped.
     */
    public boolean markDone(String id) {
        if (Boolean.TRUE.equals(timeoutFlags.get(id))) {
            return false;
        }
        timeoutFlags.put(id, Boolean.TRUE);
        return true;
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

    public void destroy() {
        if (unifiedInterstitialAd != null) {
            unifiedInterstitialAd.destroy();
        }
        splashAd = null;
        rewardVideoAD = null;
        unifiedInterstitialAd = null;
    }
}
