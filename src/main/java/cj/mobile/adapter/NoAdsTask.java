package cj.mobile.adapter;

import cj.mobile.CJFullScreenVideo;

/**
 * Posted when the first entry of a full-screen waterfall pass already loses on price: nothing was
 * started, so the completion check runs here.
 */
public class NoAdsTask implements Runnable {
    public final CJFullScreenVideo video;

    public NoAdsTask(CJFullScreenVideo video) {
        this.video = video;
    }

    @Override
    public void run() {
        video.innerListener.onLoad();
    }
}
