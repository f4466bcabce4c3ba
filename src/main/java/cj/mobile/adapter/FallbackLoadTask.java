package cj.mobile.adapter;

import cj.mobile.CJRewardVideo;
import cj.mobile.common.AdLoadCallback;

/**
 * The fallback load of the own supply ("sup") for a fill policy of 1 or more: this build has no
 * supply server, so it ends with no fill.
 */
public class FallbackLoadTask implements Runnable {
    public final CJRewardVideo video;
    public final int policy;
    public final AdLoadCallback callback;

    public FallbackLoadTask(CJRewardVideo video, int policy, AdLoadCallback callback) {
        this.video = video;
        this.policy = policy;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onError("sup", "");
    }
}
