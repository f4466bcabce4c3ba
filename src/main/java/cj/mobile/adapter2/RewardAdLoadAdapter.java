/*
 * Handles the load result of a reward video ad from the seldenix SSP SDK and adapts it to the CJ
 * reward flow. It sends one success or error to AdLoadCallback, then show, click, close,
 * completion and reward events to CJRewardListener. parent.finished gates both onError and
 * onRewardVideoAdLoad, so only the first of them to arrive while it is false is handled. On
 * success the ad is stored in parent.interstitialAd, and parent.price takes the bid if bidding and
 * is then discounted by parent.timeout. parent.loaded decides whether the server reward report
 * goes out one second after show or on reward verification.
 */
package cj.mobile.adapter2;

import android.content.Context;

import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.common.DisplayUtil;
import cj.mobile.common.SdkCommon;
import cj.mobile.listener.CJRewardListener;
import cj.mobile.util.StringUtil;

import com.seldenix.ssp.ad.api.reward.SARewardVideoAdInteractionListener;
import com.seldenix.ssp.ad.api.reward.SARewardVideoAdLoadListener;

public class RewardAdLoadAdapter implements SARewardVideoAdLoadListener {
    public final AllianceAdapter parent;
    public final String placementId;
    public final String tag;
    public final AdLoadCallback callback;
    public final Context context;
    public final String appId;
    public final CJRewardListener listener;

    public RewardAdLoadAdapter(AllianceAdapter parent, String placementId, String tag, AdLoadCallback callback, Context context, String appId, CJRewardListener listener) {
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
        // The failure is reported and logged with the message text, not the numeric code.
        if (!parent.finished) {
            parent.finished = true;
            AdReporter.reportError("yt", placementId, tag, message);
            StringUtil.appendThreeAndLog(StringUtil.newBuilder("yt-"), placementId, "-", message, parent.logTag);
            // callback may be null; then the failure is only reported and logged.
            if (callback != null) {
                callback.onError("yt", placementId);
            }
        }
    }

    @Override
    public void onResourceLoad() {

    }

    @Override
    public void onRewardVideoAdLoad(com.seldenix.ssp.ad.api.a_2 rewardVideoAd) {
        if (!parent.finished) {
            parent.finished = true;
            // A null ad counts as a failure with "ad=null". finished stays true, so any later load
            // callback is ignored.
            if (rewardVideoAd == null) {
                AdReporter.reportError("yt", placementId, tag, "ad=null");
                StringUtil.appendTwoAndLog(StringUtil.newBuilder("yt-"), placementId, "-ad=null", parent.logTag);
                if (callback != null) {
                    callback.onError("yt", placementId);
                }
                return;
            }
            parent.interstitialAd = rewardVideoAd;
            // In bidding mode the SDK's eCPM string replaces the floor in parent.price when it is
            // at least that floor; a null or empty string skips the check and keeps the floor.
            // With floor 300, "450" sets the price to 450 and "250" fails the load. A non-numeric
            // string makes Integer.parseInt throw NumberFormatException.
            if (parent.isBidding && rewardVideoAd.getECPM() != null && !rewardVideoAd.getECPM().equals("")) {
                //判断竞价返回的ecpm是否低于后台设定的底价
                int realPrice = Integer.parseInt(rewardVideoAd.getECPM());
                if (realPrice < parent.price) {
                    // A below-floor bid ends the load as an error before any interaction listener
                    // is attached.
                    AdReporter.reportError("yt", placementId, tag, "bidding-eCpm<后台设定");
                    StringUtil.appendTwoAndLog(new StringBuilder().append("yt-"), placementId, "-bidding-eCpm<后台设定", "reward");
                    if (callback != null) {
                        callback.onError("yt", placementId);
                    }
                    return;
                } else {
                    parent.price = realPrice;
                }
            }

            parent.interstitialAd.h(new SARewardVideoAdInteractionListener() {
                @Override
                public void onAdShow() {
                    AdReporter.reportShow(context, appId, "yt", placementId, parent.price, parent.timeout, parent.slotId, tag);
                    if (listener != null) {
                        listener.onShow();
                        listener.onVideoStart();
                    }
                    // With parent.loaded true and a non-empty slotId, the reward report goes out
                    // from here and not from onRewardVerify. It runs on a new thread after a
                    // one-second sleep; an interrupt only cuts the wait short and the report is
                    // still sent.
                    if (parent.loaded && parent.slotId != null && !parent.slotId.equals("")) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                }
                                // The time is in whole seconds. Both paths sign appId, tag, time
                                // and slotId in the same order.
                                long time = System.currentTimeMillis() / 1000;
                                String sign = StringUtil.sign(
                                        new StringBuilder()
                                                .append(appId)
                                                .append(tag)
                                                .append(time)
                                                .append(parent.slotId)
                                );
                                new AdReporter().reportReward(context, time, appId, parent.slotId, parent.appId, tag, sign);
                            }
                        }).start();
                    }
                }

                @Override
                public void onAdClick() {
                    AdReporter.reportClick(context, appId, "yt", placementId, parent.price, parent.timeout, parent.slotId, tag);
                    if (listener != null) {
                        listener.onClick();
                    }
                }

                @Override
                public void onAdClose() {
                    if (listener != null) {
                        listener.onClose();
                    }
                }

                @Override
                public void onVideoError() {

                }

                @Override
                public void onVideoComplete() {
                    if (listener != null) {
                        listener.onVideoEnd();
                    }
                }

                @Override
                public void onRewardVerify() {
                    // This path reports only when parent.loaded is false, so the report comes from
                    // only one of onAdShow and onRewardVerify. A null or empty slotId sends none.
                    if (!parent.loaded) {
                        if (parent.slotId != null && !parent.slotId.equals("")) {
                            long time = System.currentTimeMillis() / 1000;
                            String sign = StringUtil.sign(
                                    new StringBuilder()
                                            .append(appId)
                                            .append(tag)
                                            .append(time)
                                            .append(parent.slotId)
                            );
                            new AdReporter().reportReward(context, time, appId, parent.slotId, parent.appId, tag, sign);
                        }
                    }
                    if (listener != null) {
                        // The listener is told of the reward whether or not a server report was
                        // sent. It receives the encoded concatenation of tag and
                        // SdkCommon.decodeSeedId().
                        listener.onReward(DisplayUtil.encode(tag + SdkCommon.decodeSeedId()));
                    }
                }
            });
            // parent.timeout is applied in parts of 10000 after any bid replacement and truncated:
            // bid 450 with timeout 1000 gives (9000 / 10000.0) * 450 = 405.
            parent.price = (int) ((10000 - parent.timeout) / 10000.0 * parent.price);
            AdReporter.reportLoaded("yt", parent.price, parent.timeout, placementId, tag);
            if (callback != null) {
                callback.onSuccess("yt", placementId, parent.price);
            }
        }
    }
}
