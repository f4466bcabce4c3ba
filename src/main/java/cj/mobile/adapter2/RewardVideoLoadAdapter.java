/*
 * Handles the load result of a reward video ad from the jy SDK and adapts it to the CJ reward
 * flow. It sends one success or error to AdLoadCallback, then forwards display, click, completion,
 * close and reward events to CJRewardListener. parent.finished makes only the first of onError and
 * onRewardVideoAdLoad count. A successful load leaves the ad in parent.rewardVideoAd and a
 * discounted price in parent.price. parent.delayReport chooses whether the server reward report is
 * sent one second after show or from onReward.
 */
package cj.mobile.adapter2;

import android.content.Context;

import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.common.DisplayUtil;
import cj.mobile.common.SdkCommon;
import cj.mobile.listener.CJRewardListener;
import cj.mobile.util.StringUtil;

import cn.jy.ad.sdk.jyapi.JyAdNative;
import cn.jy.ad.sdk.jyapi.JyRewardVideo;

/**
 * 激励广告
 */
public class RewardVideoLoadAdapter implements JyAdNative.RewardVideoAdLoadListener {
    public final JyAdHolder parent;
    public final String placementId;
    public final String tag;
    public final AdLoadCallback callback;
    public final Context context;
    public final String appId;
    public final CJRewardListener listener;

    public RewardVideoLoadAdapter(JyAdHolder parent, String placementId, String tag, AdLoadCallback callback, Context context, String appId, CJRewardListener listener) {
        this.parent = parent;
        this.placementId = placementId;
        this.tag = tag;
        this.callback = callback;
        this.context = context;
        this.appId = appId;
        this.listener = listener;
    }

    @Override
    public void onError(int code, String message) {
        if (!parent.finished) {
            // statusCode 2 is set only on this error path, and only before finished is set.
            parent.statusCode = 2;
            StringUtil.appendAndLog(StringUtil.appendCode(StringUtil.newBuilder("jy-"), placementId, "-", code, "-"), message, parent.logTag);
            parent.finished = true;
            AdReporter.reportError("jy", placementId, tag, code);
            if (callback != null) {
                callback.onError("jy", placementId);
            }
        }
    }

    @Override
    public void onRewardVideoAdLoad(JyRewardVideo jyRewardVideoAd) {
        if (!parent.finished) {
            parent.finished = true;
            // A null ad counts as a failure with "ad=null". finished is already true, so any later
            // callback is ignored.
            if (jyRewardVideoAd == null) {
                StringUtil.appendTwoAndLog(StringUtil.newBuilder("jy-"), placementId, "---ad=null", parent.logTag);
                AdReporter.reportError("jy", placementId, tag, "ad=null");
                if (callback != null) {
                    callback.onError("jy", placementId);
                }
                return;
            }
            parent.rewardVideoAd = jyRewardVideoAd;
            // In bidding mode the SDK's int eCPM must reach the floor in parent.price. With floor
            // 300, 280 fails the load and 450 becomes the new price.
            if (parent.isBidding) {
                int realPrice = jyRewardVideoAd.getEcpm();
                if (realPrice < parent.price) {
                    // A below-floor bid ends the load before the interaction listener is attached,
                    // so this ad never reports shows or clicks.
                    AdReporter.reportError("jy", placementId, tag, "bidding-eCpm<后台设定");
                    StringUtil.appendTwoAndLog(StringUtil.newBuilder("jy-"), placementId, "-bidding-eCpm<后台设定", parent.logTag);
                    if (callback != null) {
                        callback.onError("jy", placementId);
                    }
                    return;
                } else {
                    parent.price = realPrice;
                }
            }
            // Show and click reports carry parent.discount and parent.token.
            parent.rewardVideoAd.setAdInteractionListener(new JyRewardVideo.AdInteractionListener() {
                @Override
                public void onAdShow() {
                    AdReporter.reportShow(context, appId, "jy", placementId, parent.price, parent.discount, parent.token, tag);
                    if (listener != null) {
                        listener.onShow();
                        listener.onVideoStart();
                    }
                    // With delayReport true and a non-empty token, the reward report is sent from
                    // a new thread one second after show, and onReward then skips it. An interrupt
                    // only shortens the wait.
                    if (parent.delayReport && parent.token != null && !parent.token.equals("")) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                }
                                // The time is in whole seconds. The sign covers appId, tag, time
                                // and token in that order, the same as in onReward.
                                long time = System.currentTimeMillis() / 1000;
                                String sign = StringUtil.sign(
                                        new StringBuilder()
                                                .append(appId)
                                                .append(tag)
                                                .append(time)
                                                .append(parent.token)
                                );
                                new AdReporter().reportReward(context, time, appId, parent.token, parent.sceneId, tag, sign);
                            }
                        }).start();
                    }
                }

                @Override
                public void onAdClicked() {
                    AdReporter.reportClick(context, appId, "jy", placementId, parent.price, parent.discount, parent.token, tag);
                    if (listener != null) {
                        listener.onClick();
                    }
                }

                @Override
                public void onVideoComplete() {
                    if (listener != null) {
                        listener.onVideoEnd();
                    }
                }

                @Override
                public void onAdClose() {
                    if (listener != null) {
                        listener.onClose();
                    }
                }

                @Override
                public void onReward(String rewardName) {
                    // This is the opposite condition to onAdShow, so for one delayReport value at
                    // most one of the two methods reports. A null or empty token sends none.
                    if (!parent.delayReport && parent.token != null && !parent.token.equals("")) {
                        long time = System.currentTimeMillis() / 1000;
                        String sign = StringUtil.sign(
                                new StringBuilder()
                                        .append(appId)
                                        .append(tag)
                                        .append(time)
                                        .append(parent.token)
                        );
                        new AdReporter().reportReward(context, time, appId, parent.token, parent.sceneId, tag, sign);
                    }
                    if (listener != null) {
                        // The listener is notified whether or not a server report was sent. The
                        // value is the encoded concatenation of tag and SdkCommon.decodeSeedId().
                        listener.onReward(DisplayUtil.encode(tag + SdkCommon.decodeSeedId()));
                    }
                }
            });
            // parent.discount is applied in parts of 10000 after any bid replacement and
            // truncated: 450 with discount 500 gives (9500 / 10000.0) * 450 = 427.5, stored as
            // 427.
            parent.price = (int) ((10000 - parent.discount) / 10000.0 * parent.price);
            AdReporter.reportLoaded("jy", parent.price, parent.discount, placementId, tag);
            if (callback != null) {
                callback.onSuccess("jy", placementId, parent.price);
            }
        }


    }
}
