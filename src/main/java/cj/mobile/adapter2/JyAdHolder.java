/*
 * Holds everything one "jy" load needs in plain public fields: the request settings, the load
 * callback, and at most one ad object for each format. The holder acts on none of these fields
 * itself. reportWin and reportLoss pass the bid outcome on to the matching send methods.
 */
package cj.mobile.adapter2;

import android.content.Context;

import cj.mobile.common.AdLoadCallback;

import cn.jy.ad.sdk.jyapi.JyBanner;
import cn.jy.ad.sdk.jyapi.JyInterstitial;
import cn.jy.ad.sdk.jyapi.JyNativeExpress;
import cn.jy.ad.sdk.jyapi.JyRewardVideo;
import cn.jy.ad.sdk.jyapi.JySplash;

/**
 * Per-id state of one "jy" load; finished admits only the first of error or load.
 */
public class JyAdHolder {
    public boolean isBidding;
    public int price;
    public int discount;
    public int timeout;
    public int statusCode;
    public int reportType;
    public boolean delayReport;
    /**
     * Callers test this flag before acting and set it afterwards, so a second error or load for
     * the same holder is dropped.
     */
    public boolean finished;
    public boolean isServiceShow;
    public String token;
    public String sceneId;
    public String logTag;
    public String userId;
    public String extend;
    public Context context;
    public AdLoadCallback loadCallback;
    public JySplash splashAd;
    public JyInterstitial interstitialAd;
    public JyRewardVideo rewardVideoAd;
    public JyBanner bannerAd;
    public JyNativeExpress nativeExpressAd;

    public void sendWinNotification(int price) {
    }

    public void sendLossNotification(int price, String winner) {
    }

    /**
     * These are the bid outcome entry points. The price is passed on unchanged, and a loss also
     * carries the winner's name.
     */
    public void reportWin(int price) {
        sendWinNotification(price);
    }

    public void reportLoss(int price, String winner) {
        sendLossNotification(price, winner);
    }
}
