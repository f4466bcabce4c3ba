/*
 * Replaces splash.adContainer with a new AdContainer and starts its load with the splash's
 * context, request id, advert id and listener, passing this task's callback through to it.
 */
package cj.mobile.adapter;

import cj.mobile.CJSplash;
import cj.mobile.adapter2.AdContainer;
import cj.mobile.common.AdLoadCallback;

public class SplashStartTask implements Runnable {
    public final CJSplash splash;
    public final AdLoadCallback callback;

    public SplashStartTask(CJSplash splash, AdLoadCallback callback) {
        this.splash = splash;
        this.callback = callback;
    }

    @Override
    public void run() {
        this.splash.adContainer = new AdContainer();
        this.splash.adContainer.load(this.splash.context, this.splash.requestId, this.splash.advertId, this.splash.listener, this.callback);
    }
}
