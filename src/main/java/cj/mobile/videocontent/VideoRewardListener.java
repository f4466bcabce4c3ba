/*
 * Handles reward video events inside the video content screen. A load shows the ad at once only
 * when the activity's autoShow flag is set, and clears the flag first. A reward increments the
 * activity's reward count, restarts its countdown from rewardSeconds, disables the reward button
 * and passes the reward on to AdDebugLog.rewardListener if one is set. Show and error dismiss the
 * loading dialog, and error also shows a short toast.
 */
package cj.mobile.videocontent;

import android.widget.Toast;

import cj.mobile.content.videoContent.CJVideoContentActivity;
import cj.mobile.dialog.LoadingDialog;
import cj.mobile.listener.CJRewardListener;
import cj.mobile.log.AdDebugLog;

public class VideoRewardListener implements CJRewardListener {
    public final CJVideoContentActivity activity;
    public final LoadingDialog dialog;

    public VideoRewardListener(final CJVideoContentActivity activity, final LoadingDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }


    @Override
    public void onLoad() {
        if (activity.autoShow) {
            // autoShow is cleared before showing, so a later load does not show the ad again by
            // itself.
            CJVideoContentActivity.setAutoShow(activity,false);
            activity.rewardVideo.showAd(activity.context);
        }
    }

    @Override
    public void onShow() {
        dialog.dismiss();
    }

    @Override
    public void onVideoStart() {
    }

    @Override
    public void onVideoEnd() {
    }

    @Override
    public void onReward(String s) {
        activity.rewardCount++;
        // The countdown restarts from rewardSeconds; with 30 it becomes 30000 ms and the label
        // shows "30".
        activity.remainingMillis = activity.rewardSeconds * 1000;
        activity.countdownText.setText(activity.remainingMillis / 1000 + "");
        // The button stays disabled from this point; it is not re-enabled anywhere in this
        // listener.
        activity.rewardButton.setEnabled(false);
        if (AdDebugLog.rewardListener != null) {
            AdDebugLog.rewardListener.onReward(s);
        }
    }

    @Override
    public void onClick() {
    }

    @Override
    public void onClose() {
    }

    @Override
    public void onError(String code, String error) {
        dialog.dismiss();
        Toast.makeText(activity.context, "暂无广告，请稍后再试~", Toast.LENGTH_SHORT).show();
    }
}
