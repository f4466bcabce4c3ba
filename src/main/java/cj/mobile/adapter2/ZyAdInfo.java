/*
 * Holds one "zy" load's settings, ad objects and the timedOut flag shared by the reward listener
 * and the timeout handler. Whichever of load, error or timeout comes first sets timedOut, after
 * which the others return at once. The flag is one per holder, not per id. reportWin and
 * reportLoss forward the bid outcome unchanged.
 */
package cj.mobile.adapter2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;

import com.alratec.ad.q_2;
import com.alratec.ad.s_2;

/**
 * Per-id state of one "zy" load. timedOut turns true once a result or the timeout is reported.
 */
public class ZyAdInfo {
    public boolean isBidding;
    public int price;
    public int mediaId;
    public int sourceType;
    public String requestId;
    public String adTypeName;
    public String userId;
    public String extend;
    public boolean isServiceShow;
    /**
     * This is a boxed Boolean starting at false, and it is unboxed at each check.
     */
    public Boolean timedOut = false;
    public AdLoadCallback loadCallback;
    public s_2 splashAd;
    public s_2 octopusAd;
    public q_2 rewardAd;
    public Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // The message object must be the ad id String; it names the id in the timeout report
            // and in the callback.
            String id = (String) msg.obj;
            if (timedOut) {
                return;
            }
            timedOut = true;
            AdReporter.reportError("zy", id, requestId, "timeOut");
            if (loadCallback != null) {
                loadCallback.onError("zy", id);
            }
        }
    };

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
