package cj.mobile.adapter;

import cj.mobile.CJRewardVideo;

/**
 * Posted when the first entry of a waterfall pass already loses on price: nothing was started,
 * so the pass ends with the current best.
 */
public class PriceLostTask implements Runnable {
    public final CJRewardVideo video;

    public PriceLostTask(CJRewardVideo video) {
        this.video = video;
    }

    @Override
    public void run() {
        if (video.pendingCount <= 0) {
            video.innerListener.onLoad();
        }
    }
}
