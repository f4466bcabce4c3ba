/*
 * Starts one JD splash request. run registers a JdHolder under slotId in splash.jdHolders and
 * copies the splash's timeout, priority, callback and ad id onto it. It logs the load, keeping the
 * result in holder.loadEvent, arms a 3000 ms timeout message and reports the request. It then
 * builds a JADSlot and loads a JADSplash whose events go to JdSplashListener.
 */
package cj.mobile.adapter;

import android.content.Context;
import android.os.Message;

import cj.mobile.CJSplash;
import cj.mobile.adapter2.JdHolder;
import cj.mobile.adapter2.JdSplashListener;
import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.common.DisplayUtil;
import cj.mobile.listener.CJSplashListener;
import cj.mobile.util.StringUtil;

import com.jd.ad.sdk.dl.model.JADSlot;
import com.jd.ad.sdk.splash.JADSplash;

public class JdSplashLoader implements Runnable {
    public final CJSplash splash;
    public final String slotId;
    public final boolean bidding;
    public final int priority;
    public final AdLoadCallback callback;

    public JdSplashLoader(CJSplash splash, String slotId, boolean bidding, int priority, AdLoadCallback callback) {
        this.splash = splash;
        this.slotId = slotId;
        this.bidding = bidding;
        this.priority = priority;
        this.callback = callback;
    }

    @Override
    public void run() {
        JdHolder newHolder = new JdHolder();
        newHolder.bidding = this.bidding;
        this.splash.jdHolders.put(this.slotId, newHolder);
        JdHolder holder = this.splash.jdHolders.get(this.slotId);
        holder.timeout = this.splash.loadTimeout;
        holder.priority = this.priority;
        Context context = this.splash.context;
        String uuid = this.splash.requestId;
        String posId = this.splash.advertId;
        int width = this.splash.width;
        int height = this.splash.height;
        CJSplashListener listener = this.splash.listener;
        holder.callback = callback;
        holder.posId = posId;
        holder.logTag = "splash";
        String startEvent = StringUtil.join(new StringBuilder(), holder.logTag, "-load");
        // The value returned by logLoad is kept on the holder. The event passed is "splash-load",
        // or "splash-load-bidding" when bidding is set.
        holder.loadEvent = StringUtil.logLoad("jd-", this.slotId,
                holder.bidding ? StringUtil.concat(startEvent, "-bidding") : startEvent, false);

        // fires the load timeout if the SDK does not answer in time
        Message message = new Message();
        message.obj = this.slotId;
        // The delay is a fixed 3000 ms, not splash.loadTimeout, which is only stored on the holder.
        holder.timeoutHandler.sendMessageDelayed(message, 3000L);

        AdReporter.reportRequest("jd", this.slotId, posId);
        // The size goes through DisplayUtil.px2dp. Tolerate time is 1.5, skip time is 5, and the
        // skip button is left visible.
        JADSlot slot = (new JADSlot.Builder()).setSlotID(this.slotId).setSize(DisplayUtil.px2dp(context, width), DisplayUtil.px2dp(context, height)).setTolerateTime(1.5F).setSkipTime(5).setSkipButtonHidden(false).build();
        holder.splashAd = new JADSplash(context, slot);
        // The listener gets the holder, both ids, callback, splash listener, context and request
        // id, so every result is tied back to this holder.
        holder.splashAd.loadAd(new JdSplashListener(holder, this.slotId, posId, callback, listener, context, uuid));
    }
}
