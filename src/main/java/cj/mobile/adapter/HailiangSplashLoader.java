/*
 * Starts one splash request through the Hailiang SDK. run registers a HailiangAdapter under slotId
 * in splash.hailiangHolders and fills it with the splash's shared data. It logs and reports the
 * request, sets status "101" and arms a 3000 ms timeout message. It then asks AiClkAdManager for a
 * request object and invokes it with an ad-type-6 AdRequestParam that reports to
 * HailiangAdLoadListener. If no request object comes back, a message with what 111 goes to the
 * same handler after 300 ms.
 */
package cj.mobile.adapter;

import android.content.Context;
import android.os.Message;

import cj.mobile.CJSplash;
import cj.mobile.adapter2.HailiangAdLoadListener;
import cj.mobile.adapter2.HailiangAdapter;
import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.listener.CJSplashListener;
import cj.mobile.util.StringUtil;

import com.hailiang.advlib.api.AiClkAdManager;
import com.hailiang.advlib.core.AdRequestParam;
import com.hailiang.advlib.core.IMultiAdRequest;

public class HailiangSplashLoader implements Runnable {
    public final CJSplash splash;
    public final String slotId;
    public final boolean bidding;
    public final int priority;
    public final AdLoadCallback callback;

    public HailiangSplashLoader(CJSplash splash, String slotId, boolean bidding, int priority, AdLoadCallback callback) {
        this.splash = splash;
        this.slotId = slotId;
        this.bidding = bidding;
        this.priority = priority;
        this.callback = callback;
    }

    @Override
    public void run() {
        HailiangAdapter newAdapter = new HailiangAdapter();
        newAdapter.biddingEnabled = this.bidding;
        this.splash.hailiangHolders.put(this.slotId, newAdapter);
        HailiangAdapter adapter = splash.hailiangHolders.get(this.slotId);
        // Note the pairing: discount holds splash.loadTimeout, bestPrice the priority, slotId the uuid
        // and appId the slot id.
        adapter.discount = this.splash.loadTimeout;
        adapter.bestPrice = this.priority;
        Context context = splash.context;
        String uuid = this.splash.requestId;
        String posId = this.splash.advertId;
        CJSplashListener listener = this.splash.listener;
        // The listener, callback, context and ids are all copied onto the adapter, so code holding
        // the adapter can reach them.
        adapter.splashListener = listener;
        adapter.loadCallback = callback;
        adapter.slotId = uuid;
        adapter.appId = slotId;
        adapter.posId = posId;
        adapter.context = context;
        adapter.logTag = "splash";
        String startEvent = StringUtil.join(new StringBuilder(), adapter.logTag, "-load");
        if (adapter.biddingEnabled) {
            startEvent = StringUtil.concat(startEvent, "-bidding");
        }

        // The event is "splash-load" or "splash-load-bidding" and is logged under the "qm-"
        // prefix.
        StringUtil.logLoad("qm-", slotId, startEvent, false);
        adapter.finished = false;
        Message timeoutMessage = new Message();
        timeoutMessage.obj = slotId;
        // The status is set before the timer is armed, so a timeout that fires still finds "101".
        adapter.statusCode = "101";
        adapter.timeoutHandler.sendMessageDelayed(timeoutMessage, 3000L);
        AdReporter.reportRequest("qm", this.slotId, posId);
        adapter.adRequest = AiClkAdManager.getInstance().createAdRequest();

        // The same param is kept on the adapter and also passed to invokeADV below.
        AdRequestParam param = adapter.requestParam = new AdRequestParam.Builder().adslotID(this.slotId)
                .adType(6).adLoadListener(new HailiangAdLoadListener(adapter, slotId, posId, callback)).build();

        IMultiAdRequest request = adapter.adRequest;
        if (request != null) {
            request.invokeADV(param);
            // Returning here skips the error message. The 3000 ms timeout stays queued in both
            // branches.
            return;
        }

        // no request object from the SDK: report through the handler
        Message errorMessage = new Message();
        // Unlike the timeout message, which keeps what at 0 and carries slotId in obj, this one
        // sets what to 111 and has no obj. It is sent after 300 ms rather than 3000.
        errorMessage.what = 111;
        adapter.timeoutHandler.sendMessageDelayed(errorMessage, 300L);
    }
}
