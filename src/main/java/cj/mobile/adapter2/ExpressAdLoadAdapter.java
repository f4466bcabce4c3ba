/*
 * Turns one express video-flow load result from the openadsdk native-ad SDK into a single success
 * or error on AdLoadCallback. It also wires the loaded ad's video and interaction events onto the
 * CJVideoFlowListener. onError and onNativeExpressAdLoad both check and set parent.resultFlags for
 * placementId, so whichever arrives first decides the outcome and any later call returns at once.
 * On success the adapter writes the discounted price, the ad and its view into the parent, and the
 * show and click reports read them later.
 */
package cj.mobile.adapter2;

import android.app.Activity;
import android.view.View;

import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.log.AdDebugLog;
import cj.mobile.listener.CJVideoFlowListener;
import cj.mobile.util.StringUtil;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

/**
 * Express video-flow load callbacks for CsjAdHolder. The load outcome is tracked per placement in
 * parent.resultFlags.
 */
public class ExpressAdLoadAdapter implements TTAdNative.NativeExpressAdListener {
    public final CsjAdHolder parent;
    public final String placementId;
    public final String tag;
    public final AdLoadCallback callback;
    public final CJVideoFlowListener listener;
    public final Activity activity;
    public final String appId;

    public ExpressAdLoadAdapter(CsjAdHolder parent, String placementId, String tag, AdLoadCallback callback, CJVideoFlowListener listener, Activity activity, String appId) {
        this.parent = parent;
        this.placementId = placementId;
        this.tag = tag;
        this.callback = callback;
        this.listener = listener;
        this.activity = activity;
        this.appId = appId;
    }

    @Override
    public void onError(int code, String message) {
        // The flag is set before any reporting, so a duplicate or late callback for this placement
        // neither reports nor calls back.
        if (parent.resultFlags.get(placementId)) {
            return;
        }
        parent.resultFlags.put(placementId, true);
        AdReporter.reportError(parent.platform, placementId, tag, code);
        StringUtil.appendAndLog(StringUtil.appendCode(new StringBuilder().append(parent.platform).append("-"), placementId, "-", code, "---"), message, "VideoFlow");
        callback.onError(parent.platform, placementId);
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        if (parent.resultFlags.get(placementId)) {
            return;
        }
        parent.resultFlags.put(placementId, true);
        // A null or empty list counts as a failure, reported as "size=0". The flag is already set,
        // so no later load callback can turn it into a success.
        if (ads == null || ads.size() == 0) {
            AdReporter.reportError(parent.platform, placementId, tag, "size=0");
            StringUtil.appendTwoAndLog(new StringBuilder(), parent.platform, "---size=0", "VideoFlow");
            callback.onError(parent.platform, placementId);
            return;
        }

        // The discount is in parts of 10000 and the result is truncated. Price 500 with discount
        // 1000 gives (9000 / 10000.0) * 500 = 450; price 333 with discount 1500 gives 283.05,
        // stored as 283. This value overwrites parent.price, so reportLoaded, the show and click
        // reports and onSuccess all get it.
        parent.price = (int) ((10000 - parent.discount) / 10000.0 * parent.price);
        AdReporter.reportLoaded(parent.platform, parent.price, parent.discount, placementId, tag);

        // Only the first ad is kept, and its view is cached in parent.expressAdView and handed to
        // every listener call below.
        parent.expressAd = ads.get(0);
        parent.expressAdView = parent.expressAd.getExpressAdView();
        // Start, pause, resume and completion go to the listener; progress, load and retry events
        // are ignored, and video errors are only logged.
        parent.expressAd.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
            @Override
            public void onVideoAdStartPlay() {
                listener.onVideoStart(parent.expressAdView);
            }

            @Override
            public void onVideoAdPaused() {
                listener.onVideoPaused(parent.expressAdView);
            }

            @Override
            public void onVideoAdContinuePlay() {
                listener.onVideoResume(parent.expressAdView);
            }

            @Override
            public void onProgressUpdate(long current, long duration) {

            }

            @Override
            public void onVideoError(int errorCode, int extraCode) {
                AdDebugLog.logError("VideoFlow", parent.platform + errorCode + "--" + extraCode);
            }

            @Override
            public void onVideoLoad() {

            }

            @Override
            public void onVideoAdComplete() {
                listener.onVideoCompleted(parent.expressAdView);
            }

            @Override
            public void onClickRetry() {

            }
        });
        parent.expressAd.setCanInterruptVideoPlay(true);
        // Show and click each send a report with parent.price, parent.discount and parent.sceneId
        // before notifying the listener. Render results and dismissal are ignored.
        parent.expressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                AdReporter.reportClick(activity, appId, parent.platform, placementId, parent.price, parent.discount, parent.sceneId, tag);
                listener.onClick(parent.expressAdView);
            }

            @Override
            public void onAdShow(View view, int type) {
                AdReporter.reportShow(activity, appId, parent.platform, placementId, parent.price, parent.discount, parent.sceneId, tag);
                listener.onShow(parent.expressAdView);
            }

            @Override
            public void onRenderFail(View view, String message, int code) {

            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {

            }

            @Override
            public void onAdDismiss() {

            }
        });
        // Rendering is only started here, and onSuccess follows at once without waiting for
        // onRenderSuccess, which does nothing.
        parent.expressAd.render();
        callback.onSuccess(parent.platform, placementId, parent.price);
    }
}
