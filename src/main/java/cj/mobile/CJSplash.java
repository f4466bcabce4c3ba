/*
 * Runs one splash-ad load and shows its result. It fetches an ad configuration for advertId, using
 * a cached copy first when there is one, then starts two branches on a worker thread. The
 * waterfall loads adList rows a window at a time, and the bid branch loads every usable bidList
 * row at once. Each platform load is posted to the main thread and answers through sdkResults or
 * bidResults, which count pending loads and keep the best platform, id and price.
 * innerListener.onLoad delivers once both branches are idle with no rows left, or when
 * loadTimeoutTask fires; failures are staged in errorCode/errorMsg and reported only after both
 * fallsErrorTask and bidErrorTask have run. Callers call loadAd, wait for onLoad, then call
 * showAd, which puts the winner in a container, reports win/loss prices and releases the other
 * ads; destroy releases everything.
 */
package cj.mobile;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import cj.mobile.adapter.BdLoadTask;
import cj.mobile.adapter.SigLoadTask;
import cj.mobile.adapter.KsLoadTask;
import cj.mobile.adapter.GdtLoadTask;
import cj.mobile.adapter.SyLoadTask;
import cj.mobile.adapter.JyLoadTask;
import cj.mobile.adapter.ZyLoadTask;
import cj.mobile.adapter.TkLoadTask;
import cj.mobile.adapter.JdSplashLoader;
import cj.mobile.adapter.AllianceSplashLoader;
import cj.mobile.adapter.BeiziSplashLoader;
import cj.mobile.adapter.HailiangSplashLoader;
import cj.mobile.adapter.SplashStartTask;
import cj.mobile.adapter2.AsHolder;
import cj.mobile.adapter2.SigAdHolder;
import cj.mobile.adapter2.ZyAdInfo;
import cj.mobile.adapter2.AdContainer;
import cj.mobile.adapter2.GdtAdHolder;
import cj.mobile.adapter2.CsjAdHolder;
import cj.mobile.adapter2.JyAdHolder;
import cj.mobile.adapter2.HailiangAdapter;
import cj.mobile.adapter2.AllianceAdapter;
import cj.mobile.adapter2.SplashEventAdapter;
import cj.mobile.adapter2.CsjSplashAdCallback;
import cj.mobile.adapter2.KsAdController;
import cj.mobile.adapter2.GmHolder;
import cj.mobile.adapter2.TkAdInfo;
import cj.mobile.adapter2.AdHolder;
import cj.mobile.adapter2.JdHolder;
import cj.mobile.view.SupSplashView;
import cj.mobile.view.SupLayoutListener;
import cj.mobile.log.AdDebugLog;
import cj.mobile.listener.CJSplashListener;
import cj.mobile.common.SdkCommon;
import cj.mobile.common.AdReporter;
import cj.mobile.common.HttpCallback;
import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.LoadRound;
import cj.mobile.util.StringUtil;

import cn.jy.ad.sdk.jyapi.JySplash;

import com.anythink.splashad.api.ATSplashAd;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.gt.sdk.api.SplashAd;
import com.hailiang.advlib.core.IMultiAdObject;
import com.jd.ad.sdk.splash.JADSplash;
import com.qq.e.ads.splash.SplashAD;
import com.sigmob.windad.Splash.WindSplashAD;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Not confined to one thread: config parsing and row dispatch run on workHandler's thread, and
 * load tasks and listener calls are posted to SdkCommon.mainHandler. The pending counters are
 * changed under this object's monitor, while the other state fields are read and written without
 * it.
 */
public class CJSplash {
    /**
     * Set by each loadAd and passed to the csj/gm AdSlot as the accepted image size.
     */
    public int width, height;
    /**
     * The app's listener; innerListener posts every event to it on SdkCommon.mainHandler, and each
     * call is skipped while it is null.
     */
    public CJSplashListener listener;
    /**
     * Taken from the config key "lns"; when it is 0 and SdkCommon.sdkVersionCodeValue is also 0,
     * "gdt" rows are skipped in both branches.
     */
    public int simFlag = 1;
    public Context context;
    public String advertId;
    /**
     * Handler on SdkCommon.workerThread, made fresh by initData; loadFallsTask, bidLoopTask and
     * the one-row waterfall retry run on it.
     */
    public Handler workHandler;

    //真实成功id
    public String currentId;
    //真实成功类型
    public String platform;
    /**
     * For a fresh network reply this is the id loadAd makes with SdkCommon.randomId(); for a
     * cached config it is the config's own "rId". It is copied into csj/gm holders and into the
     * time report.
     */
    public String requestId;
    /**
     * errorCode and errorMsg hold the last staged failure. fallsErrorTask and bidErrorTask take no
     * arguments and report whatever these hold when they run, so every failure path sets both
     * before posting a task.
     */
    public String errorCode;
    public String errorMsg;
    /**
     * Config "mId", read as parts of 10000: loadFromList scales a row price by (10000 - discount)
     * / 10000 before comparing it, and biddingResult divides by the same ratio. A value of 0 turns
     * scaling off and makes getEcpm return 0.
     */
    public int discount;
    /**
     * Set when loadAd starts; biddingResult reports the time elapsed since.
     */
    public long startTime;
    /**
     * Config "bid" rows. bidLoopTask dispatches all of them in one pass; a missing key leaves this
     * null, and bidListSize then becomes 0.
     */
    public JSONArray bidList;
    /**
     * Config "data" waterfall rows, read in order a window at a time by loadFromList.
     */
    public JSONArray adList;
    /**
     * Starts as adList's length, but loadFromList and sdkResults lower it to end the waterfall
     * early, so onLoad's fallsIndex < adListSize check counts only the rows still wanted.
     */
    public int adListSize;
    /**
     * Length of bidList; onLoad waits while bidIndex is below it.
     */
    public int bidListSize;
    //负载均衡数
    public int maxAttempts = 6;
    //bidding状态
    public boolean isBidding;
    //补足机会
    public boolean fullPriceTried;
    //待返回量
    public int pendingSdk;
    //待返回bid量
    public int pendingBid;
    //最高ecpm值
    public int bestPrice = -1;
    /**
     * Config "fp"; when it is at least 1, the waterfall makes one extra startLoad attempt after
     * its rows run out with nothing pending, and fullPriceTried keeps it to one.
     */
    public int fullPrice;
    //选择广告标识
    public int fallsIndex;
    //选择广告标识
    public int bidIndex;
    /**
     * Cleared by initData and returned by getAdType; nothing in this class sets it to anything
     * else.
     */
    public String adType = "";
    //上报结果
    public boolean biddingReported;
    //异常阻塞
    public boolean fallsDone;
    /**
     * Set by bidErrorTask once the bid branch has ended without delivery.
     */
    public boolean bidDone;
    /**
     * Set once onLoad or onError has been delivered; every later delivery attempt returns early,
     * so the app gets one result per load.
     */
    public boolean finished;
    /**
     * Set by loadTimeoutTask. From then on, both result callbacks count their answers down but
     * drop them, and onLoad skips its pending and remaining-row checks.
     */
    public boolean timedOut;

    //bid回来score记录
    public int prevPrice;
    //bid回来记录
    public String prevPlatform;
    //bid回来id
    public String prevId;
    /**
     * prevPlatform, prevPrice, prevId and prevIsBidding keep the best result that the current
     * winner displaced; biddingResult sends prevPrice to the winner as the price it beat.
     */
    public boolean prevIsBidding;

    /**
     * The callbacks handed to this load's platform loads. initData makes new ones for each load,
     * so answers still owed to an earlier load are dropped before they reach sdkResults or
     * bidResults.
     */
    public AdLoadCallback sdkCallback, bidCallback;
    /**
     * Counts loads: initData bumps current and wraps new callbacks, and loadAd wraps the config
     * request with it as well.
     */
    public final LoadRound loadRound = new LoadRound();

    /**
     * Handles answers from waterfall loads and from the floor-price load. Each answer lowers
     * pendingSdk under the same monitor adjustPending uses, so increments from the worker thread
     * and decrements here are not lost.
     */
    public final AdLoadCallback sdkResults = new AdLoadCallback() {
        @Override
        public void onSuccess(final String platform, final String id, int price) {
            StringUtil.logParts(platform, "-", id, "splash-loadSuccess");
            // destroy() sets platform to "destroy", so answers that come after it are dropped
            // before any counter changes.
            if (CJSplash.this.platform.equals("destroy")) {
                return;
            }
            synchronized (CJSplash.this) {
                pendingSdk--;
            }
            // After a timeout the answer is counted but not used, because loadTimeoutTask has
            // already delivered.
            if (timedOut) {
                return;
            }
            // Only a strictly greater price takes the lead, so on equal prices the earlier answer
            // stays. Example: a bid holds 300, then a waterfall 500 arrives; the prev fields take
            // the bid's values, isBidding turns false and bestPrice becomes 500.
            if (price > bestPrice) {
                prevPlatform = CJSplash.this.platform;
                prevPrice = bestPrice;
                prevIsBidding = isBidding;
                isBidding = false;
                prevId = currentId;
                bestPrice = price;
                CJSplash.this.platform = platform;
                currentId = id;
            }
            // With no waterfall load outstanding, adListSize is cut to fallsIndex - 1 so onLoad
            // sees no waterfall rows left. For example, after rows 0 to 2 were read, fallsIndex is
            // 3 and adListSize becomes 2. onLoad still waits if bid loads are pending.
            if (pendingSdk <= 0) {
                adListSize = fallsIndex - 1;
                innerListener.onLoad();
            }
        }

        @Override
        public void onError(String errorCode, String errorMsg) {
            if (CJSplash.this.platform.equals("destroy")) {
                return;
            }
            synchronized (CJSplash.this) {
                pendingSdk--;
            }
            if (timedOut) {
                return;
            }
            // A failure ends the load here only when nothing is pending, every row was read and
            // something already filled. Otherwise one more row is tried on the worker thread; if
            // no rows remain, that loadFromList call goes on to the floor-price load or to
            // fallsErrorTask.
            if (pendingSdk <= 0 && fallsIndex >= adListSize && bestPrice >= 0) {
                innerListener.onLoad();
            } else {
                workHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The window of 1 starts at fallsIndex, the next unread row. A skipped row
                        // widens it, so the call keeps reading until one load is posted or the
                        // rows run out.
                        loadFromList(adList, fallsIndex, 1);
                    }
                });
            }
        }
    };

    /**
     * Handles answers from bid loads. A bid that takes the lead sets isBidding to true, and
     * biddingResult passes that flag to the gdt loss reports.
     */
    public final AdLoadCallback bidResults = new AdLoadCallback() {
        @Override
        public void onSuccess(final String platform, final String id, int price) {
            StringUtil.logParts(platform, "-", id, "splash-loadSuccess");
            // Here the count drops before the destroy check, so pendingBid still counts down after
            // destroy.
            synchronized (CJSplash.this) {
                pendingBid--;
            }
            if (CJSplash.this.platform.equals("destroy")) {
                return;
            }
            if (timedOut) {
                return;
            }
            if (price > bestPrice) {
                prevPlatform = CJSplash.this.platform;
                prevPrice = bestPrice;
                prevIsBidding = isBidding;
                isBidding = true;
                prevId = currentId;
                bestPrice = price;
                CJSplash.this.platform = platform;
                currentId = id;
            }
            // The last bid answer triggers onLoad, which still waits for the waterfall. Earlier
            // answers re-run bidLoopTask, which loads any bid rows not yet dispatched; there are
            // normally none, because it reads every row in one pass.
            if (pendingBid <= 0) {
                innerListener.onLoad();
            } else {
                workHandler.post(bidLoopTask);
            }

        }

        @Override
        public void onError(String errorCode, String errorMsg) {
            synchronized (CJSplash.this) {
                pendingBid--;
            }
            if (CJSplash.this.platform.equals("destroy")) {
                return;
            }
            if (timedOut) {
                return;
            }
            // A failure finishes the bid branch here only when it was the last pending bid and a
            // price exists. Otherwise bidLoopTask runs again, and with nothing pending and no fill
            // it posts bidErrorTask.
            if (pendingBid <= 0 && bestPrice >= 0) {
                innerListener.onLoad();
            } else {
                workHandler.post(bidLoopTask);
            }
        }
    };

    /**
     * The one gate between the loads and the app. onLoad and onError are reached from the result
     * callbacks, the timeout and the error tasks, and the finished flag lets only the first of
     * them through.
     */
    public CJSplashListener innerListener = new CJSplashListener() {

        @Override
        public void onLoad() {
            // Both branches must be idle and have no rows left. Once the timeout has fired, both
            // checks are skipped and the best result so far is delivered at once.
            if ((pendingBid > 0 || pendingSdk > 0) && !timedOut) {
                return;
            }
            if ((fallsIndex < adListSize || bidIndex < bidListSize) && !timedOut) {
                return;
            }
            if (finished) {
                return;
            }
            // Reached when every load failed; it becomes the fill error CJ-10004 through onError,
            // which also sets finished.
            if (bestPrice < 0) {
                errorCode = "CJ-10004";
                errorMsg = "广告填充失败，请稍后尝试~";
                innerListener.onError(errorCode, errorMsg);
                return;
            }
            // finished is set here, before posting, so later calls return at the check above.
            // biddingResult runs before the app's onLoad, so win/loss prices are reported even if
            // showAd is never called.
            finished = true;
            SdkCommon.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    biddingResult();
                    if (listener != null) {
                        listener.onLoad();
                    }
                }
            });
        }

        // onShow, onClick and onClose only move the call to the main thread. They do not look at
        // finished, so they still pass through after the load result was delivered.
        @Override
        public void onShow() {

            SdkCommon.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onShow();
                    }
                }
            });

        }

        @Override
        public void onClick() {

            SdkCommon.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onClick();
                    }
                }
            });

        }

        @Override
        public void onClose() {

            SdkCommon.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onClose();
                    }
                }
            });

        }

        // Shares finished with onLoad, so whichever of success or failure comes first wins.
        // biddingResult also runs on failure; with bestPrice still -1, the holders it walks are
        // sent loss reports at that price.
        @Override
        public void onError(final String ecode, final String emsg) {
            if (finished) {
                return;
            }
            finished = true;
            SdkCommon.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    biddingResult();
                    if (listener != null) {
                        listener.onError(ecode, emsg);
                    }
                }
            });
        }
    };

    /**
     * Replaces the listener for events not yet posted; loadAd also sets it.
     */
    public void setListener(CJSplashListener listener) {
        this.listener = listener;
    }

    /**
     * Starts a load: it releases the previous one, resets state, applies a cached config at once
     * when one exists and arms the timeout. It always requests a fresh config too, but applies it
     * only when there was no cache; otherwise it just stores it for the next load.
     */
    public void loadAd(Context context, String advertId, int width, int height, CJSplashListener tvSplashListener) {
        // destroy() releases the ads of an earlier load, and initData gives this load new
        // callbacks, so answers still arriving for the earlier load are ignored.
        destroy();
        this.context = context;
        this.advertId = advertId;
        listener = tvSplashListener;
        this.width = width;
        this.height = height;
        initData();
        startTime = System.currentTimeMillis();
        AdDebugLog.logDebug("开始调用Splash", advertId);
        AdDebugLog.logDebug("Splash", "width:" + width + "-height:" + height);
        // A cached config for this advertId lets both branches start without waiting for the
        // network. The empty rId makes handleResponse use the config's own "rId".
        if (!(AdDebugLog.getCache(context, "ad" + advertId)).equals("")) {
            handleResponse(AdDebugLog.getCache(context, StringUtil.newBuilder("ad").append(advertId).toString()), "");
        }
        // Posted after the cached config is applied, so loadTimeout already holds that config's
        // "load" value. With no cache it keeps the last value, which is 5000 at first.
        SdkCommon.mainHandler.removeCallbacks(loadTimeoutTask);
        SdkCommon.mainHandler.postDelayed(loadTimeoutTask, loadTimeout);
        Map<String, Object> params = new HashMap<>();
        params.put("appKey", SdkCommon.channelId);
        params.put("advertId", advertId);

        // Wrapped through loadRound like the platform callbacks, so a reply that belongs to an
        // earlier load is not applied to this one.
        AdReporter.post(context, "https://api.adserver.example/ad/map", params, loadRound.wrap(new HttpCallback() {
            @Override
            public void onFailure(IOException e) {
                // A network failure counts only when no cached config exists, since otherwise the
                // load is already running on the cache. Posting both tasks marks both branches
                // done, and the second of them reports.
                if ((AdDebugLog.getCache(context, StringUtil.newBuilder("ad").append(CJSplash.this.advertId).toString())).equals("")) {
                    errorCode = "CJ-10001";
                    errorMsg = "网络状态较差，请稍后重试~";
                    SdkCommon.mainHandler.post(fallsErrorTask);
                    SdkCommon.mainHandler.post(bidErrorTask);
                }
            }

            @Override
            public void onSuccess(String response) {
                // The cache is read before it is written. On the first load the network reply
                // drives the load; on later loads the reply only refreshes the cache for the next
                // call.
                if ((AdDebugLog.getCache(context, StringUtil.newBuilder("ad").append(CJSplash.this.advertId).toString())).equals("")) {
                    handleResponse(response, SdkCommon.randomId());
                }
                AdDebugLog.putCache(context, StringUtil.newBuilder("ad").append(CJSplash.this.advertId).toString(), response);
            }
        }));
    }

    /**
     * Shows the winner of the last load in container; it touches views, so it belongs on the main
     * thread, and only "tk" uses activity. Before a success or after a show, platform is "" and
     * the CJ-10007 path is taken, but innerListener.onError drops that error when finished is
     * already set.
     */
    public void showAd(Activity activity, final ViewGroup container) {
        // After destroy nothing is shown and no error is reported.
        if ("destroy".equals(platform)) {
            return;
        }
        container.setVisibility(View.VISIBLE);
        // Reports win/loss prices if onLoad's post has not done so yet; when it already ran, this
        // call does nothing.
        biddingResult();
        StringUtil.logShow(new StringBuilder().append(platform).append("-"), currentId, "splash-show");

        // Kept before the switch because platform is cleared afterwards, and the release below
        // must spare the shown ad.
        String shownId = currentId;
        if (platform != null && !platform.equals("")) {
            switch (platform) {
                case "gdt": {
                    SplashAD splashAD = gdtHolders.get(currentId).splashAd;
                    if (splashAD != null) {
                        splashAD.showAd(container);
                    }
                    break;
                }
                // csj and gm share csjHolders because both load through loadCsjSplash; the ad's
                // view replaces the container's content.
                case "csj":
                case "gm": {
                    CsjAdHolder csjAdHolder = csjHolders.get(currentId);
                    if (csjAdHolder.splashAd != null) {
                        container.removeAllViews();
                        container.addView(csjAdHolder.splashAd.getSplashView());
                    }
                    break;
                }
                case "sy": {
                    GmHolder gmAdHolder = gmHolders.get(currentId);
                    SplashAd splashAd = gmAdHolder.splashAd;
                    if (splashAd != null) {
                        splashAd.showAd(container);
                    }
                    break;
                }
                case "ks": {
                    KsAdController ksAdHolder = ksHolders.get(currentId);
                    if (ksAdHolder.bannerView != null) {
                        // A View can have only one parent, so the ad view is detached from any
                        // earlier parent before it goes into a fresh FrameLayout.
                        FrameLayout splashContainer = new FrameLayout(container.getContext());
                        if (ksAdHolder.bannerView.getParent() != null) {
                            ((ViewGroup) ksAdHolder.bannerView.getParent()).removeView(ksAdHolder.bannerView);
                        }
                        container.removeAllViews();
                        container.addView(splashContainer);
                        // addView gave splashContainer default layout params from container, so
                        // they are not null here and can be widened to MATCH_PARENT.
                        ViewGroup.LayoutParams layoutParams = splashContainer.getLayoutParams();
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        splashContainer.addView(ksAdHolder.bannerView);
                    }
                    break;
                }
                case "sig": {
                    SigAdHolder sigAdHolder = sigHolders.get(currentId);
                    WindSplashAD splashADAd = sigAdHolder.splashAd;
                    if (splashADAd != null) {
                        splashADAd.show(container);
                    }
                    break;
                }
                case "bd": {
                    AdHolder splashAd = bdHolders.get(currentId);
                    // The bd holder shows itself; unlike the other cases, there is no null check
                    // on an inner ad object.
                    splashAd.show(container);
                    break;
                }
                case "qm": {
                    HailiangAdapter hailiangHolder = hailiangHolders.get(currentId);
                    IMultiAdObject iMultiAdObject = hailiangHolder.adObject;
                    if (iMultiAdObject != null) {
                        // The qm ad gets a SplashEventAdapter built from its holder and the
                        // container to report its events.
                        iMultiAdObject.showSplashView(container, new SplashEventAdapter(hailiangHolder, container));
                    }
                    break;
                }
                case "as": {
                    AsHolder asAdHolder = asHolders.get(currentId);
                    com.beizi.fusion.SplashAd splashAd = asAdHolder.splashAd;
                    if (splashAd != null) {
                        splashAd.show(container);
                    }
                    break;
                }
                case "tk": {
                    TkAdInfo tkAdInfo = tkHolders.get(currentId);
                    ATSplashAd splashAd = tkAdInfo.splashAd;
                    if (splashAd != null) {
                        // "tk" is the only platform whose show call needs the activity.
                        splashAd.show(activity, container);
                    }
                    break;
                }
                case "yt": {
                    AllianceAdapter allianceHolder = allianceHolders.get(currentId);
                    com.seldenix.ssp.ad.api.c_2 splashAd = allianceHolder.nativeAd;
                    if (splashAd != null) {
                        splashAd.i(container);
                    }
                    break;
                }
                case "zy": {
                    ZyAdInfo zyAdInfo = zyHolders.get(currentId);
                    com.alratec.ad.s_2 splashAD = zyAdInfo.splashAd;
                    if (splashAD != null) {
                        splashAD.w(container);
                    }
                    break;
                }
                case "jd": {
                    JdHolder jdAdHolder = jdHolders.get(currentId);
                    View view = jdAdHolder.splashView;
                    if (view != null) {
                        container.addView(view);
                    }
                    break;
                }
                case "jy": {
                    JyAdHolder jyAdHolder = jyHolders.get(currentId);
                    JySplash splashAd = jyAdHolder.splashAd;
                    if (splashAd != null) {
                        splashAd.showAd(container);
                    }
                    break;
                }
                case "sup": {
                    SupSplashView splashView = adContainer.splashView;
                    if (splashView != null) {
                        View view = splashView.view;
                        if (view != null) {
                            // The layout listener is registered before the view is added, so it is
                            // in place for the layout pass that adding the view triggers.
                            ViewTreeObserver vto = view.getViewTreeObserver();
                            SupLayoutListener layoutListener = new SupLayoutListener(splashView);
                            vto.addOnGlobalLayoutListener(layoutListener);
                            container.removeAllViews();
                            container.addView(splashView.view);
                        }
                    }
                    break;
                }
                default: {
                    break;
                }
            }

            // Every loaded ad from either list, except the one with the shown code id, is released
            // and removed from its map; the shown ad stays for its own callbacks.
            releaseOthers(adList, shownId);
            releaseOthers(bidList, shownId);

            // Clearing platform makes isValid false and sends a second showAd down the CJ-10007
            // path.
            platform = "";

        } else {
            innerListener.onError("CJ-10007", "请先确认load成功，再进行展示");
            return;
        }

    }

    /**
     * Returns bestPrice as stored, but only when a discount is set; with discount 0 it returns 0
     * even after a fill.
     */
    public int getEcpm() {
        if (discount == 0) {
            return 0;
        } else {
            return bestPrice;
        }
    }

    /**
     * Resets per-load state. loadAd calls it right after destroy, so platform goes from "destroy"
     * back to "". bestPrice and prevPrice return to -1, which every check reads as nothing filled.
     */
    public void initData() {
        discount = 0;
        currentId = "";
        platform = "";
        requestId = "";
        adType = "";
        prevPrice = -1;
        bestPrice = -1;

        pendingSdk = 0;
        pendingBid = 0;
        bidListSize = 0;
        adListSize = 0;

        fullPriceTried = false;
        biddingReported = false;
        bidDone = false;
        fallsDone = false;
        isBidding = false;
        timedOut = false;

        fallsIndex = 0;
        bidIndex = 0;
        finished = false;
        // A new round with freshly wrapped callbacks; loads still running from the previous round
        // answer through the old wrappers.
        loadRound.current++;
        sdkCallback = loadRound.wrap(sdkResults);
        bidCallback = loadRound.wrap(bidResults);
        // The worker thread is started when it has no looper yet, because the Handler below must
        // bind to one.
        if (SdkCommon.workerThread.getLooper() == null) {
            SdkCommon.workerThread.start();
        }
        workHandler = new Handler(SdkCommon.workerThread.getLooper());

    }

    /**
     * Posted by loadAd on the main thread to run loadTimeout ms later. Example: a cached config
     * with "load" 3000 means a result after 3 s at the latest, either the best found so far or
     * CJ-10008 if nothing filled.
     */
    public Runnable loadTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (!finished) {
                // Set before onLoad so that onLoad skips its pending and remaining-row checks.
                timedOut = true;
                if (bestPrice >= 0) {
                    // 有就返回
                    innerListener.onLoad();
                } else {
                    errorCode = "CJ-10008";
                    errorMsg = "加载超时";
                    innerListener.onError(errorCode, errorMsg);
                }
            }
        }
    };

    /**
     * Marks the waterfall branch done; it is posted from loadFromList and from config failures.
     * The error is reported only after bidErrorTask has also run and nothing was delivered.
     */
    public Runnable fallsErrorTask = new Runnable() {
        @Override
        public void run() {
            fallsDone = true;
            // Only the second of the two error tasks to run can report; the first one only marks
            // its branch done.
            if (bidDone && fallsDone && !finished) {
                innerListener.onError(errorCode, errorMsg);
            }
        }
    };

    /**
     * Marks the bid branch done. bidLoopTask posts it when no bid load is pending and nothing
     * filled, and the config failure paths post it too. It reports only when fallsErrorTask has
     * also run and bestPrice is still -1; onError's finished check stops a second report.
     */
    public Runnable bidErrorTask = new Runnable() {
        @Override
        public void run() {
            bidDone = true;
            if (bidDone && fallsDone) {
                if (bestPrice < 0) {
                    innerListener.onError(errorCode, errorMsg);
                }
            }
        }
    };

    /**
     * Starts the waterfall at fallsIndex with a window of maxAttempts rows; handleResponse posts
     * it once per config.
     */
    public Runnable loadFallsTask = new Runnable() {
        @Override
        public void run() {
            loadFromList(adList, fallsIndex, maxAttempts);
        }
    };

    /**
     * Dispatches bid rows from bidIndex to the end in one pass on the worker thread; when
     * bidResults posts it again, it resumes after the last row it read. Each usable row is added
     * to pendingBid before its load task is posted to the main thread.
     */
    public Runnable bidLoopTask = new Runnable() {
        @Override
        public void run() {
            JSONArray dataArray = bidList;
            int idx = bidIndex;
            // Without a context no load can start, so the bid branch ends with CJ-10006.
            if (CJSplash.this.context == null) {
                errorCode = "CJ-10006";
                errorMsg = "Context为null";
                SdkCommon.mainHandler.post(bidErrorTask);
                return;
            }
            while (idx < bidListSize) {
                JSONObject rowObj = dataArray.optJSONObject(idx);
                idx++;
                // bidIndex advances before the row is handled, so neither skipped nor dispatched
                // rows are read again. onLoad's bidIndex < bidListSize check turns false once
                // every row is read.
                bidIndex = idx;
                String mPlatform = rowObj.optString("plat");
                int price = rowObj.optInt("sort");
                String codeId = rowObj.optString("id");
                // A suffix after the first "-" is dropped, so "ks-2" becomes "ks"; indexOf > 0
                // leaves a name that starts with "-" whole.
                if (mPlatform.indexOf("-") > 0) {
                    mPlatform = mPlatform.substring(0, mPlatform.indexOf("-"));
                }
                String appId = rowObj.optString("token");
                // 不同标识
                switch (mPlatform) {
                    case "gdt": {
                        // gdt rows need either a non-zero simFlag or a non-zero
                        // SdkCommon.sdkVersionCodeValue.
                        if (simFlag == 0 && SdkCommon.sdkVersionCodeValue == 0) {
                            String msg = "无手机卡，跳过";
                            StringUtil.logSkip("splash----", mPlatform, msg);
                            continue;
                        }
                        // Each platform loads only when its row has a code id and its SdkCommon
                        // flag is set. Otherwise continue skips to the next row, and nothing is
                        // counted.
                        if (TextUtils.isEmpty(codeId) || !SdkCommon.isDebugMode) {
                            String msg = "未初始化，跳过";
                            StringUtil.logSkip("splash----", mPlatform, msg);
                            continue;
                        }

                        String finalCodeId = codeId.trim();
                        adjustPending(true);
                        SdkCommon.mainHandler.post(new GdtLoadTask(CJSplash.this, finalCodeId, true, price, bidCallback));
                        break;
                    }
                    case "csj": {
                        if (TextUtils.isEmpty(codeId) || !SdkCommon.isRewardEnabled) {
                            StringUtil.logSkip("splash----", mPlatform, "未初始化，跳过");
                            continue;
                        }
                        // loadCsjSplash adds to pendingBid itself, so there is no adjustPending
                        // call here.
                        loadCsjSplash(codeId.trim(), price, true, bidCallback);
                        break;
                    }
                    case "gm": {
                        if (TextUtils.isEmpty(codeId) || !SdkCommon.isBidding) {
                            StringUtil.logSkip("splash----", mPlatform, "未初始化，跳过");
                            continue;
                        }
                        loadCsjSplash(codeId.trim(), price, true, bidCallback);
                        break;
                    }
                    case "ks": {
                        if (TextUtils.isEmpty(codeId) || !SdkCommon.isVideoPlaying) {
                            StringUtil.logSkip("splash----", mPlatform, "未初始化，跳过");
                            continue;
                        }
                        String finalCodeId = codeId.trim();
                        adjustPending(true);
                        SdkCommon.mainHandler.post(new KsLoadTask(CJSplash.this, finalCodeId, true, appId, price, bidCallback));
                        break;
                    }
                    case "sig": {
                        if (TextUtils.isEmpty(codeId) || !SdkCommon.isAutoClose) {
                            StringUtil.logSkip("splash----", mPlatform, "未初始化，跳过");
                            continue;
                        }
                        String finalCodeId = codeId.trim();
                        adjustPending(true);
                        SdkCommon.mainHandler.post(new SigLoadTask(CJSplash.this, finalCodeId, true, price, bidCallback));
                        break;
                    }
                    case "bd": {
                        if (TextUtils.isEmpty(codeId) || !SdkCommon.isBdReady) {
                            StringUtil.logSkip("splash----", mPlatform, "未初始化，跳过");
                            continue;
                        }
                        String finalCodeId = codeId.trim();
                        adjustPending(true);
                        SdkCommon.mainHandler.post(new BdLoadTask(CJSplash.this, finalCodeId, true, appId, price, bidCallback));
                        break;
                    }
                    case "qm": {
                        if (TextUtils.isEmpty(codeId) || !SdkCommon.isTimeout) {
                            StringUtil.logSkip("splash----", mPlatform, "未初始化，跳过");
                            continue;
                        }
                        String finalCodeId = codeId.trim();
                        adjustPending(true);
                        SdkCommon.mainHandler.post(new HailiangSplashLoader(CJSplash.this, finalCodeId, true, price, bidCallback));
                        break;
                    }
                    case "as": {
                        if (TextUtils.isEmpty(codeId) || !SdkCommon.isClosed) {
                            StringUtil.logSkip("splash----", mPlatform, "未初始化，跳过");
                            continue;
                        }
                        String finalCodeId = codeId.trim();
                        adjustPending(true);
                        SdkCommon.mainHandler.post(new BeiziSplashLoader(CJSplash.this, finalCodeId, true, price, bidCallback));
                        break;
                    }
                    case "tk": {
                        if (TextUtils.isEmpty(codeId) || !SdkCommon.isReported) {
                            StringUtil.logSkip("splash----", mPlatform, "未初始化，跳过");
                            continue;
                        }
                        String finalCodeId = codeId.trim();
                        adjustPending(true);
                        SdkCommon.mainHandler.post(new TkLoadTask(CJSplash.this, finalCodeId, true, price, bidCallback));
                        break;
                    }
                    case "yt": {
                        if (TextUtils.isEmpty(codeId) || !SdkCommon.isFirstLoad) {
                            StringUtil.logSkip("splash----", mPlatform, "未初始化，跳过");
                            continue;
                        }
                        String finalCodeId = codeId.trim();
                        adjustPending(true);
                        SdkCommon.mainHandler.post(new AllianceSplashLoader(CJSplash.this, finalCodeId, true, price, bidCallback));
                        break;
                    }
                    case "zy": {
                        if (TextUtils.isEmpty(codeId) || !SdkCommon.isLoaded) {
                            StringUtil.logSkip("splash----", mPlatform, "未初始化，跳过");
                            continue;
                        }
                        String finalCodeId = codeId.trim();
                        adjustPending(true);
                        SdkCommon.mainHandler.post(new ZyLoadTask(CJSplash.this, finalCodeId, true, price, bidCallback));
                        break;
                    }
                    case "jd": {
                        if (TextUtils.isEmpty(codeId) || !SdkCommon.isPreloaded) {
                            StringUtil.logSkip("splash----", mPlatform, "未初始化，跳过");
                            continue;
                        }
                        String finalCodeId = codeId.trim();
                        adjustPending(true);
                        SdkCommon.mainHandler.post(new JdSplashLoader(CJSplash.this, finalCodeId, true, price, bidCallback));
                        break;
                    }
                    case "sy": {
                        if (TextUtils.isEmpty(codeId) || !SdkCommon.isSyReady) {
                            StringUtil.logSkip("splash----", mPlatform, "未初始化，跳过");
                            continue;
                        }
                        String finalCodeId = codeId.trim();
                        adjustPending(true);
                        SdkCommon.mainHandler.post(new SyLoadTask(CJSplash.this, finalCodeId, true, price, bidCallback));
                        break;
                    }
                    case "jy": {
                        if (TextUtils.isEmpty(codeId) || !SdkCommon.isOffline) {
                            StringUtil.logSkip("splash----", mPlatform, "未初始化，跳过");
                            continue;
                        }
                        String finalCodeId = codeId.trim();
                        adjustPending(true);
                        SdkCommon.mainHandler.post(new JyLoadTask(CJSplash.this, finalCodeId, true, price, bidCallback));
                        break;
                    }
                    default: {
                        // An unknown platform is logged and skipped, and the loop moves to the
                        // next row.
                        StringUtil.logSkip("splash----", mPlatform, "不在正规渠道内，请联系广告商且提供log日志");
                    }
                }
            }
            // Reached after every row was read. With no bid load pending and no fill so far, the
            // bid branch ends here; if loads are pending, their answers decide. An empty bid list
            // ends here at once, which lets fallsErrorTask report later.
            if (pendingBid <= 0 && bestPrice < 0) {
                errorCode = "CJ-10004";
                errorMsg = "广告填充失败，请稍后尝试~";
                SdkCommon.mainHandler.post(bidErrorTask);
            }
        }
    };

    /**
     * Parses a config reply, cached or fresh, and starts both branches on the worker thread. Any
     * failure stages an error and posts both error tasks, so the load fails once both have run. An
     * empty rId marks the cached path, which uses the config's own "rId".
     */
    public final void handleResponse(String jsonString, String rId) {
        // Nothing is parsed unless SdkCommon.isSandbox is set; otherwise the load fails with
        // CJ-10005.
        if (SdkCommon.isSandbox) {
            try {
                JSONObject object = new JSONObject(jsonString);
                int code = object.optInt("code");
                String msg = object.optString("message");
                // Status 1 is the only one accepted. Any other code becomes "CJ-" plus the code,
                // so 3 gives "CJ-3", with the server's message.
                if (code == 1) {
                    adList = object.optJSONArray("data");
                    bidList = object.optJSONArray("bid");
                    requestId = rId.equals("") ? object.optString("rId") : rId;
                    // A "con" below 1, including a missing key read as 0, falls back to 6
                    // concurrent waterfall loads.
                    maxAttempts = object.optInt("con");
                    if (maxAttempts < 1) {
                        maxAttempts = 6;
                    }
                    fullPrice = object.optInt("fp");
                    simFlag = object.optInt("lns");
                    discount = object.optInt("mId");
                    // A "load" below 100 ms falls back to 5000; a missing key reads as 0 and so
                    // also becomes 5000.
                    loadTimeout = object.optInt("load");
                    if (loadTimeout < 100) {
                        loadTimeout = 5000;
                    }
                    // The sizes are taken from the lists as given, and a missing list counts as 0
                    // rows.
                    adListSize = adList == null ? 0 : adList.length();
                    bidListSize = bidList == null ? 0 : bidList.length();
                    AdDebugLog.logDebug("splash-http", requestId + "-" + maxAttempts);
                    // When SdkCommon.errorCount is 1, both branches start 200 ms later; otherwise
                    // they are queued at once, waterfall first.
                    if (SdkCommon.errorCount == 1) {
                        AdDebugLog.logInfo("splash", "waitInit");
                        workHandler.postDelayed(loadFallsTask, 200L);
                        workHandler.postDelayed(bidLoopTask, 200L);
                    } else {
                        workHandler.post(loadFallsTask);
                        workHandler.post(bidLoopTask);
                    }
                } else {
                    AdDebugLog.logInfo("http-code", code + "--" + msg);
                    errorCode = "CJ-" + code;
                    errorMsg = msg;
                    SdkCommon.mainHandler.post(fallsErrorTask);
                    SdkCommon.mainHandler.post(bidErrorTask);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A reply that is not valid JSON fails with CJ-10002.
                errorCode = "CJ-10002";
                errorMsg = "数据解析失败";
                SdkCommon.mainHandler.post(fallsErrorTask);
                SdkCommon.mainHandler.post(bidErrorTask);
            }
        } else {
            errorCode = "CJ-10005";
            errorMsg = "请检查初始化是否成功";
            SdkCommon.mainHandler.post(fallsErrorTask);
            SdkCommon.mainHandler.post(bidErrorTask);
        }
    }

    /**
     * Reads waterfall rows from idx, up to nowAttempts of them, and posts a load for each usable
     * one; it synchronizes on this object, the same monitor as the pending counters. Skipped rows
     * widen the window, and the loop stops early once pendingSdk reaches maxAttempts. If nothing
     * is pending afterwards, it tries the floor-price load once and then ends the branch with
     * CJ-10004.
     */
    public final synchronized void loadFromList(JSONArray dataArray, int idx, int nowAttempts) {
        if (CJSplash.this.context == null) {
            errorCode = "CJ-10006";
            errorMsg = "Context为null";
            SdkCommon.mainHandler.post(fallsErrorTask);
            return;
        }
        // The bound idx + nowAttempts is re-read on each pass, so each skipped row's nowAttempts++
        // lets one more row in. Example: idx 0, nowAttempts 6, adListSize 10, with row 2 skipped;
        // rows 0 to 6 are read.
        for (int i = idx; i < idx + nowAttempts && adListSize - 1 >= i; i++) {
            JSONObject rowObj = dataArray.optJSONObject(i);
            // fallsIndex points past the row being handled, so a later retry starts at the next
            // row.
            fallsIndex = i + 1;
            String mPlatform = rowObj.optString("plat");
            int price = rowObj.optInt("sort");
            String codeId = rowObj.optString("id");
            if (mPlatform.indexOf("-") > 0) {
                mPlatform = mPlatform.substring(0, mPlatform.indexOf("-"));
            }
            // The row price is scaled by the discount before it is compared with bestPrice:
            // discount 2000 and sort 500 give (10000 - 2000) * 500 / 10000 = 400.
            int checkPrice = discount == 0 ? price : (int) ((10000.0 - discount) * price / 10000.0);
            // A lower row cannot take the lead, so the waterfall stops. Example: a bid holds 450
            // and this row scales to 400; adListSize becomes this row's index, which drops this
            // row and every later one.
            if (checkPrice < bestPrice) {
                AdDebugLog.logInfo("splash", "已有更高价格：" + mPlatform + "-" + codeId);

                adListSize = fallsIndex - 1;
                // This call posts onLoad itself only when no waterfall load is pending. Otherwise the
                // pending callbacks reach onLoad when they finish.
                if (pendingSdk <= 0) {
                    SdkCommon.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            innerListener.onLoad();
                        }
                    });
                }
                return;
            }
            // Maps the platform name to a case number; an unknown name keeps -1 and goes to the
            // default case below.
            int index = -1;
            String appId = rowObj.optString("token");
            switch (mPlatform) {
                case "gdt":
                    index = 0;
                    break;
                case "csj":
                    index = 1;
                    break;
                case "gm":
                    index = 2;
                    break;
                case "ks":
                    index = 3;
                    break;
                case "sig":
                    index = 4;
                    break;
                case "bd":
                    index = 5;
                    break;
                case "qm":
                    index = 6;
                    break;
                case "as":
                    index = 7;
                    break;
                case "tk":
                    index = 8;
                    break;
                case "yt":
                    index = 9;
                    break;
                case "jd":
                    index = 10;
                    break;
                case "zy":
                    index = 11;
                    break;
                case "sy":
                    index = 12;
                    break;
                case "jy":
                    index = 13;
                    break;
                default:
                    break;
            }
            //依次初始化加载
            switch (index) {
                // 广点通
                case 0: {
                    // Every skip path raises nowAttempts before breaking, so a skipped row does
                    // not use up a slot in the window.
                    if (simFlag == 0 && SdkCommon.sdkVersionCodeValue == 0) {
                        nowAttempts++;
                        String msg = "无手机卡，跳过";
                        StringUtil.logSkip("splash----", mPlatform, msg);
                        break;
                    }
                    if (TextUtils.isEmpty(codeId) || !SdkCommon.isDebugMode) {
                        nowAttempts++;
                        String msg = "未初始化，跳过";
                        StringUtil.logSkip("splash----", mPlatform, msg);
                        break;
                    }
                    String finalCodeId = codeId.trim();
                    adjustPending(false);
                    SdkCommon.mainHandler.post(new GdtLoadTask(CJSplash.this, finalCodeId, false, price, sdkCallback));
                    break;
                }
                // 穿山甲
                case 1: {
                    if (TextUtils.isEmpty(codeId) || !SdkCommon.isRewardEnabled) {
                        nowAttempts++;
                        StringUtil.logSkip("splash----", mPlatform, "未初始化，跳过");
                        break;
                    }
                    // loadCsjSplash adds to pendingSdk itself.
                    loadCsjSplash(codeId.trim(), price, false, sdkCallback);
                    break;
                }
                // gm
                case 2: {
                    if (TextUtils.isEmpty(codeId) || !SdkCommon.isBidding) {
                        nowAttempts++;
                        StringUtil.logSkip("splash----", mPlatform, "未初始化，跳过");
                        break;
                    }
                    loadCsjSplash(codeId.trim(), price, false, sdkCallback);
                    break;
                }
                // ks
                case 3: {
                    if (TextUtils.isEmpty(codeId) || !SdkCommon.isVideoPlaying) {
                        nowAttempts++;
                        StringUtil.logSkip("splash----", mPlatform, "未初始化，跳过");
                        break;
                    }
                    String finalCodeId = codeId.trim();
                    adjustPending(false);
                    SdkCommon.mainHandler.post(new KsLoadTask(CJSplash.this, finalCodeId, false, appId, price, sdkCallback));
                    break;
                }
                case 4: {
                    if (TextUtils.isEmpty(codeId) || !SdkCommon.isAutoClose) {
                        nowAttempts++;
                        StringUtil.logSkip("splash----", mPlatform, "未初始化，跳过");
                        break;
                    }
                    String finalCodeId = codeId.trim();
                    adjustPending(false);
                    SdkCommon.mainHandler.post(new SigLoadTask(CJSplash.this, finalCodeId, false, price, sdkCallback));
                    break;
                }
                case 5: {
                    if (TextUtils.isEmpty(codeId) || !SdkCommon.isBdReady) {
                        nowAttempts++;
                        StringUtil.logSkip("splash----", mPlatform, "未初始化，跳过");
                        break;
                    }
                    String finalCodeId = codeId.trim();
                    adjustPending(false);
                    SdkCommon.mainHandler.post(new BdLoadTask(CJSplash.this, finalCodeId, false, appId, price, sdkCallback));
                    break;
                }
                case 6: {
                    if (TextUtils.isEmpty(codeId) || !SdkCommon.isTimeout) {
                        nowAttempts++;
                        StringUtil.logSkip("splash----", mPlatform, "未初始化，跳过");
                        break;
                    }
                    String finalCodeId = codeId.trim();
                    adjustPending(false);
                    SdkCommon.mainHandler.post(new HailiangSplashLoader(CJSplash.this, finalCodeId, false, price, sdkCallback));
                    break;
                }
                case 7: {
                    if (TextUtils.isEmpty(codeId) || !SdkCommon.isClosed) {
                        nowAttempts++;
                        StringUtil.logSkip("splash----", mPlatform, "未初始化，跳过");
                        break;
                    }
                    String finalCodeId = codeId.trim();
                    adjustPending(false);
                    SdkCommon.mainHandler.post(new BeiziSplashLoader(CJSplash.this, finalCodeId, false, price, sdkCallback));
                    break;
                }
                case 8: {
                    if (TextUtils.isEmpty(codeId) || !SdkCommon.isReported) {
                        nowAttempts++;
                        StringUtil.logSkip("splash----", mPlatform, "未初始化，跳过");
                        break;
                    }
                    String finalCodeId = codeId.trim();
                    adjustPending(false);
                    SdkCommon.mainHandler.post(new TkLoadTask(CJSplash.this, finalCodeId, false, price, sdkCallback));
                    break;
                }
                case 9: {
                    if (TextUtils.isEmpty(codeId) || !SdkCommon.isFirstLoad) {
                        nowAttempts++;
                        StringUtil.logSkip("splash----", mPlatform, "未初始化，跳过");
                        break;
                    }
                    String finalCodeId = codeId.trim();
                    adjustPending(false);
                    SdkCommon.mainHandler.post(new AllianceSplashLoader(CJSplash.this, finalCodeId, false, price, sdkCallback));
                    break;
                }
                case 10: {
                    if (TextUtils.isEmpty(codeId) || !SdkCommon.isPreloaded) {
                        nowAttempts++;
                        StringUtil.logSkip("splash----", mPlatform, "未初始化，跳过");
                        break;
                    }
                    String finalCodeId = codeId.trim();
                    adjustPending(false);
                    SdkCommon.mainHandler.post(new JdSplashLoader(CJSplash.this, finalCodeId, false, price, sdkCallback));
                    break;
                }
                case 11: {
                    if (TextUtils.isEmpty(codeId) || !SdkCommon.isLoaded) {
                        nowAttempts++;
                        StringUtil.logSkip("splash----", mPlatform, "未初始化，跳过");
                        break;
                    }
                    String finalCodeId = codeId.trim();
                    adjustPending(false);
                    SdkCommon.mainHandler.post(new ZyLoadTask(CJSplash.this, finalCodeId, false, price, sdkCallback));
                    break;
                }
                case 12: {
                    if (TextUtils.isEmpty(codeId) || !SdkCommon.isSyReady) {
                        nowAttempts++;
                        StringUtil.logSkip("splash----", mPlatform, "未初始化，跳过");
                        break;
                    }
                    String finalCodeId = codeId.trim();
                    adjustPending(false);
                    SdkCommon.mainHandler.post(new SyLoadTask(CJSplash.this, finalCodeId, false, price, sdkCallback));
                    break;
                }
                case 13: {
                    if (TextUtils.isEmpty(codeId) || !SdkCommon.isOffline) {
                        nowAttempts++;
                        StringUtil.logSkip("splash----", mPlatform, "未初始化，跳过");
                        break;
                    }
                    String finalCodeId = codeId.trim();
                    adjustPending(false);
                    SdkCommon.mainHandler.post(new JyLoadTask(CJSplash.this, finalCodeId, false, price, sdkCallback));
                    break;
                }
                default: {
                    nowAttempts++;
                    StringUtil.logSkip("splash----", mPlatform, "未匹配的广告源类型");
                    break;
                }
            }
            // Stops reading once as many waterfall loads are outstanding as "con" allows. With con
            // 3, three posted loads end the pass, and later rows wait for a failure's one-row
            // retry.
            if (pendingSdk >= maxAttempts) {
                return;
            }
        }
        // Outstanding loads will call back and drive the next step, so nothing else happens now.
        if (pendingSdk > 0) {
            return;
        }
        //补足起步价
        if (fullPrice >= 1 && !fullPriceTried) {
            // The floor-price load runs at most once per load, through startLoad, with the same
            // waterfall callback.
            fullPriceTried = true;
            startLoad(sdkCallback);
            return;
        }

        AdDebugLog.logInfo("splash", StringUtil.newBuilder("loadprice:").append(bestPrice).append(",full_p:").append(fullPrice)
                .append(",fallsIndex:").append(fallsIndex).append(",fallsDataSize:").append(adListSize).toString());
        // Fails only when nothing filled, no floor-price load remains to try and every row was
        // consumed. It posts fallsErrorTask, which reports only once bidErrorTask from the bid
        // path has also run.
        if (bestPrice < 0 && (fullPrice < 1 || fullPriceTried) && fallsIndex >= adListSize) {
            errorCode = "CJ-10004";
            errorMsg = "广告填充失败，请稍后尝试~";
            SdkCommon.mainHandler.post(fallsErrorTask);
        }
    }

    /**
     * Counts one outstanding load in the branch that isBidding names. It is synchronized so it
     * pairs with the decrements that the result callbacks make under the same monitor. Callers run
     * it before posting the load, so an early answer finds the load already counted.
     */
    public final synchronized void adjustPending(boolean isBidding) {
        if (isBidding) {
            pendingBid++;
        } else {
            pendingSdk++;
        }
    }

    /**
     * Posts the floor-price load, counted as a waterfall load so its answer goes through
     * pendingSdk like any other row.
     */
    public final void startLoad(AdLoadCallback callback) {
        adjustPending(false);
        SdkCommon.mainHandler.post(new SplashStartTask(CJSplash.this, callback));
    }

    /**
     * True only from the moment an answer takes the lead until showAd clears platform or destroy
     * marks it.
     */
    public boolean isValid() {
        return platform != null && !platform.equals("") && !platform.equals("destroy");
    }

    /**
     * Loads a csj or gm row. needBid chooses which pending counter the load belongs to, and
     * callback is that branch's wrapped callback, which is stored on the holder.
     */
    public final void loadCsjSplash(final String codeId, final int priority, final boolean needBid, final AdLoadCallback callback) {
        adjustPending(needBid);
        SdkCommon.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A new holder replaces any earlier one with the same code id, so a code id that
                // appears in both lists keeps only the later holder.
                csjHolders.put(codeId, new CsjAdHolder());
                CsjAdHolder holder = csjHolders.get(codeId);
                holder.discount = discount;
                holder.priority = priority;
                holder.codeId = codeId;
                holder.loadCallback = callback;
                holder.requestId = requestId;
                holder.adType = "splash";
                Message message = StringUtil.obtainMessage(false, holder.messageWhat, codeId);
                message.obj = codeId;
                // Arms a 3000 ms timeout message on the holder's own handler, with the code id as
                // its obj.
                holder.timeoutHandler.sendMessageDelayed(message, 3000L);
                // The accepted image size is the width and height that were given to loadAd.
                AdSlot slot = new AdSlot.Builder().setCodeId(codeId).setSupportDeepLink(true).setImageAcceptedSize(width, height)
                        .build();
                String loadTag = StringUtil.join(new StringBuilder(), holder.adType, "-load");
                StringUtil.logLoad(new StringBuilder(), holder.platform, "-", codeId, loadTag);
                AdReporter.reportRequest(holder.platform, codeId, requestId);
                TTAdSdk.getAdManager().createAdNative(context).loadSplashAd(slot,
                        new CsjSplashAdCallback(holder, codeId, requestId, context, advertId, innerListener), 1000);
            }
        });
    }

    /**
     * Returns adType, which initData sets to "" and nothing in this class changes.
     */
    public String getAdType() {
        return adType;
    }

    /**
     * Runs once per load, from onLoad, onError or showAd, whichever comes first, with
     * biddingReported as the guard. It saves and reports the winning price, then walks eight
     * holder maps: the entry keyed by currentId gets a win report carrying prevPrice, and every
     * other entry gets a loss report carrying the winning price.
     */
    public void biddingResult() {
        if (!biddingReported) {
            biddingReported = true;
        } else {
            return;
        }

        int finalPrice = bestPrice;
        // prevPrice is the best price the winner displaced, so it depends on arrival order:
        // answers of 300 then 500 leave it at 300, but 500 then 300 leave it at -1.
        int finalPrevPrice = prevPrice;
        // Stored prices are converted back by the discount ratio. With discount 2000 the ratio is
        // 0.8, so bestPrice 400 is reported as 500, and prevPrice -1 stays -1 because (int) -1.25
        // is -1.
        if (discount != 0) {
            double ratio = (10000.0 - discount) / 10000.0;
            finalPrice = (int) (finalPrice / ratio);
            finalPrevPrice = (int) (finalPrevPrice / ratio);
        }

        // savePrice gets the converted price together with the winning platform.
        SdkCommon.savePrice(context, advertId, platform, finalPrice);
        long time = System.currentTimeMillis() - startTime;
        AdReporter.reportTime(context, advertId, discount, requestId, time);
        AdDebugLog.logInfo("splash", "sendTask");
        // Reports go only to these eight maps; csj, as, tk, jd and jy holders get none here.
        for (Map.Entry<String, GdtAdHolder> entry : gdtHolders.entrySet()) {
            GdtAdHolder splashHolder = entry.getValue();
            String id = entry.getKey();
            // The winner is told the price it beat, not its own price.
            if (!id.equals(currentId)) {
                splashHolder.reportLoss(finalPrice, isBidding, platform);
            } else {
                splashHolder.reportWin(finalPrevPrice);
            }
        }

        for (Map.Entry<String, KsAdController> entry : ksHolders.entrySet()) {
            KsAdController splashSDKHolder = entry.getValue();
            String id = entry.getKey();

            if (!id.equals(currentId)) {
                splashSDKHolder.reportExposureFailed(finalPrice, platform);
            } else {
                splashSDKHolder.updateBidEcpm(finalPrevPrice);
            }
        }

        for (Map.Entry<String, SigAdHolder> entry : sigHolders.entrySet()) {
            SigAdHolder sigAdHolder = entry.getValue();
            String id = entry.getKey();
            if (!id.equals(currentId)) {
                sigAdHolder.reportLoss(finalPrice, platform);
            } else {
                sigAdHolder.reportWin(finalPrevPrice);
            }
        }

        for (Map.Entry<String, AdHolder> entry : bdHolders.entrySet()) {
            AdHolder bdAdHolder = entry.getValue();
            String id = entry.getKey();
            if (!id.equals(currentId)) {
                bdAdHolder.reportLoss(finalPrice);
            } else {
                bdAdHolder.reportWin(finalPrevPrice);
            }
        }

        for (Map.Entry<String, HailiangAdapter> entry : hailiangHolders.entrySet()) {
            HailiangAdapter hailiangAdHolder = entry.getValue();
            String id = entry.getKey();
            if (!id.equals(currentId)) {
                hailiangAdHolder.reportLoss(finalPrice, platform);
            } else {
                hailiangAdHolder.reportWin(finalPrevPrice);
            }
        }

        for (Map.Entry<String, ZyAdInfo> entry : zyHolders.entrySet()) {
            ZyAdInfo zyAdInfo = entry.getValue();
            String id = entry.getKey();
            if (!id.equals(currentId)) {
                zyAdInfo.reportLoss(finalPrice, platform);
            } else {
                zyAdInfo.reportWin(finalPrevPrice);
            }
        }

        for (Map.Entry<String, AllianceAdapter> entry : allianceHolders.entrySet()) {
            AllianceAdapter allianceAdapter = entry.getValue();
            String id = entry.getKey();
            if (!id.equals(currentId)) {
                allianceAdapter.reportLoss(finalPrice);
            } else {
                allianceAdapter.reportWin(finalPrevPrice);
            }
        }

        for (Map.Entry<String, GmHolder> entry : gmHolders.entrySet()) {
            GmHolder gmHolder = entry.getValue();
            String id = entry.getKey();
            if (!id.equals(currentId)) {
                gmHolder.reportLoss(finalPrice, platform);
            } else {
                // gm's win report takes both the winning price and the displaced one.
                gmHolder.reportWin(finalPrice, finalPrevPrice);
            }
        }
    }

    /**
     * Loaded ads by code id, one map per platform family: csj and gm rows share csjHolders, and sy
     * rows use gmHolders. showAd reads the winner by currentId, and releaseOthers and destroy free
     * the rest.
     */
    public Map<String, CsjAdHolder> csjHolders = new HashMap<>();
    public Map<String, GdtAdHolder> gdtHolders = new HashMap<>();
    public Map<String, KsAdController> ksHolders = new HashMap<>();
    public Map<String, SigAdHolder> sigHolders = new HashMap<>();
    public Map<String, AdHolder> bdHolders = new HashMap<>();
    /**
     * showAd reads it for the "sup" platform.
     */
    public AdContainer adContainer;
    public Map<String, HailiangAdapter> hailiangHolders = new HashMap<>();
    public Map<String, AsHolder> asHolders = new HashMap<>();
    public Map<String, AllianceAdapter> allianceHolders = new HashMap<>();
    public Map<String, JdHolder> jdHolders = new HashMap<>();
    public Map<String, TkAdInfo> tkHolders = new HashMap<>();
    public Map<String, ZyAdInfo> zyHolders = new HashMap<>();
    public Map<String, JyAdHolder> jyHolders = new HashMap<>();
    public Map<String, GmHolder> gmHolders = new HashMap<>();
    /**
     * Milliseconds before loadTimeoutTask fires. handleResponse replaces it with the config's
     * "load" value, and the value is kept across loads.
     */
    public int loadTimeout = 5000;


    /**
     * Releases every loaded ad and empties all holder maps. Setting platform to "destroy" makes
     * late answers return early and showAd do nothing until the next loadAd, whose initData clears
     * the mark.
     */
    public void destroy() {
        platform = "destroy";
        currentId = "";
        // Cancels a pending timeout so it cannot deliver for a destroyed load.
        SdkCommon.mainHandler.removeCallbacks(loadTimeoutTask);
        for (Map.Entry<String, GdtAdHolder> entry : gdtHolders.entrySet()) {
            GdtAdHolder adHolder = entry.getValue();
            adHolder.destroy();
        }
        // Some holders are released by calling destroy on the holder or its ad, others only by
        // dropping their references; all maps are cleared afterwards.
        for (Map.Entry<String, CsjAdHolder> entry : csjHolders.entrySet()) {
            CsjAdHolder csjAdHolder = entry.getValue();
            if (csjAdHolder.splashAd != null) {
                csjAdHolder.splashAd = null;
            }
        }
        for (Map.Entry<String, KsAdController> entry : ksHolders.entrySet()) {
            KsAdController ksAdHolder = entry.getValue();
            if (ksAdHolder.bannerView != null) {
                ksAdHolder.splashAd = null;
                ksAdHolder.bannerView = null;
            }
        }
        for (Map.Entry<String, SigAdHolder> entry : sigHolders.entrySet()) {
            SigAdHolder sigAdHolder = entry.getValue();
            WindSplashAD ad = sigAdHolder.splashAd;
            if (ad != null) {
                ad.destroy();
            }
        }
        for (Map.Entry<String, AdHolder> entry : bdHolders.entrySet()) {
            AdHolder bdAdHolder = entry.getValue();
            bdAdHolder.destroy();
        }
        for (Map.Entry<String, HailiangAdapter> entry : hailiangHolders.entrySet()) {
            HailiangAdapter adapter = entry.getValue();
            adapter.destroy();
        }
        for (Map.Entry<String, AllianceAdapter> entry : allianceHolders.entrySet()) {
            com.seldenix.ssp.ad.api.a_2 ad = entry.getValue().splashAd;
            if (ad != null) {
                ad.destroy();
            }
        }
        for (Map.Entry<String, JdHolder> entry : jdHolders.entrySet()) {
            JdHolder jdAdHolder = entry.getValue();
            JADSplash jadSplash = jdAdHolder.splashAd;
            if (jadSplash != null) {
                jadSplash.destroy();
            }
            jdAdHolder.splashAd = null;
            if (jdAdHolder.splashView != null) {
                jdAdHolder.splashView = null;
            }
        }
        for (Map.Entry<String, ZyAdInfo> entry : zyHolders.entrySet()) {
            ZyAdInfo zyAdHolder = entry.getValue();
            com.alratec.ad.s_2 splashAD = zyAdHolder.splashAd;
            if (splashAD != null) {
                splashAD.destroy();
            }
        }
        for (Map.Entry<String, GmHolder> entry : gmHolders.entrySet()) {
            GmHolder gmHolder = entry.getValue();
            SplashAd gmSplashAd = gmHolder.splashAd;
            if (gmSplashAd != null) {
                gmSplashAd.destroyAd();
            }
        }
        for (Map.Entry<String, AsHolder> entry : asHolders.entrySet()) {
            entry.getValue().destroy();
        }
        for (Map.Entry<String, TkAdInfo> entry : tkHolders.entrySet()) {
            entry.getValue().destroy();
        }
        gdtHolders.clear();
        csjHolders.clear();
        ksHolders.clear();
        sigHolders.clear();
        bdHolders.clear();
        hailiangHolders.clear();
        jdHolders.clear();
        zyHolders.clear();
        gmHolders.clear();
        allianceHolders.clear();
        asHolders.clear();
        tkHolders.clear();
        jyHolders.clear();
    }


    //释放除开当前成功的广告
    public final void releaseOthers(JSONArray dataArray, String shownId) {
        // Walks one config list, adList or bidList; a null list has nothing to release.
        if (dataArray == null) {
            return;
        }
        for (int i = 0; i < dataArray.length(); i++) {
            JSONObject rowObj = dataArray.optJSONObject(i);
            String mPlatform = rowObj.optString("plat");
            String codeId = rowObj.optString("id");
            // The same suffix rule as in loading, so row names match the platform keys used there.
            if (mPlatform.indexOf("-") > 0) {
                mPlatform = mPlatform.substring(0, mPlatform.indexOf("-"));
            }
            // Every row except the shown code id has its holder released and removed, and rows
            // that never loaded have no holder and are passed over. Rows for jy, sy and unknown
            // platforms go to the default case and keep their holders until destroy.
            if (!codeId.equals(shownId)) {
                switch (mPlatform) {
                    case "gdt": {
                        if (gdtHolders.get(codeId) != null) {
                            GdtAdHolder adHolder = gdtHolders.get(codeId);
                            adHolder.destroy();
                            gdtHolders.remove(codeId);
                        }
                        break;
                    }
                    case "csj":
                    // gm rows were loaded through loadCsjSplash, so they are looked up in
                    // csjHolders.
                    case "gm": {
                        if (csjHolders.get(codeId) != null) {
                            CsjAdHolder csjAdHolder = csjHolders.get(codeId);
                            if (csjAdHolder.splashAd != null) {
                                csjAdHolder.splashAd = null;
                            }
                            csjHolders.remove(codeId);
                        }
                        break;
                    }
                    case "ks": {
                        if (ksHolders.get(codeId) != null) {
                            KsAdController ksAdHolder = ksHolders.get(codeId);
                            if (ksAdHolder.bannerView != null) {
                                ksAdHolder.splashAd = null;
                                ksAdHolder.bannerView = null;
                            }
                            ksHolders.remove(codeId);
                        }
                        break;
                    }
                    case "bd": {
                        if (bdHolders.get(codeId) != null) {
                            AdHolder bdAdHolder = bdHolders.get(codeId);
                            bdAdHolder.destroy();
                            bdHolders.remove(codeId);
                        }
                        break;
                    }
                    case "sig": {
                        if (sigHolders.get(codeId) != null) {
                            SigAdHolder sigAdHolder = sigHolders.get(codeId);
                            WindSplashAD ad = sigAdHolder.splashAd;
                            if (ad != null) {
                                ad.destroy();
                            }
                            sigHolders.remove(codeId);
                        }
                        break;
                    }
                    case "qm": {
                        if (hailiangHolders.get(codeId) != null) {
                            HailiangAdapter qmAdapter = hailiangHolders.get(codeId);
                            qmAdapter.destroy();
                            hailiangHolders.remove(codeId);
                        }
                        break;
                    }
                    case "yt": {
                        if (allianceHolders.get(codeId) != null) {
                            com.seldenix.ssp.ad.api.a_2 ad = allianceHolders.get(codeId).splashAd;
                            if (ad != null) {
                                ad.destroy();
                            }
                            allianceHolders.remove(codeId);
                        }
                        break;
                    }
                    case "jd": {
                        if (jdHolders.get(codeId) != null) {
                            JdHolder jdAdHolder = jdHolders.get(codeId);
                            JADSplash jadSplash = jdAdHolder.splashAd;
                            if (jadSplash != null) {
                                jadSplash.destroy();
                            }
                            jdAdHolder.splashAd = null;
                            if (jdAdHolder.splashView != null) {
                                jdAdHolder.splashView = null;
                            }
                            jdHolders.remove(codeId);
                        }
                        break;
                    }
                    case "zy": {
                        if (zyHolders.get(codeId) != null) {
                            ZyAdInfo zyAdInfo = zyHolders.get(codeId);
                            com.alratec.ad.s_2 splashAD = zyAdInfo.splashAd;
                            if (splashAD != null) {
                                splashAD.destroy();
                            }
                            zyHolders.remove(codeId);
                        }
                        break;
                    }
                    case "as": {
                        if (asHolders.get(codeId) != null) {
                            asHolders.get(codeId).destroy();
                            asHolders.remove(codeId);
                        }
                        break;
                    }
                    case "tk": {
                        if (tkHolders.get(codeId) != null) {
                            tkHolders.get(codeId).destroy();
                            tkHolders.remove(codeId);
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
    }

}
