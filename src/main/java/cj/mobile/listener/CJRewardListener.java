/*
 * Rewarded video callbacks, including video start and end; onReward passes the reward result as a
 * string.
 */
package cj.mobile.listener;

public interface CJRewardListener {
    void onLoad();

    void onShow();

    void onClick();

    void onClose();

    void onVideoStart();

    void onVideoEnd();

    void onReward(String result);

    void onError(String code, String msg);
}
