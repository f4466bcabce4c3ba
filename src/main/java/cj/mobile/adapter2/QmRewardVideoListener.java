/*
 * Relays qm reward video events to the reward listener held in HailiangAdapter and sends show,
 * click and reward reports. A reward report goes out only when sceneId is non-empty, and its
 * timing depends on sdkReady: when false it is sent from onReward, when true from onAdShow on a
 * new thread after a one-second wait. Each report is signed over slotId, posId, the current time
 * in seconds and sceneId.
 */
package cj.mobile.adapter2;

import android.app.Activity;
import android.os.Bundle;

import cj.mobile.common.AdReporter;
import cj.mobile.common.DisplayUtil;
import cj.mobile.common.SdkCommon;
import cj.mobile.util.StringUtil;

import com.hailiang.advlib.core.AdRequestParam;

public class QmRewardVideoListener implements AdRequestParam.ADRewardVideoListener {
    public final HailiangAdapter qmState;
    public final Activity activity;

    public QmRewardVideoListener(HailiangAdapter qmState , Activity activity) {
        this.qmState = qmState;
        this.activity = activity;
    }

    public void onReward(Bundle bundle) {
        if (!qmState.sdkReady) {
            if (qmState.sceneId != null && !qmState.sceneId.equals("")) {
                long currentTimeMillis = System.currentTimeMillis() / 1000;
                // The signed string is slotId, posId, seconds and sceneId appended in that order,
                // and the same seconds value is sent with the report.
                String sign = StringUtil.sign(new StringBuilder().append(qmState.slotId).append(qmState.posId).append(currentTimeMillis).append(qmState.sceneId));
                new AdReporter().reportReward(activity, currentTimeMillis, qmState.slotId, qmState.sceneId, qmState.token, qmState.posId, sign);
            }
        }
        if (qmState.rewardListener != null) {
            // The reward value is posId joined with the SDK user id, then encoded; it is delivered
            // whether or not a report was sent.
            qmState.rewardListener.onReward(DisplayUtil.encode(qmState.posId + SdkCommon.getUserId()));
        }
    }

    public void onVideoComplete(Bundle bundle) {
        if (qmState.rewardListener != null) {
            qmState.rewardListener.onVideoEnd();
        }
    }

    public void onAdShow(Bundle bundle) {
        AdReporter.reportShow(activity, qmState.slotId, "qm", qmState.appId, qmState.bestPrice, qmState.discount, qmState.sceneId, qmState.posId);
        if (qmState.rewardListener != null) {
            qmState.rewardListener.onShow();
            // Show also counts as the start of the video for the listener.
            qmState.rewardListener.onVideoStart();
        }
        if (qmState.sdkReady) {
            if (qmState.sceneId != null && !qmState.sceneId.equals("")) {
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            // The wait runs off the main thread; an interrupt ends it early and
                            // the report is still sent.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                        }
                        long currentTimeMillis = System.currentTimeMillis() / 1000;
                        String sign = StringUtil.sign(new StringBuilder().append(qmState.slotId).append(qmState.posId).append(currentTimeMillis).append(qmState.sceneId));
                        new AdReporter().reportReward(activity, currentTimeMillis, qmState.slotId, qmState.sceneId, qmState.token, qmState.posId, sign);
                    }
                }).start();
            }
        }
    }

    public void onAdClose(Bundle bundle) {
        if (qmState.rewardListener != null) {
            qmState.rewardListener.onClose();
        }
    }

    public void onAdClick(Bundle bundle) {
        AdReporter.reportClick(activity, qmState.slotId, "qm", qmState.appId, qmState.bestPrice, qmState.discount, qmState.sceneId, qmState.posId);
        if (qmState.rewardListener != null) {
            qmState.rewardListener.onClick();
        }
    }

    public void onVideoError(Bundle bundle) {
    }

    public void onSkippedVideo(Bundle bundle) {
    }
}
