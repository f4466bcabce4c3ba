/*
 * Holds the state for one "qm" request, shared with HailiangAdLoadListener and timeoutHandler.
 * finished ends the request once, adObject keeps the loaded ad, bestPrice holds first the floor
 * and then the discounted winning price, and statusCode records why the ad lost. timeoutHandler
 * both retries creating the ad request, through message 111, and reports timeouts. reportWin and
 * reportLoss act only when bidding is enabled and an ad exists, and they convert the discounted
 * price back before notifying the ad.
 */
package cj.mobile.adapter2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.listener.CJBannerListener;
import cj.mobile.listener.CJInterstitialListener;
import cj.mobile.listener.CJNativeExpressListener;
import cj.mobile.listener.CJRewardListener;
import cj.mobile.listener.CJSplashListener;
import cj.mobile.util.StringUtil;

import com.hailiang.advlib.api.AiClkAdManager;
import com.hailiang.advlib.core.AdRequestParam;
import com.hailiang.advlib.core.IMultiAdObject;
import com.hailiang.advlib.core.IMultiAdRequest;

public class HailiangAdapter {
    public String posId;
    public String sceneId;
    public String logTag;
    public Context context;
    public String token;
    public AdLoadCallback loadCallback;
    public int bannerHeight;
    /**
     * Boxed Boolean: it must be assigned before the handler or the listener reads it.
     */
    public Boolean finished;
    public IMultiAdObject adObject;
    public int bannerWidth;
    public AdRequestParam requestParam;
    public IMultiAdRequest adRequest;
    public boolean sdkReady;
    public int bestPrice;
    public int discount;
    /**
     * Set to "100" when the bid is below the floor and "104" on timeout. Otherwise it keeps its
     * earlier value, which is what lossNotice receives.
     */
    public String statusCode;
    public boolean biddingEnabled;
    public String appId;
    public String slotId;
    public CJSplashListener splashListener;
    public CJRewardListener rewardListener;
    public CJInterstitialListener interstitialListener;
    public CJNativeExpressListener nativeExpressListener;
    public CJBannerListener bannerListener;
    public int mediaId;
    public String userId;
    public String extend;

    /**
     * Does nothing when no ad was loaded.
     */
    public void destroy() {
        if (adObject != null) {
            adObject.destroy();
        }
    }

    public void reportWin(final int bestPrice) {
        if (biddingEnabled) {
            if (adObject != null) {
                // undo the discount (in ten-thousandths) before notifying the SDK
                adObject.winNotice((int) (bestPrice / ((10000.0 - discount) / 10000.0)));
            }
        }
    }

    /**
     * bestPlatform is the winner's short key, and it is mapped to the name passed to lossNotice.
     * For example, "csj" becomes "toutiao", and any key not listed stays "other". The price is
     * converted as in reportWin, so 450 with discount 1000 is sent as 500.
     */
    public void reportLoss(final int bestPrice, final String bestPlatform) {
        if (biddingEnabled) {
            if (adObject != null) {
                String platform = "other";
                switch (bestPlatform) {
                    case "qm":
                        platform = "hailiang";
                        break;
                    case "csj":
                        platform = "toutiao";
                        break;
                    case "gdt":
                        platform = "gdt";
                        break;
                    case "ks":
                        platform = "kuaishou";
                        break;
                    case "bd":
                        platform = "baidu";
                        break;
                    case "sig":
                        platform = "sigmob";
                        break;
                }
                adObject.lossNotice((int) (bestPrice / ((10000.0 - discount) / 10000.0)), statusCode, platform);
            }
        }
    }

    /**
     * Runs on the main looper and handles two kinds of message, with what set to 111 for request
     * retries and anything else for a timeout.
     */
    public Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // This check stops both the retry loop and the timeout report once a load result has
            // arrived.
            if (finished) {
                return;
            }
            // 111: keep retrying until the SDK hands out a request; any other message is a load timeout
            if (msg.what == 111) {
                // createAdRequest is retried every 300 ms until it returns a request. requestParam
                // must already be set, because invokeADV uses it as soon as a request exists.
                adRequest = AiClkAdManager.getInstance().createAdRequest();
                if (adRequest == null) {
                    Message message = new Message();
                    message.what = 111;
                    timeoutHandler.sendMessageDelayed(message, 300);
                    return;
                }
                adRequest.invokeADV(requestParam);
                return;
            }
            // On this path msg.obj must be the slot id as a String.
            String pId = (String) msg.obj;
            finished = true;
            statusCode = "104";
            StringUtil.logConcat("qm-", pId, "----timeOut", logTag);
            AdReporter.reportError("qm", pId, posId, "timeOut");
            loadCallback.onError("qm", pId);
        }
    };
}
