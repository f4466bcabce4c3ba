/*
 * Handles the "jy" splash load result, using adapter.finished so that only the first callback
 * acts. An error sets statusCode to 2, and a null ad or a bid below the floor is reported as a
 * failure. A usable ad is stored and given an interaction listener, in which exposure rather than
 * show counts as the impression. The load is then reported, the price discounted and onSuccess
 * called.
 */
package cj.mobile.adapter2;

import android.content.Context;

import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.listener.CJSplashListener;
import cj.mobile.util.StringUtil;

import cn.jy.ad.sdk.jyapi.JyAdNative;
import cn.jy.ad.sdk.jyapi.JySplash;

public class JySplashListener implements JyAdNative.SplashAdLoadListener {
    public final JyAdHolder adapter;
    public final String slotId;
    public final String posId;
    public final AdLoadCallback loadCallback;
    public final CJSplashListener splashListener;
    public final Context context;
    public final String sceneId;

    public JySplashListener(JyAdHolder adapter, String platformId, String pId, AdLoadCallback loadCallback, CJSplashListener splashListener, Context context, String sceneId) {
        this.adapter = adapter;
        this.slotId = platformId;
        this.posId = pId;
        this.loadCallback = loadCallback;
        this.splashListener = splashListener;
        this.context = context;
        this.sceneId = sceneId;
    }

    @Override
    public void onError(int code, String message) {
        if (adapter.finished) {
            return;
        }
        // Status 2 is set before finished, and the error log uses the fixed tag "splash" rather
        // than adapter.logTag.
        adapter.statusCode = 2;
        StringUtil.appendAndLog(StringUtil.appendCode(StringUtil.builderOf("jy-"), slotId, "-", code, "-"), message, "splash");
        adapter.finished = true;
        AdReporter.reportError("jy", slotId, posId, code);
        if (null != loadCallback) {
            loadCallback.onError("jy", slotId);
        }
    }

    @Override
    public void onSplashAdLoad(JySplash splashAd) {
        if (adapter.finished) {
            return;
        }
        adapter.finished = true;
        if (null == splashAd) {
            AdReporter.reportError("jy", slotId, posId, "AD=null");
            StringUtil.appendPairAndLog(StringUtil.builderOf("jy-"), slotId, "-AD=null", adapter.logTag);
            if (null != loadCallback) {
                loadCallback.onError("jy", slotId);
            }
            return;
        }
        adapter.splashAd = splashAd;
        // With bidding off, adapter.price stays at its configured value and no floor check is
        // made.
        if (adapter.isBidding) {
            int biddingPrice = splashAd.getEcpm();
            // An eCPM below adapter.price rejects the ad even though splashAd is already
            // stored. An equal or higher eCPM replaces bestPrice.
            if (biddingPrice < adapter.price) {
                AdReporter.reportError("jy", slotId, posId, "bidding-eCpm<后台设定");
                StringUtil.appendPairAndLog(StringUtil.builderOf("jy-"), slotId, "-bidding-eCpm<后台设定", adapter.logTag);
                if (null != loadCallback) {
                    loadCallback.onError("jy", slotId);
                }
                return;
            } else {
                adapter.price = biddingPrice;
            }
        }
        adapter.splashAd.setAdInteractionListener(new JySplash.AdInteractionListener() {
            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdClose() {
                if (null != splashListener) {
                    splashListener.onClose();
                }
            }

            @Override
            public void onAdExposure() {
                if (null != splashListener) {
                    splashListener.onShow();
                }
                AdReporter.reportShow(context, sceneId, "jy", slotId, adapter.price, adapter.discount, adapter.reportType, posId);
            }

            @Override
            public void onAdClicked() {
                if (null != splashListener) {
                    splashListener.onClick();
                }
                AdReporter.reportClick(context, sceneId, "jy", slotId, adapter.price, adapter.discount, adapter.reportType, posId);
            }
        });
        // The load report gets the price before the discount, while onSuccess gets it after. For
        // example, an eCPM of 400 with discount 500 reports 400 and passes 380. Later exposure and
        // click reports read 380, because they run after the discount.
        AdReporter.reportLoad("jy", adapter.price, adapter.discount, slotId, posId);
        adapter.price = (int) (adapter.price * ((10000 - adapter.discount) / 10000.0));
        if (null != loadCallback) {
            loadCallback.onSuccess("jy", slotId, adapter.price);
        }
    }
}
