package cj.mobile.adapter;

import cj.mobile.CJBanner;

/**
 * Posted when the first entry of a banner waterfall pass already loses on price: nothing was
 * started, so the completion check runs here.
 */
public class OnHigherPriceRunnable implements Runnable {
    public final CJBanner banner;

    public OnHigherPriceRunnable(CJBanner banner) {
        this.banner = banner;
    }

    @Override
    public void run() {
        banner.callbackListener.onLoad();
    }
}
