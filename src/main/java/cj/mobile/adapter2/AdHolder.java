package cj.mobile.adapter2;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * A "bd" ad. No Baidu SDK is in this build, so a holder never holds a loaded ad: showing does
 * nothing and the notices go nowhere.
 */
public class AdHolder {
    public boolean isServiceShow;
    public String userId;
    public String extend;

    public AdHolder setServiceShow(boolean serviceShow) {
        this.isServiceShow = serviceShow;
        return this;
    }

    public void setUserInfo(String userId, String extend) {
        this.userId = userId;
        this.extend = extend;
    }

    public void show(Activity activity) {
    }

    public void show(ViewGroup container) {
    }

    public void sendWinNotification(int price) {
    }

    public void sendLossNotification(int price) {
    }

    public void reportWin(int price) {
        sendWinNotification(price);
    }

    public void reportLoss(int price) {
        sendLossNotification(price);
    }

    public void destroy() {
    }
}
