/*
 * Starts one splash request for slotId through an ad SDK, using AllianceAdapter for state and
 * SplashLoadAdapter for results. run creates a fresh adapter and registers it in
 * splash.allianceHolders. It copies the splash's shared request data onto the adapter, then logs
 * and reports the request. It arms a 3000 ms timeout message before handing the slot settings to
 * the SDK. A context that is not an Activity ends the run early with an error report and
 * callback.onError.
 */
package cj.mobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import cj.mobile.CJSplash;
import cj.mobile.adapter2.AllianceAdapter;
import cj.mobile.adapter2.SplashLoadAdapter;
import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.listener.CJSplashListener;
import cj.mobile.util.StringUtil;

import com.seldenix.ssp.ad.api.e;
import com.seldenix.ssp.ad.api.f_2;

public class AllianceSplashLoader implements Runnable
{
  public final CJSplash splash;
  public final String slotId;
  public final boolean bidding;
  public final int priority;
  public final AdLoadCallback callback;

  public AllianceSplashLoader(CJSplash splash, String slotId, boolean bidding, int priority, AdLoadCallback callback){
    this.splash = splash;
    this.slotId = slotId;
    this.bidding = bidding;
    this.priority = priority;
    this.callback = callback;
  }

  @Override
  public void run()
  {
    AllianceAdapter newAdapter = new AllianceAdapter();
    newAdapter.isBidding = bidding;
    splash.allianceHolders.put(slotId, newAdapter);
    AllianceAdapter allianceAdapter = splash.allianceHolders.get(slotId);
    allianceAdapter.timeout = splash.loadTimeout;
    // The priority passed in is stored as the adapter's price.
    allianceAdapter.price = priority;

    Context context = splash.context;
    String uuid = splash.requestId;
    String posId = splash.advertId;
    int cjWidth = splash.width;
    int cjHeight = splash.height;
    CJSplashListener listener = splash.listener;

    allianceAdapter.loadCallback = callback;
    allianceAdapter.posId = posId;
    allianceAdapter.logTag = "splash";

    // The event name is "splash-load", or "splash-load-bidding" when bidding is set.
    String startEvent = StringUtil.join(new StringBuilder(), allianceAdapter.logTag, "-load");
    if(allianceAdapter.isBidding){
      startEvent = StringUtil.concat(startEvent, "-bidding");
    }

    StringUtil.log("yt-", slotId, startEvent);

    // the SDK needs an Activity to show the splash
    if(!(context instanceof Activity)){
      AdReporter.reportError("yt", slotId, posId, "context不属于Activity");
      StringUtil.logError("yt-", slotId, "-context不属于Activity", allianceAdapter.logTag);
      // With a null callback the error reaches only the reporter and the log.
      if(callback!=null){
        callback.onError("yt", slotId);
      }
      return;
    }
    Activity activity = (Activity) context;


    // The flag is cleared before the timer is armed, so a new load starts as unfinished.
    allianceAdapter.finished = false;

    Message message = new Message();
    message.obj = slotId;
    // The timer is armed before the SDK call, so it fires even if the SDK never calls back. The
    // 3000 ms delay is fixed and ignores splash.loadTimeout stored above.
    allianceAdapter.timeoutHandler.sendMessageDelayed(message, 3000);

    AdReporter.reportRequest("yt", slotId, posId);

    // The slot takes two fixed values, then the splash's own width and height, then the slot id.
    e slot = new e();
    slot.v(1080);
    slot.u(1920);
    slot.t(cjWidth);
    slot.s(cjHeight);
    slot.z(slotId);

    // The SDK object is built from the Activity and kept on the adapter. SplashLoadAdapter
    // receives the outcome of the load together with the request id, listener and callback.
    allianceAdapter.nativeAd = f_2.b().a(activity);
    allianceAdapter.nativeAd.d(
            slot
            , null
            , 3000
            , new SplashLoadAdapter(allianceAdapter, slotId, posId, callback, context, uuid, listener));

  }
}
