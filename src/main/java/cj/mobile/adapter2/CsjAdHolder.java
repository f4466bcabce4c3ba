/*
 * Keeps one "csj"/"gm" slot's loaded ad objects, pricing fields and load state, shared by its load
 * listeners, a main-thread timeout and the show helpers. Listeners such as
 * CsjFullScreenVideoListener and GmAdLoadListener check and set resultFlags for their id, which is
 * the same map the timeout handler checks, so each id settles once. The show and bind methods
 * store the ad and attach SDK listeners that report show and click and then notify the facade's
 * listener. destroy releases the express ad and drops every reference.
 */
package cj.mobile.adapter2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;

import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.listener.CJBannerListener;
import cj.mobile.listener.CJNativeExpressListener;
import cj.mobile.listener.CJRewardListener;
import cj.mobile.listener.CJSplashListener;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-id state of one "csj"/"gm" load. resultFlags[id] turns true once a result or the timeout
 * is reported for the id.
 */
public class CsjAdHolder {
    /**
     * Platform name passed to every report and callback made from this holder. The listeners read
     * it too, so it decides how their results are tagged.
     */
    public String platform = "csj";
    public String codeId;
    public String adType;
    public String logTag;
    public String requestId;
    public String sceneId;
    public String userId;
    public String extend;
    public int price;
    public int priority;
    public int discount;
    public int mediaId;
    public int messageWhat = 1;
    public boolean isServiceShow;
    public AdLoadCallback loadCallback;
    public CSJSplashAd splashAd;
    public TTRewardVideoAd rewardVideoAd;
    public TTFullScreenVideoAd fullScreenVideoAd;
    public TTNativeExpressAd expressAd;
    public View expressAdView;
    /**
     * get is overridden to return false for an id with no entry or a null value, so callers can
     * unbox it in an if without a null check. With a plain HashMap, an unknown id would unbox null
     * and throw NullPointerException.
     */
    public Map<String, Boolean> resultFlags = new HashMap<String, Boolean>() {
        @Override
        public Boolean get(Object key) {
            Boolean v = super.get(key);
            return v != null && v;
        }
    };
    /**
     * Main-looper handler, and msg.obj must be the id as a String. If a listener already settled
     * the id, it returns. Otherwise it marks the id, reports "timeOut" with requestId and, when
     * loadCallback is set, fails the id. Example: a timeout for "X" that comes after
     * onFullScreenVideoCached for "X" does nothing.
     */
    public Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            String id = (String) msg.obj;
            if (resultFlags.get(id)) {
                return;
            }
            resultFlags.put(id, true);
            AdReporter.reportError(platform, id, requestId, "timeOut");
            if (loadCallback != null) {
                loadCallback.onError(platform, id);
            }
        }
    };

    /**
     * Stores the splash and attaches its listener. Show and click are reported with price,
     * discount and slotId in the last position before the facade listener hears them, and close is
     * only forwarded.
     */
    public void showSplash(final Context context, CSJSplashAd ad, final String slotId, final String posId, final CJSplashListener listener) {
        this.splashAd = ad;
        ad.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
            @Override
            public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                AdReporter.reportShow(context, posId, platform, codeId, price, discount, "", slotId);
                listener.onShow();
            }

            @Override
            public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                AdReporter.reportClick(context, posId, platform, codeId, price, discount, "", slotId);
                listener.onClick();
            }

            @Override
            public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {
                listener.onClose();
            }
        });
    }

    /**
     * sceneId is the ad position id and posId the request id, as CsjRewardVideoListener passes them.
     */
    public void bindRewardAd(final Context context, final String sceneId, final String posId, TTRewardVideoAd ad, final CJRewardListener listener) {
        this.rewardVideoAd = ad;
        ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                // Unlike the splash and banner paths, the show report passes mediaId and extend.
                // The listener then gets onShow followed by onVideoStart.
                AdReporter.reportShow(context, sceneId, platform, codeId, price, mediaId, extend, posId);
                listener.onShow();
                listener.onVideoStart();
            }

            @Override
            public void onAdVideoBarClick() {
                AdReporter.reportClick(context, sceneId, platform, codeId, price, mediaId, extend, posId);
                listener.onClick();
            }

            @Override
            public void onAdClose() {
                listener.onClose();
            }

            @Override
            public void onVideoComplete() {
                listener.onVideoEnd();
            }

            @Override
            public void onVideoError() {
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
            }

            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                // The reward reaches the listener, with codeId, only when the SDK marks it valid.
                if (isRewardValid) {
                    listener.onReward(codeId);
                }
            }

            @Override
            public void onSkippedVideo() {
            }
        });
    }

    /**
     * Only stores the ad and fetches its express view; no listener is attached here.
     */
    public void bindExpressAd(Context context, String posId, String sceneId, TTNativeExpressAd ad, AdLoadCallback callback, CJNativeExpressListener listener) {
        this.expressAd = ad;
        this.expressAdView = ad.getExpressAdView();
    }

    /**
     * The load settles when the banner has rendered: callback hears the render result, listener
     * the show, click and close.
     */
    public void showBanner(final Activity activity, TTNativeExpressAd ad, final String slotId, final String posId, final CJBannerListener listener, final AdLoadCallback callback) {
        this.expressAd = ad;
        this.expressAdView = ad.getExpressAdView();
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                AdReporter.reportClick(activity, posId, platform, codeId, price, discount, "", slotId);
                listener.onClick();
            }

            @Override
            public void onAdShow(View view, int type) {
                AdReporter.reportShow(activity, posId, platform, codeId, price, discount, "", slotId);
                listener.onShow();
            }

            // The render callbacks settle the load directly and neither read nor set resultFlags.
            // A failure is reported through reportFail with the SDK code.
            @Override
            public void onRenderFail(View view, String message, int code) {
                AdReporter.reportFail(platform, codeId, slotId, code);
                callback.onError(platform, codeId);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Success carries price, not priority, as the bid value.
                callback.onSuccess(platform, codeId, price);
            }

            @Override
            public void onAdDismiss() {
                listener.onClose();
            }
        });
    }

    /**
     * Only the express ad gets an SDK destroy call, and the other ads are just dereferenced.
     * expressAdView is cleared with them so no view of a destroyed ad stays held.
     */
    public void destroy() {
        if (expressAd != null) {
            expressAd.destroy();
        }
        splashAd = null;
        rewardVideoAd = null;
        fullScreenVideoAd = null;
        expressAd = null;
        expressAdView = null;
    }
}
