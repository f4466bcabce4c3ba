/*
 * Callbacks for a full-screen video ad, including its video start and end.
 */
package cj.mobile.listener;

public interface CJFullListener {
    void onLoad();

    void onShow();

    void onClick();

    void onClose();

    void onVideoStart();

    void onVideoEnd();

    void onError(String code, String msg);
}
