package cj.mobile.adapter;

import cj.mobile.CJVideoFlow;

/**
 * Posted when the first entry of a video-flow waterfall pass already loses on price: nothing was
 * started, so the completion check runs here.
 */
public class PriceCheckTask implements Runnable {
    public final CJVideoFlow flow;

    public PriceCheckTask(CJVideoFlow flow) {
        this.flow = flow;
    }

    @Override
    public void run() {
        flow.innerListener.onLoad(null);
    }
}
