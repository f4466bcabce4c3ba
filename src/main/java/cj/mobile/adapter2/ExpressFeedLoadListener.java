/*
 * Turns the result of one yt express feed load into a single success or error on the shared
 * AllianceAdapter state. The finished flag on that state lets only the first of
 * onExpressFeedAdLoad and onError act; a later one returns at once. On load, the first ad is
 * stored, its eCPM is checked against the floor price when bidding, an interaction listener is
 * attached and render() is started. Success is reported only from onRenderSuccess, after the
 * rendered view is stored and the price discounted. Click, show and close events are reported and
 * passed on to the CJNativeExpressListener with the stored view.
 */
package cj.mobile.adapter2;

import android.app.Activity;
import android.view.View;

import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.listener.CJNativeExpressListener;
import cj.mobile.log.AdDebugLog;
import cj.mobile.util.StringUtil;

import com.seldenix.ssp.ad.api.expressfeed.SAExpressFeedAdInteractionListener;
import com.seldenix.ssp.ad.api.expressfeed.SAExpressFeedAdLoadListener;

import java.util.List;

/**
 * yt 信息流模板广告的加载监听器
 */
public class ExpressFeedLoadListener implements SAExpressFeedAdLoadListener {
    public final CJNativeExpressListener expressListener;
    public final AdLoadCallback loadCallback;
    public final AllianceAdapter adState;
    public final Activity activity;
    public final String pageId;
    public final String placementId;
    public final String sourceId;

    public ExpressFeedLoadListener(AllianceAdapter adState, String placementId, String sourceId, AdLoadCallback callback, Activity activity, String pageId, CJNativeExpressListener expressListener) {
        this.adState = adState;
        this.placementId = placementId;
        this.sourceId = sourceId;
        this.loadCallback = callback;
        this.activity = activity;
        this.pageId = pageId;
        this.expressListener = expressListener;
    }

    /**
     * 广告数据加载回调：校验竞价价格后设置交互监听并渲染
     */
    @Override
    public void onExpressFeedAdLoad(List<com.seldenix.ssp.ad.api.a_2> ads) {
        // Whichever of this method and onError runs first sets finished, so the caller gets one
        // answer from these two paths.
        if (adState.finished) {
            return;
        }
        adState.finished = true;
        // A null or empty list counts as a load error; otherwise only the first element is used.
        if (ads == null || ads.size() < 1) {
            AdReporter.reportLoadError("yt", placementId, sourceId, "ad=null");
            StringUtil.log(StringUtil.builder("yt-"), placementId, "-ad=null", adState.logTag);
            loadCallback.onError("yt", placementId);
            return;
        }
        adState.feedAd = ads.get(0);
        // The floor check runs only when bidding and the eCPM string is non-empty; that string
        // must parse as an int or parseInt throws.
        if (adState.isBidding && adState.feedAd.getECPM() != null && !adState.feedAd.getECPM().equals("")) {
            int eCpm = Integer.parseInt(adState.feedAd.getECPM());
            // Example: floor price 300 and eCPM 250 fails here; eCPM 400 passes and replaces the
            // price with 400.
            if (eCpm < adState.price) {
                AdReporter.reportLoadError("yt", placementId, sourceId, "bidding-eCpm<后台设定");
                StringUtil.log(StringUtil.builder("yt-"), placementId, "-bidding-eCpm<后台设定", adState.logTag);
                if (loadCallback != null) {
                    loadCallback.onError("yt", placementId);
                }
                return;
            }
            adState.price = eCpm;
        }
        adState.feedAd.d(new SAExpressFeedAdInteractionListener() {
            public void onAdClick() {
                AdReporter.reportClick(activity, pageId, "yt", placementId, adState.price, adState.timeout, adState.slotId, sourceId);
                expressListener.onClick(adState.adView);
            }

            public void onAdClose() {
                expressListener.onClose(adState.adView);
            }

            public void onAdShow() {
                AdReporter.reportShow(activity, pageId, "yt", placementId, adState.price, adState.timeout, adState.slotId, sourceId);
                expressListener.onShow(adState.adView);
            }

            public void onRenderFail(int code, String msg) {

            }

            public void onRenderSuccess(View adView) {
                adState.adView = adView;
                // Example: price 2000 and timeout 500 give (10000 - 500) / 10000.0 × 2000 = 1900;
                // the int cast drops any fraction.
                adState.price = (int) ((10000 - adState.timeout) / 10000.0 * adState.price);
                AdReporter.reportBidPrice("yt", adState.price, adState.timeout, placementId, sourceId);
                // Load success is reported only after rendering, with the discounted price.
                loadCallback.onSuccess("yt", placementId, adState.price);
            }
        });
        adState.feedAd.render();
    }

    /**
     * 资源加载完成回调
     */
    @Override
    public void onResourceLoad() {

    }

    /**
     * 加载出错回调，上报错误码并通知加载失败
     */
    @Override
    public void onError(int code, String msg) {
        if (adState.finished) {
            return;
        }
        adState.finished = true;
        // The numeric SDK code is boxed and reported as the error detail.
        AdReporter.reportLoadError("yt", placementId, sourceId, Integer.valueOf(code));
        AdDebugLog.log("NativeExpress", "yt-".concat(String.valueOf(placementId)).concat("---").concat(String.valueOf(code)));
        loadCallback.onError("yt", placementId);
    }
}
