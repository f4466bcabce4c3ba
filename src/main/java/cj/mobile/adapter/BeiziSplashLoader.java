/*
 * Builds an AsHolder from the splash's timeout, priority, bidding flag, callback and ad id. It
 * logs and reports the request and arms a 3000 ms timeout message. It then creates a Beizi
 * SplashAd whose events go to BeiziSplashListener, and loads it at the splash's size.
 */
package cj.mobile.adapter;

import android.content.Context;
import android.os.Message;

import cj.mobile.CJSplash;
import cj.mobile.adapter2.AsHolder;
import cj.mobile.adapter2.BeiziSplashListener;
import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.common.DisplayUtil;
import cj.mobile.common.SdkCommon;
import cj.mobile.listener.CJSplashListener;
import cj.mobile.log.AdDebugLog;
import cj.mobile.util.StringUtil;

import com.beizi.fusion.SplashAd;
import com.beizi.fusion.d.b_2;

/**
 * Loads one Beizi splash for slotId and registers its AsHolder in splash.asHolders.
 */
public class BeiziSplashLoader implements Runnable
{
    public final CJSplash splash;
    public final String slotId;
    public final boolean bidding;
    public final int priority;
    public final AdLoadCallback callback;

    public BeiziSplashLoader(CJSplash splash, String slotId, boolean bidding, int priority, AdLoadCallback callback)
    {
        this.splash = splash;
        this.slotId = slotId;
        this.bidding = bidding;
        this.priority = priority;
        this.callback = callback;
    }

    @Override
    public void run()
    {
        AsHolder newHolder = new AsHolder();
        newHolder.bidding = this.bidding;
        splash.asHolders.put(slotId, newHolder);
        // Later steps work on the entry read back from splash.asHolders under slotId.
        AsHolder asHolder = splash.asHolders.get(slotId);

        asHolder.timeout = splash.loadTimeout;
        asHolder.priority = this.priority;

        Context m_context = splash.context;
        String uuid = splash.requestId;
        String posId = splash.advertId;
        int cjWidth = splash.width;
        int cjHeight = splash.height;
        CJSplashListener splashListener = splash.listener;

        // b_2.a() runs before SdkCommon.appVersion is written into b_2.a.
        b_2.a();
        b_2.a = SdkCommon.appVersion;
        asHolder.callback = callback;
        asHolder.posId = posId;
        asHolder.logTag = "splash";

        // With bidding the logged event reads "splash-load-bidding", otherwise "splash-load". The
        // tag is "as-" plus slotId.
        String startEvent = StringUtil.join(new StringBuilder(), asHolder.logTag, "-load");
        if(asHolder.bidding){
            startEvent = StringUtil.concat(startEvent, "-bidding");
        }

        AdDebugLog.log(startEvent, "as-"+slotId);

        AdReporter.reportRequest("as", slotId, posId);

        // The holder is marked unfinished before its timeout message is queued.
        asHolder.finished = false;
        Message message = new Message();
        message.obj = slotId;
        asHolder.timeoutHandler.sendMessageDelayed(message, 3000L);

        // The SDK's own timeout and the handler delay above are both 3000 ms. splash.loadTimeout only
        // lands on the holder.
        asHolder.splashAd = new SplashAd(
                m_context,
                null,
                slotId,
                new BeiziSplashListener(asHolder, slotId, posId, callback, m_context, uuid, splashListener),
                3000);

        // The splash size is given to DisplayUtil.px2dp before loadAd receives it.
        int width = DisplayUtil.px2dp(m_context, cjWidth);
        int height = DisplayUtil.px2dp(m_context, cjHeight);

        // loadAd is called only after splashAd is stored on the holder, so the holder refers to
        // the ad while the load is in flight.
        asHolder.splashAd.loadAd(width, height);
    }
}
