/*
 * Holds one "tk" load's settings, ad objects and a single finished flag shared by the listeners
 * and the timeout handler. Whichever of load, error or timeout sets finished first is the only one
 * reported. The flag is not keyed by id, so one holder tracks one load at a time.
 */
package cj.mobile.adapter2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;

import com.anythink.banner.api.ATBannerView;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.splashad.api.ATSplashAd;

/**
 * Per-id state of one "tk" load. finished turns true once a result or the timeout is reported.
 */
public class TkAdInfo {
    public boolean isBidding;
    public int price;
    public int discount;
    public int mediaId;
    public String requestId;
    public String adTypeName;
    public String loadLog;
    public String userId;
    public String extend;
    public boolean isServiceShow;
    public boolean finished;
    public AdLoadCallback loadCallback;
    public ATSplashAd splashAd;
    public ATRewardVideoAd rewardVideoAd;
    public ATInterstitial atInterstitial;
    public ATBannerView bannerView;
    /**
     * Runs on the main looper. The message object must be the ad id String; it is cast without a
     * check and used in both the timeout report and the callback.
     */
    public Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            String id = (String) msg.obj;
            if (finished) {
                return;
            }
            finished = true;
            AdReporter.reportError("tk", id, requestId, "timeOut");
            // loadCallback may be null here, in which case only the timeout report is made.
            if (loadCallback != null) {
                loadCallback.onError("tk", id);
            }
        }
    };

    public void destroy() {
        splashAd = null;
        rewardVideoAd = null;
        atInterstitial = null;
    }
}
