/*
 * Runs one rewarded-video load for an aggregate position and then shows the winning ad. loadAd
 * gets the position's config from a local cache when one exists, or else from the network.
 * handleResponse splits it into a waterfall list and a bid list, and loadBatchTask and
 * loadNextTask start those on a worker thread through the load methods. Each load method counts a
 * pending load and posts a per-platform task to SdkCommon.mainHandler. Answers land in loadResults
 * or bidLoadResults, which keep the best price and the runner-up, and innerListener settles the
 * load once through the shared cancelled flag, with timeoutTask forcing a decision after
 * loadTimeout ms. showAd plays the winner, sends win and loss notices through biddingResult and
 * releases the other holders.
 */
package cj.mobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cj.mobile.ad.supply.reward.SupplyVideoActivity;
import cj.mobile.adapter.FallbackLoadTask;
import cj.mobile.adapter.JjLoadTask;
import cj.mobile.adapter.PriceLostTask;
import cj.mobile.adapter2.AdHolder;
import cj.mobile.adapter2.AllianceAdapter;
import cj.mobile.adapter2.CsjAdHolder;
import cj.mobile.adapter2.CsjRewardVideoListener;
import cj.mobile.adapter2.GdtAdHolder;
import cj.mobile.adapter2.HailiangAdapter;
import cj.mobile.adapter2.JjAdInfo;
import cj.mobile.adapter2.JyAdHolder;
import cj.mobile.adapter2.KsAdController;
import cj.mobile.adapter2.QmRewardVideoListener;
import cj.mobile.adapter2.SigAdHolder;
import cj.mobile.adapter2.SupplyAdInfo;
import cj.mobile.adapter2.TkAdInfo;
import cj.mobile.adapter2.ZyAdInfo;
import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.common.DataCollector;
import cj.mobile.common.DisplayUtil;
import cj.mobile.common.HttpCallback;
import cj.mobile.common.IdFetchTask;
import cj.mobile.common.LoadRound;
import cj.mobile.common.SdkCommon;
import cj.mobile.entity.SupplyAdData;
import cj.mobile.listener.CJRewardListener;
import cj.mobile.log.AdDebugLog;
import cj.mobile.util.StringUtil;

import cn.jy.ad.sdk.jyapi.JyRewardVideo;

import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.hailiang.advlib.core.IMultiAdObject;
import com.jajepay.open.IncentiveAd;
import com.alratec.ad.q_2;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.sigmob.windad.rewardVideo.WindRewardVideoAd;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import cj.mobile.adapter2.GdtLoadListener;
import cj.mobile.download.DownloadConfirmListener;
import cj.mobile.adapter2.KsLoadListener;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsScene;
import cj.mobile.adapter2.QmAdLoadListener;
import com.hailiang.advlib.api.AiClkAdManager;
import com.hailiang.advlib.core.AdRequestParam;
import com.hailiang.advlib.core.IMultiAdRequest;
import cj.mobile.adapter2.TkLoadListener;

/**
 * 激励广告
 */
public class CJRewardVideo {
    /**
     * Shared instance handed out by getInstance: it is created on the first call and reused after
     * that, so every caller of getInstance works on the same load state.
     */
    public static CJRewardVideo instance;

    public String posId; // 聚合广告位
    public Context context;
    public CJRewardListener listener; // 回调
    public String requestId;
    /**
     * Read from "mId" in the config. When it is nonzero, loadAds cuts each waterfall price by this
     * share before comparing it: mId 2000 turns a sort of 500 into 400. biddingResult scales
     * prices back up, and getEcpm reports ecpm. When it is zero, getEcpm reports 0.
     */
    public int mediaId; // 价格分成（万分比）
    public String platform; // 广告平台
    public String platformAdId; // 平台广告位
    /**
     * The three second* fields take over the previous leader whenever a higher price arrives, so
     * biddingResult can put the runner-up price in the winner's notice.
     */
    public String secondPlatform; // 第二名广告平台
    public int secondEcpm; // 第二名价格
    public String secondAdId; // 第二名平台广告位
    public boolean secondBidding; // 第二名是否竞价
    /**
     * Holds the best price from any success callback in the current load. The value -1 means
     * nothing has filled yet, and every fill test in this class reads ecpm >= 0 or ecpm < 0.
     * initData resets it to -1.
     */
    public int ecpm = -1; // 广告价格
    /**
     * Set to true when the current leader came through bidLoadResults and to false when it came
     * through loadResults. The previous value moves to secondBidding.
     */
    public boolean bidding; // 是否竞价
    public String extend;
    public long startTime;
    public Handler loadHandler;
    public String errorCode;
    public String errorMsg;
    /**
     * bidFailed and listFailed mark that the bid side and the waterfall side have each given up.
     * The error tasks deliver the stored errorCode and errorMsg only once both marks are set.
     */
    public boolean bidFailed;
    public boolean listFailed;
    /**
     * Upper bound on waterfall loads waiting at the same time. handleResponse replaces it with
     * "con" and restores 6 when that value is below 1.
     */
    public int concurrency = 6; // 同时加载数目
    public JSONArray dataArray;
    public int dataCount;
    /**
     * Index of the next waterfall entry to read. loadAds moves it past each entry. A price cut, or
     * a fill with nothing else pending, sets dataCount to loadedIndex - 1 so that the waterfall
     * counts as finished.
     */
    public int loadedIndex; // 已加载数目
    /**
     * Raised by countLoading(false) before a waterfall task is posted, and lowered in loadResults.
     * loadAds stops reading entries once it reaches concurrency.
     */
    public int pendingCount; // 等待回调数目
    public JSONArray bidArray;
    public int bidCount;
    /**
     * bidIndex and pendingBidCount do the same jobs for the bid list. loadNextTask, however,
     * starts every remaining bid in one pass with no concurrency limit.
     */
    public int bidIndex; // 已加载竞价数目
    public int pendingBidCount; // 等待竞价回调数目
    /**
     * Read from "fp". A value of 1 or more lets loadAds post one FallbackLoadTask when the
     * waterfall has nothing pending, and fallbackSent keeps it to one per load.
     */
    public int fillPolicy;
    public boolean fallbackSent; // 兜底是否已发送
    /**
     * Milliseconds before timeoutTask ends the load. handleResponse replaces it with "load" and
     * restores 5000 when that value is below 100.
     */
    public int loadTimeout = 5000; // 加载超时时间
    /**
     * Read from "lns". When it and SdkCommon.sdkVersionCodeValue are both 0, gdt entries are
     * skipped in both lists.
     */
    public int loadStrategy = 1;
    /**
     * Set only by timeoutTask. Once it is true, the result callbacks return early, and
     * innerListener.onLoad settles at once if a price exists.
     */
    public boolean timedOut = false; // 是否已超时
    /**
     * Set when innerListener settles the load with onLoad or onError. Every later attempt to
     * settle checks it and does nothing, so the caller hears at most one result per load.
     */
    public boolean cancelled; // 是否已返回结果
    public boolean biddingReported; // 竞价是否已上报
    public boolean loading;
    /**
     * userId, isServiceShow and extend are copied onto the winning holder in showAd just before it
     * plays. isVideoSound is also read by GdtLoadTask at load time and copied to the ks holder at
     * show time.
     */
    public String userId;
    public boolean isServiceShow;
    public boolean isVideoSound = true;
    public boolean isPreLoad = true; // 展示后是否自动预加载下一条
    public String adType = "";
    /**
     * Read only by the "sup" case of showAd, which passes its ad data to SupplyVideoActivity.
     */
    public SupplyAdInfo supplyAdInfo;

    /**
     * Passed to every platform load task as the ad's event listener, and also used by this class's
     * own paths to settle the load. The event methods post to SdkCommon.mainHandler before
     * forwarding to the caller's listener, and each one drops the event when no listener is set.
     */
    public CJRewardListener innerListener = new CJRewardListener() {
        @Override
        public void onShow() {
            SdkCommon.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onShow();
                        if (isPreLoad) {
                            // Once the caller has heard onShow, a message reaches reloadHandler
                            // 2000 ms later and starts a fresh load for the same posId, so the
                            // next ad is getting ready. Nothing is scheduled when listener is
                            // null.
                            reloadHandler.sendEmptyMessageDelayed(1, 2000);
                        }
                    }
                }
            });
        }

        @Override
        public void onVideoStart() {
            SdkCommon.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onVideoStart();
                    }
                }
            });
        }

        @Override
        public void onVideoEnd() {
            SdkCommon.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onVideoEnd();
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
        public void onReward(@NonNull final String rewardVerify) {
            SdkCommon.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onReward(rewardVerify);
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

        // Called after each callback that may finish the load, and by timeoutTask. It settles only
        // when nothing is pending and every entry of both lists has been taken, or after a
        // timeout.
        @Override
        public void onLoad() {
            if (!(pendingBidCount > 0 || pendingCount > 0) || timedOut) { // 没有等待回调的或者已超时，进入最终处理
                // Example: with dataCount 3, bidCount 2, loadedIndex 3, bidIndex 2 and no pending
                // loads, the load settles. With loadedIndex 2 it waits until the waterfall has
                // taken its last entry.
                if ((loadedIndex >= dataCount && bidIndex >= bidCount) || timedOut) {
                    if (!cancelled) {
                        // A finished load with no price is reported as a no-fill error through
                        // onError, which applies the same once-only guard.
                        if (ecpm < 0) {
                            errorCode = "CJ-10004";
                            errorMsg = "广告填充失败，请稍后尝试~";
                            innerListener.onError(errorCode, errorMsg);
                        } else {
                            // cancelled is set before posting, so a callback or timeout that
                            // arrives before the post runs cannot settle the load a second time.
                            cancelled = true;
                            loading = false;
                            SdkCommon.mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Win and loss notices go out before the caller is told, and
                                    // biddingReported stops showAd from sending them again.
                                    biddingResult();
                                    if (listener != null) {
                                        listener.onLoad();
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }

        @Override
        public void onError(final String code, final String msg) {
            // Only the first settle reaches the caller. Later errors, including ones that arrive
            // after a successful onLoad, are dropped.
            if (!cancelled) {
                loading = false;
                cancelled = true;
                SdkCommon.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        biddingResult();
                        if (listener != null) {
                            listener.onError(code, msg);
                        }
                    }
                });
            }
        }
    };

    /**
     * Loaded holders for each platform, keyed by the platform ad id. Each load task puts a fresh
     * holder under its id, replacing one left from an earlier load. showAd, biddingResult and
     * destroyOtherAds look holders up by that id, and gm and csj entries share gmAds.
     */
    public HashMap<String, GdtAdHolder> gdtAds = new HashMap<>();
    public HashMap<String, CsjAdHolder> gmAds = new HashMap<>();
    public HashMap<String, KsAdController> ksAds = new HashMap<>();
    public HashMap<String, SigAdHolder> sigAds = new HashMap<>();
    public HashMap<String, AdHolder> bdAds = new HashMap<>();
    public HashMap<String, JjAdInfo> jjAds = new HashMap<>();
    public HashMap<String, HailiangAdapter> qmAds = new HashMap<>();
    public HashMap<String, AllianceAdapter> ytAds = new HashMap<>();
    public HashMap<String, TkAdInfo> tkAds = new HashMap<>();
    public HashMap<String, ZyAdInfo> zyAds = new HashMap<>();
    public HashMap<String, JyAdHolder> jyAds = new HashMap<>();

    public static CJRewardVideo getInstance() {
        if (instance == null) {
            instance = new CJRewardVideo();
        }
        return instance;
    }

    // 展示后重新加载下一条
    public Handler reloadHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Ignores what the message carries and reloads the current posId. Because the id is
            // unchanged, loadAd skips destroy and only resets the per-load state.
            loadAd(posId);
        }
    };

    /**
     * Releases the holders and empties every map. Setting platform to "destroy" makes isValid
     * false, makes showAd return at once and makes the result callbacks ignore late answers. The
     * next loadAd clears the mark through initData.
     */
    public void destroy() {
        platform = "destroy";
        platformAdId = "";
        SdkCommon.mainHandler.removeCallbacks(timeoutTask);
        loading = false;
        // Zero counts stop the loops in loadAds and loadNextTask if they run after this.
        bidCount = 0;
        dataCount = 0;
        // The gdt, gm and ks holders only drop their ad reference here. The bd, qm and tk holders,
        // and the sig, jj, yt and zy ad objects, have destroy called on them.
        for (Map.Entry<String, GdtAdHolder> entry : gdtAds.entrySet()) {
            GdtAdHolder holder = entry.getValue();
            if (holder.rewardVideoAD != null) {
                holder.rewardVideoAD = null;
            }
        }
        for (Map.Entry<String, AdHolder> entry : bdAds.entrySet()) {
            AdHolder holder = entry.getValue();
            holder.destroy();
        }
        for (Map.Entry<String, JjAdInfo> entry : jjAds.entrySet()) {
            JjAdInfo holder = entry.getValue();
            IncentiveAd ad = holder.incentiveAd;
            if (ad != null) {
                ad.destroy();
            }
        }
        for (Map.Entry<String, CsjAdHolder> entry : gmAds.entrySet()) {
            CsjAdHolder holder = entry.getValue();
            if (holder.rewardVideoAd != null) {
                holder.rewardVideoAd = null;
            }
        }
        for (Map.Entry<String, KsAdController> entry : ksAds.entrySet()) {
            KsAdController holder = entry.getValue();
            if (holder.rewardVideoAd != null) {
                holder.rewardVideoAd = null;
            }
        }
        for (Map.Entry<String, SigAdHolder> entry : sigAds.entrySet()) {
            SigAdHolder holder = entry.getValue();
            WindRewardVideoAd ad = holder.rewardVideoAd;
            if (ad != null) {
                ad.destroy();
            }
        }
        for (Map.Entry<String, HailiangAdapter> entry : qmAds.entrySet()) {
            HailiangAdapter holder = entry.getValue();
            holder.destroy();
        }
        for (Map.Entry<String, AllianceAdapter> entry : ytAds.entrySet()) {
            AllianceAdapter holder = entry.getValue();
            com.seldenix.ssp.ad.api.a_2 ad = holder.interstitialAd;
            if (ad != null) {
                ad.destroy();
            }
        }
        for (Map.Entry<String, ZyAdInfo> entry : zyAds.entrySet()) {
            ZyAdInfo holder = entry.getValue();
            q_2 ad = holder.rewardAd;
            if (ad != null) {
                ad.destroy();
            }
        }
        for (Map.Entry<String, TkAdInfo> entry : tkAds.entrySet()) {
            entry.getValue().destroy();
        }
        // The maps are cleared only after the loops above have read them to release their holders.
        tkAds.clear();
        zyAds.clear();
        jyAds.clear();
        ytAds.clear();
        bdAds.clear();
        gdtAds.clear();
        gmAds.clear();
        sigAds.clear();
        qmAds.clear();
        ksAds.clear();
        jjAds.clear();
    }


    /**
     * This context is passed to every platform load. YtLoadTask fails its load unless the context
     * is an Activity, and loadAds and loadNextTask fail their side with CJ-10006 when it is null.
     */
    public CJRewardVideo setMainActivity(Context context) { // 加载视屏广告上下文
        this.context = context;
        return this;
    }

    public CJRewardVideo setCjPosId(String posId) { // cj广告位
        this.posId = posId;
        return this;
    }

    public CJRewardVideo setListener(CJRewardListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * extend goes to the winning holder in showAd, together with userId.
     */
    public CJRewardVideo setExtend(String extend) {
        this.extend = extend;
        return this;
    }

    /**
     * Resets the per-load state before every load. Besides zeroing counters and prices, it bumps
     * loadRound.current and wraps new listeners for the new round.
     */
    public void initData() {
        mediaId = 0;
        platformAdId = "";
        platform = "";
        requestId = "";
        adType = "";
        secondEcpm = -1;
        bidCount = 0;
        dataCount = 0;
        bidding = false;
        fallbackSent = false;
        loadedIndex = 0;
        pendingCount = 0;
        pendingBidCount = 0;
        biddingReported = false;
        bidFailed = false;
        listFailed = false;
        ecpm = -1;
        bidIndex = 0;
        cancelled = false;
        timedOut = false;
        loadRound.current++;
        loadListener = loadRound.wrap(loadResults);
        bidLoadListener = loadRound.wrap(bidLoadResults);
        // loading turns true here and false only on the final onLoad or onError, or on destroy.
        loading = true;
        // 确保工作线程已启动
        if (SdkCommon.workerThread.getLooper() == null) {
            // The worker thread is started only when it has no looper yet. loadHandler posts to
            // that single thread, so loadBatchTask and loadNextTask run in the order they were
            // posted.
            SdkCommon.workerThread.start();
        }
        // A new Handler is created on each load, but it always uses the same worker looper, so
        // tasks from one load run in the order they were posted.
        loadHandler = new Handler(SdkCommon.workerThread.getLooper());
    }

    /**
     * 是否正在加载中
     */
    public boolean isLoading() {
        return loading;
    }

    /**
     * Starts a load. posId must not be null, since equals is called on it. The config comes from
     * the cache when one exists and from the network otherwise. Either way, handleResponse runs at
     * most once per call.
     */
    public void loadAd(String posId) {
        // Switching to another position destroys the previous position's holders first. Reloading
        // the same position keeps them until new loads replace them.
        if (!posId.equals(this.posId)) {
            destroy();
        }
        this.posId = posId;
        initData();

        DataCollector collector = new DataCollector();
        // IdFetchTask runs on SdkCommon.threadPool with a new DataCollector and does not hold up
        // this load.
        SdkCommon.threadPool.execute(new IdFetchTask(collector));
        startTime = System.currentTimeMillis();
        AdDebugLog.info("开始调用Reward", posId);

        // 加载缓存
        if (!AdDebugLog.getCache(context, StringUtil.newBuilder("ad").append(this.posId).toString()).equals("")) {
            // A cached config drives this load at once with an empty override, so requestId comes
            // from its "rId" field.
            handleResponse(AdDebugLog.getCache(context, StringUtil.newBuilder("ad").append(this.posId).toString()), "");
        }

        // 加载超时
        SdkCommon.mainHandler.removeCallbacks(timeoutTask);
        // Any timeout left from an earlier load is removed first, so only this load's timer can
        // fire.
        SdkCommon.mainHandler.postDelayed(timeoutTask, loadTimeout);

        Map<String, Object> map = new HashMap<>();
        map.put("appKey", SdkCommon.channelId);
        map.put("advertId", posId);
        // The HTTP callback is wrapped by loadRound, like the platform callbacks.
        AdReporter.post(context, "https://api.adplatform.example/ad/map", map, loadRound.wrap(new HttpCallback() {
            @Override
            public void onSuccess(String data) {
                // The network answer drives the load only when no cached config existed, and then
                // it gets a fresh random requestId. The cache is read before putCache, so the
                // first load uses this answer and later loads only refresh the cache for the next
                // time.
                if (AdDebugLog.getCache(CJRewardVideo.this.context,
                        StringUtil.newBuilder("ad").append(CJRewardVideo.this.posId).toString()).equals("")) {
                    handleResponse(data, SdkCommon.randomId());
                }
                AdDebugLog.putCache(CJRewardVideo.this.context,
                        StringUtil.newBuilder("ad").append(CJRewardVideo.this.posId).toString(), data);
            }

            @Override
            public void onFailure(IOException e) {
                // With a cached config the load is already running from the cache, so a network
                // failure is ignored here. Without one, both sides fail with CJ-10001.
                if (AdDebugLog.getCache(CJRewardVideo.this.context,
                        StringUtil.newBuilder("ad").append(CJRewardVideo.this.posId).toString()).equals("")) {
                    // 网络错误
                    errorCode = "CJ-10001";
                    errorMsg = "网络状态较差，请稍后重试~";
                    // Both tasks are posted: the first one only marks its side, and the second
                    // finds both marks and delivers the error once.
                    SdkCommon.mainHandler.post(listErrorTask);
                    SdkCommon.mainHandler.post(bidErrorTask);
                }
            }
        }));
    }

    /**
     * True from a successful load until the next show or destroy. showAd clears platform to ""
     * after playing, and destroy sets it to "destroy".
     */
    public boolean isValid() {
        if (platform == null || platform.equals("") || platform.equals("destroy")) {
            return false;
        }
        return true;
    }

    /**
     * With no share configured, this reports 0 rather than the stored price.
     */
    public int getEcpm() {
        if (mediaId == 0) {
            return 0;
        }
        return ecpm;
    }

    public String getAdType() {
        return adType;
    }

    public CJRewardVideo setIsVideoSound(boolean videoSound) {
        isVideoSound = videoSound;
        return this;
    }

    public CJRewardVideo setIsPreLoad(boolean preLoad) {
        isPreLoad = preLoad;
        return this;
    }

    public CJRewardVideo setIsServiceShow(boolean serviceShow) {
        isServiceShow = serviceShow;
        return this;
    }

    public CJRewardVideo setUserId(String uid) {
        userId = uid;
        return this;
    }

    /**
     * Plays the winner of the last load. It sends win and loss notices if the load has not already
     * done so, and hands the winning holder the caller's userId, extend and isServiceShow. It then
     * starts the platform ad, releases the other holders of both lists and clears platform so the
     * same ad is not shown twice.
     */
    public void showAd(Activity activity) {
        if ("destroy".equals(platform)) {
            return;
        }
        // biddingReported makes this a no-op when the settle path has already reported.
        biddingResult();
        StringUtil.logWith(new StringBuilder().append(platform).append("-"), platformAdId, "reward-show");
        if (platform != null && !platform.equals("")) {
            // Each case looks up its holder by platformAdId, which the matching load task put in
            // the map for this load.
            switch (platform) {
                case "bd":
                    bdAds.get(platformAdId).setServiceShow(isServiceShow).setUserInfo(userId, extend);
                    bdAds.get(platformAdId).show(activity);
                    break;
                case "tk":
                    tkAds.get(platformAdId).isServiceShow = isServiceShow;
                    tkAds.get(platformAdId).userId = userId;
                    tkAds.get(platformAdId).extend = extend;
                    ATRewardVideoAd tkAd = tkAds.get(platformAdId).rewardVideoAd;
                    if (tkAd != null) {
                        tkAd.show(activity);
                    }
                    break;
                case "gm":
                case "csj":
                    gmAds.get(platformAdId).isServiceShow = isServiceShow;
                    gmAds.get(platformAdId).userId = userId;
                    gmAds.get(platformAdId).extend = extend;
                    TTRewardVideoAd csjAd = gmAds.get(platformAdId).rewardVideoAd;
                    if (csjAd != null) {
                        csjAd.showRewardVideoAd(activity);
                    }
                    break;
                case "yt":
                    ytAds.get(platformAdId).loaded = isServiceShow;
                    ytAds.get(platformAdId).userId = userId;
                    ytAds.get(platformAdId).extend = extend;
                    com.seldenix.ssp.ad.api.c_2 ytAd = ytAds.get(platformAdId).nativeAd;
                    if (ytAd != null) {
                        ytAd.l(activity);
                    }
                    break;
                case "sup":
                    // The supply case reads supplyAdInfo instead of a map. It starts
                    // SupplyVideoActivity with the bean, position and request id, and only when
                    // the ad data and its bean are both present.
                    supplyAdInfo.isServiceShow = isServiceShow;
                    supplyAdInfo.userId = userId;
                    supplyAdInfo.extend = extend;
                    SupplyAdData adData = supplyAdInfo.adData;
                    if (adData != null && adData.bean != null) {
                        Intent intent = new Intent();
                        intent.setClass(activity, SupplyVideoActivity.class);
                        intent.putExtra("bean", adData.bean);
                        intent.putExtra("cjPosId", adData.cjPosId);
                        intent.putExtra("requestId", adData.requestId);
                        activity.startActivity(intent);
                    }
                    break;
                case "ks":
                    ksAds.get(platformAdId).loaded = isServiceShow;
                    ksAds.get(platformAdId).userId = userId;
                    ksAds.get(platformAdId).extend = extend;
                    // The ks holder also takes the sound setting at show time.
                    ksAds.get(platformAdId).enabled = isVideoSound;
                    ksAds.get(platformAdId).showRewardVideo(activity);
                    break;
                case "gdt":
                    gdtAds.get(platformAdId).isServiceShow = isServiceShow;
                    gdtAds.get(platformAdId).userId = userId;
                    gdtAds.get(platformAdId).extend = extend;
                    RewardVideoAD gdtAd = gdtAds.get(platformAdId).rewardVideoAD;
                    if (gdtAd != null) {
                        gdtAd.showAD();
                    }
                    break;
                case "sig":
                    sigAds.get(platformAdId).isServiceShow = isServiceShow;
                    sigAds.get(platformAdId).userId = userId;
                    sigAds.get(platformAdId).extend = extend;
                    WindRewardVideoAd sigAd = sigAds.get(platformAdId).rewardVideoAd;
                    if (sigAd != null) {
                        sigAd.show(null);
                    }
                    break;
                case "jy":
                    jyAds.get(platformAdId).isServiceShow = isServiceShow;
                    jyAds.get(platformAdId).userId = userId;
                    jyAds.get(platformAdId).extend = extend;
                    JyRewardVideo jyAd = jyAds.get(platformAdId).rewardVideoAd;
                    if (jyAd != null) {
                        jyAd.showAd(activity);
                    }
                    break;
                case "qm":
                    qmAds.get(platformAdId).sdkReady = isServiceShow;
                    qmAds.get(platformAdId).userId = userId;
                    qmAds.get(platformAdId).extend = extend;
                    HailiangAdapter adapter = qmAds.get(platformAdId);
                    IMultiAdObject adObject = adapter.adObject;
                    if (adObject != null) {
                        adObject.showRewardVideo(activity, new QmRewardVideoListener(adapter, activity));
                    }
                    break;
                case "zy":
                    zyAds.get(platformAdId).isServiceShow = isServiceShow;
                    zyAds.get(platformAdId).userId = userId;
                    zyAds.get(platformAdId).extend = extend;
                    q_2 zyAd = zyAds.get(platformAdId).rewardAd;
                    if (zyAd != null) {
                        zyAd.show(activity);
                    }
                    break;
                case "jj":
                    jjAds.get(platformAdId).isServiceShow = isServiceShow;
                    jjAds.get(platformAdId).userId = userId;
                    jjAds.get(platformAdId).extend = extend;
                    IncentiveAd jjAd = jjAds.get(platformAdId).incentiveAd;
                    if (jjAd != null) {
                        jjAd.showAd(activity);
                    }
                    break;
                default:
                    break;
            }
            // 销毁其他广告
            final String displayedId = platformAdId;
            // The displayed id is passed along so destroyOtherAds keeps that holder while
            // releasing the others it finds in either list.
            destroyOtherAds(dataArray, displayedId);
            destroyOtherAds(bidArray, displayedId);
            // Clearing platform makes isValid false until the next load succeeds.
            platform = "";
        } else {
            // Reached when platform is empty, that is, before any successful load or after the ad
            // has already been shown.
            innerListener.onError("CJ-10007", "请先确认load成功，再进行展示");
        }
    }

    /**
     * Marks the bid side done. The error goes out only if listErrorTask already marked the waterfall
     * side and nothing is priced yet.
     */
    public Runnable bidErrorTask = new Runnable() {
        @Override
        public void run() {
            bidFailed = true;
            // bidFailed was just set, so this reduces to: the waterfall side has failed and no
            // price exists.
            if (bidFailed && listFailed && ecpm < 0) {
                innerListener.onError(errorCode, errorMsg);
            }
        }
    };
    /**
     * Marks the waterfall side done. Paired with bidErrorTask, it delivers the error once, whichever of
     * the two runs first.
     */
    public Runnable listErrorTask = new Runnable() {
        @Override
        public void run() {
            listFailed = true;
            // Here the second test is cancelled rather than the price, so a load that has already
            // settled is not reported again.
            if (bidFailed && listFailed && !cancelled) {
                innerListener.onError(errorCode, errorMsg);
            }
        }
    };
    /**
     * Runs on the worker thread and starts the first batch of waterfall loads from loadedIndex, up
     * to concurrency of them.
     */
    public Runnable loadBatchTask = new Runnable() {
        @Override
        public void run() {
            loadAds(CJRewardVideo.this, dataArray, loadedIndex, concurrency);
        }
    };

    /**
     * Parses a config and starts both lists. When requestIdOverride is not empty, it replaces the
     * config's "rId". Every failure path posts both error tasks, so a single error reaches the
     * caller once both sides are marked.
     */
    public final void handleResponse(String response, String requestIdOverride) {
        // Nothing is loaded unless SdkCommon.isSandbox is true. Otherwise the load fails with
        // CJ-10005.
        if (!SdkCommon.isSandbox) {
            errorCode = "CJ-10005";
            errorMsg = "请检查初始化是否成功";
            SdkCommon.mainHandler.post(listErrorTask);
            SdkCommon.mainHandler.post(bidErrorTask);
            return;
        }
        try {
            JSONObject object = new JSONObject(response);
            int code = object.optInt("code");
            String message = object.optString("message");
            // Only code 1 starts loading. Any other code becomes the error "CJ-" followed by that
            // code.
            if (code == 1) {
                dataArray = object.optJSONArray("data");
                bidArray = object.optJSONArray("bid");
                if (!requestIdOverride.equals("")) {
                    requestId = requestIdOverride;
                } else {
                    requestId = object.optString("rId");
                }
                // optInt reads missing or non-numeric fields as 0. For example, a "con" of 0 gives
                // concurrency 6, and a "load" of 50 gives 5000 ms.
                concurrency = object.optInt("con");
                if (concurrency < 1) {
                    concurrency = 6;
                }
                fillPolicy = object.optInt("fp");
                loadStrategy = object.optInt("lns");
                mediaId = object.optInt("mId");
                // On the cached path this runs before loadAd arms the timer, so the new value
                // applies to this load. On the network path the timer is already running with the
                // previous value.
                loadTimeout = object.optInt("load");
                if (loadTimeout < 100) {
                    loadTimeout = 5000; // 默认5秒
                }
                // A missing array counts as zero entries, so that side is finished from the start.
                dataCount = dataArray == null ? 0 : dataArray.length();
                bidCount = bidArray == null ? 0 : bidArray.length();
                AdDebugLog.info("reward-http", requestId + "-" + concurrency + "-" + loadStrategy);
                // When SdkCommon.errorCount is 1, both tasks wait 200 ms. Either way both go to
                // loadHandler, whose single worker thread runs the waterfall batch before the bid
                // pass.
                if (SdkCommon.errorCount == 1) {
                    AdDebugLog.debug("reward", "waitInit");
                    loadHandler.postDelayed(loadBatchTask, 200);
                    loadHandler.postDelayed(loadNextTask, 200);
                } else {
                    loadHandler.post(loadBatchTask);
                    loadHandler.post(loadNextTask);
                }
            } else {
                // 自定义错误，code是错误码，message是错误信息
                errorCode = "CJ-" + code;
                // With a response code of 3, the caller would get "CJ-3" together with the
                // server's message.
                errorMsg = message;
                SdkCommon.mainHandler.post(listErrorTask);
                SdkCommon.mainHandler.post(bidErrorTask);
            }
        } catch (JSONException e) {
            // Malformed JSON fails both sides with CJ-10002.
            e.printStackTrace();
            // JSONException是数据解析错误
            errorCode = "CJ-10002";
            errorMsg = "数据解析失败";
            SdkCommon.mainHandler.post(listErrorTask);
            SdkCommon.mainHandler.post(bidErrorTask);
        }
    }

    // 依次加载竞价广告位
    public Runnable loadNextTask = new Runnable() {
        @Override
        public void run() {
            // Resumes at bidIndex. bidLoadResults reposts this task after each answer, and by then
            // bidIndex equals bidCount, so only the closing no-fill check runs again.
            JSONArray array = bidArray;
            int i = bidIndex;
            // Without a context no bid is loaded, and the error is left to bidErrorTask.
            if (context == null) {
                errorCode = "CJ-10006";
                errorMsg = "Context为null";
                SdkCommon.mainHandler.post(bidErrorTask);
                return;
            }
            // Unlike loadAds, this starts every remaining bid in one pass. Each started bid raises
            // pendingBidCount through its load method.
            while (i < bidCount) {
                JSONObject object = array.optJSONObject(i++);
                bidIndex = i;
                String plat = object.optString("plat");
                int sort = object.optInt("sort");
                String adId = object.optString("id");
                // Only the part before the first "-" names the platform, so "ks-2" becomes "ks". A
                // "-" at position 0 is left in place.
                if (plat.indexOf("-") > 0) {
                    plat = plat.substring(0, plat.indexOf("-"));
                }
                // The token is passed only to the bd and ks loads.
                String bidWord = object.optString("token");
                // A platform loads only when its id is non-empty and its SdkCommon readiness flag
                // is set. Otherwise the entry is logged and skipped without counting as pending.
                switch (plat) {
                    case "gm":
                        if (!TextUtils.isEmpty(adId) && SdkCommon.isAdShowing) {
                            loadGmAd(adId.trim(), sort, true, bidLoadListener);
                        } else {
                            StringUtil.logInfo("reward----", plat, "未初始化，跳过");
                            break;
                        }
                        break;
                    case "csj":
                        if (!TextUtils.isEmpty(adId) && SdkCommon.isCsjReady) {
                            loadGmAd(adId.trim(), sort, true, bidLoadListener);
                        } else {
                            StringUtil.logInfo("reward----", plat, "未初始化，跳过");
                            break;
                        }
                        break;
                    case "gdt":
                        // gdt is skipped whenever loadStrategy and SdkCommon.sdkVersionCodeValue are
                        // both 0.
                        if (loadStrategy == 0 && SdkCommon.sdkVersionCodeValue == 0) {
                            StringUtil.logInfo("reward----", plat, "无手机卡，跳过");
                            break;
                        }
                        if (!TextUtils.isEmpty(adId) && SdkCommon.isInitDone) {
                            loadGdtAd(adId.trim(), sort, true, bidLoadListener);
                        } else {
                            StringUtil.logInfo("reward----", plat, "未初始化，跳过");
                            break;
                        }
                        break;
                    case "sig":
                        if (!TextUtils.isEmpty(adId) && SdkCommon.isPermissionGranted) {
                            loadSigAd(adId.trim(), sort, true, bidLoadListener);
                        } else {
                            StringUtil.logInfo("reward----", plat, "未初始化，跳过");
                            break;
                        }
                        break;
                    case "bd":
                        if (!TextUtils.isEmpty(adId) && SdkCommon.isVideoPlaying) {
                            loadBdAd(adId.trim(), sort, bidWord, true, bidLoadListener);
                        } else {
                            StringUtil.logInfo("reward----", plat, "未初始化，跳过");
                            break;
                        }
                        break;
                    case "zy":
                        if (!TextUtils.isEmpty(adId) && SdkCommon.isClicked) {
                            loadZyAd(adId.trim(), sort, true, bidLoadListener);
                        } else {
                            StringUtil.logInfo("reward----", plat, "未初始化，跳过");
                            break;
                        }
                        break;
                    case "ks":
                        if (!TextUtils.isEmpty(adId) && SdkCommon.isDebugMode) {
                            loadKsAd(adId.trim(), sort, bidWord, true, bidLoadListener);
                        } else {
                            StringUtil.logInfo("reward----", plat, "未初始化，跳过");
                            break;
                        }
                        break;
                    case "tk":
                        if (!TextUtils.isEmpty(adId) && SdkCommon.isCached) {
                            loadTkAd(adId.trim(), sort, true, bidLoadListener);
                        } else {
                            StringUtil.logInfo("reward----", plat, "未初始化，跳过");
                            break;
                        }
                        break;
                    case "yt":
                        if (!TextUtils.isEmpty(adId) && SdkCommon.isReported) {
                            loadYtAd(adId.trim(), sort, true, bidLoadListener);
                        } else {
                            StringUtil.logInfo("reward----", plat, "未初始化，跳过");
                            break;
                        }
                        break;
                    case "jy":
                        if (!TextUtils.isEmpty(adId) && SdkCommon.isPreloaded) {
                            loadJyAd(adId.trim(), sort, true, bidLoadListener);
                        } else {
                            StringUtil.logInfo("reward----", plat, "未初始化，跳过");
                            break;
                        }
                        break;
                    case "qm":
                        if (!TextUtils.isEmpty(adId) && SdkCommon.isTimeout) {
                            loadQmAd(adId.trim(), sort, true, bidLoadListener);
                        } else {
                            StringUtil.logInfo("reward----", plat, "未初始化，跳过");
                            break;
                        }
                        break;
                    default:
                        StringUtil.logInfo("reward----", plat, "不在正规渠道内，请联系广告商且提供log日志");
                }
            }
            // 竞价没有等待回调且没填充
            if (pendingBidCount <= 0 && !(ecpm >= 0)) {
                // Posted only when no bid is pending and nothing is priced. It reaches the caller
                // only once listErrorTask has also run.
                errorCode = "CJ-10004";
                errorMsg = "广告填充失败，请稍后尝试~";
                SdkCommon.mainHandler.post(bidErrorTask);
            }
        }
    };

    /**
     * Releases the loaded holder for each entry of a list whose id differs from the displayed one,
     * and removes it from its map. A null list is ignored, and entries that have no holder are
     * passed over.
     */
    public final void destroyOtherAds(JSONArray adsArray, String displayedAdId) {
        if (adsArray == null) {
            return;
        }
        for (int i = 0; i < adsArray.length(); i++) {
            JSONObject object = adsArray.optJSONObject(i);
            String plat = object.optString("plat");
            String adId = object.optString("id");
            if (plat.indexOf("-") > 0) {
                plat = plat.substring(0, plat.indexOf("-"));
            }
            // The comparison uses the id only, so an entry of another platform that has the same
            // id as the shown ad is kept too.
            if (!adId.equals(displayedAdId)) {
                switch (plat) {
                    case "bd":
                        if (bdAds.get(adId) != null) {
                            bdAds.get(adId).destroy();
                            bdAds.remove(adId);
                        }
                        break;
                    case "gm":
                    case "csj":
                        if (gmAds.get(adId) != null) {
                            CsjAdHolder holder = gmAds.get(adId);
                            if (holder.rewardVideoAd != null) {
                                holder.rewardVideoAd = null;
                            }
                            gmAds.remove(adId);
                        }
                        break;
                    case "gdt":
                        if (gdtAds.get(adId) != null) {
                            GdtAdHolder holder = gdtAds.get(adId);
                            if (holder.rewardVideoAD != null) {
                                holder.rewardVideoAD = null;
                            }
                            gdtAds.remove(adId);
                        }
                        break;
                    case "sig":
                        if (sigAds.get(adId) != null) {
                            SigAdHolder holder = sigAds.get(adId);
                            WindRewardVideoAd ad = holder.rewardVideoAd;
                            if (ad != null) {
                                ad.destroy();
                            }
                            sigAds.remove(adId);
                        }
                        break;
                    case "zy":
                        if (zyAds.get(adId) != null) {
                            ZyAdInfo holder = zyAds.get(adId);
                            q_2 ad = holder.rewardAd;
                            if (ad != null) {
                                ad.destroy();
                            }
                            zyAds.remove(adId);
                        }
                        break;
                    case "ks":
                        if (ksAds.get(adId) != null) {
                            KsAdController holder = ksAds.get(adId);
                            if (holder.rewardVideoAd != null) {
                                holder.rewardVideoAd = null;
                            }
                            ksAds.remove(adId);
                        }
                        break;
                    case "tk":
                        if (tkAds.get(adId) != null) {
                            tkAds.get(adId).destroy();
                            tkAds.remove(adId);
                        }
                        break;
                    case "yt":
                        if (ytAds.get(adId) != null) {
                            AllianceAdapter holder = ytAds.get(adId);
                            com.seldenix.ssp.ad.api.a_2 ad = holder.interstitialAd;
                            if (ad != null) {
                                ad.destroy();
                            }
                            ytAds.remove(adId);
                        }
                        break;
                    case "qm":
                        if (qmAds.get(adId) != null) {
                            qmAds.get(adId).destroy();
                            qmAds.remove(adId);
                        }
                        break;
                    case "jj":
                        if (jjAds.get(adId) != null) {
                            JjAdInfo holder = jjAds.get(adId);
                            IncentiveAd ad = holder.incentiveAd;
                            if (ad != null) {
                                ad.destroy();
                            }
                            jjAds.remove(adId);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * These static setters store the flag and return it, so the flag can be set inside an
     * expression. loadResults and bidLoadResults use setSecondBidding and setBidding.
     */
    public static boolean setListFailed(CJRewardVideo rv, boolean b) {
        rv.listFailed = b;
        return b;
    }

    public static boolean setBidFailed(CJRewardVideo rv, boolean b) {
        rv.bidFailed = b;
        return b;
    }

    public static boolean setCancelled(CJRewardVideo rv, boolean b) {
        rv.cancelled = b;
        return b;
    }

    public static boolean setSecondBidding(CJRewardVideo rv, boolean b) {
        rv.secondBidding = b;
        return b;
    }

    public static boolean setBidding(CJRewardVideo rv, boolean b) {
        rv.bidding = b;
        return b;
    }

    public static boolean setLoading(CJRewardVideo rv, boolean b) {
        rv.loading = b;
        return b;
    }

    public static boolean setTimedOut(CJRewardVideo rv, boolean b) {
        rv.timedOut = b;
        return b;
    }

    /**
     * 加载超时处理
     */
    public Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // Fires loadTimeout ms after loadAd armed it, unless destroy removed it first. A load
            // that has already settled is left alone. Otherwise timedOut is set first, so
            // innerListener.onLoad settles at once and late callbacks are ignored.
            if (!cancelled) {
                timedOut = true;
                // Example: with ecpm 300 from one fill and two loads still pending, the caller
                // gets onLoad for that 300 ad instead of waiting.
                if (ecpm >= 0) {
                    // 已有价格，使用最优广告
                    innerListener.onLoad();
                } else {
                    // 都还没返回，返回错误
                    errorCode = "CJ-10008";
                    errorMsg = "加载超时";
                    innerListener.onError(errorCode, errorMsg);
                }
            }
        }
    };

    /**
     * Starts waterfall loads from startIndex until loadCount platforms have started or the list
     * ends. It is static and acts on the video argument, which is this instance in every call
     * here. After the loop, if nothing is pending, it starts the fallback load or raises the
     * no-fill error.
     */
    public static void loadAds(CJRewardVideo video, JSONArray adsArray, int startIndex, int loadCount) {
        if (video.context == null) {
            video.errorCode = "CJ-10006";
            video.errorMsg = "context为null";
            SdkCommon.mainHandler.post(video.listErrorTask);
            return;
        }
        int i = startIndex;
        int count = loadCount;
        // Each skipped entry raises count so it does not use up a slot. Example: with startIndex
        // 0, loadCount 3 and entry 1 skipped, entries 0, 2 and 3 start, and the loop ends with
        // loadedIndex 4.
        while (i < startIndex + count && video.dataCount - 1 >= i) {
            JSONObject object = adsArray.optJSONObject(i++);
            // Stored before the entry is examined, so loadedIndex already points past it when a
            // price cut or return happens.
            video.loadedIndex = i;
            String plat = object.optString("plat");
            int sort = object.optInt("sort");
            String adId = object.optString("id");
            if (plat.indexOf("-") > 0) {
                plat = plat.substring(0, plat.indexOf("-"));
            }
            String bidWord = object.optString("token");

            // 扣除分成后的价格
            int netPrice;
            if (video.mediaId != 0) {
                // Example: mediaId 2000 and sort 500 give (10000 - 2000) * 500 / 10000 = 400. With
                // mediaId 0 the sort is used as it is.
                netPrice = (int) ((10000.0 - video.mediaId) * sort / 10000.0);
            } else {
                netPrice = sort;
            }
            // An entry below the current best cannot win. dataCount is cut so no later waterfall
            // entry loads. With no waterfall load pending, no callback will finish the load, so
            // PriceLostTask is posted.
            if (netPrice < video.ecpm) {
                AdDebugLog.debug("reward", "已有更高价格：" + plat + "-" + adId);
                // Example: the entry at index 4 sets loadedIndex to 5 and dataCount to 4, so
                // loadedIndex >= dataCount and no later entry is read.
                video.dataCount = video.loadedIndex - 1;
                if (video.pendingCount <= 0) {
                    SdkCommon.mainHandler.post(new PriceLostTask(video));
                }
                return;
            }

            switch (plat) {
                case "gm":
                    if (!TextUtils.isEmpty(adId) && SdkCommon.isAdShowing) {
                        video.loadGmAd(adId.trim(), sort, false, video.loadListener);
                    } else {
                        // count grows so that the skipped entry's slot goes to the next entry.
                        count++;
                        StringUtil.logInfo("reward----", plat, "未初始化，跳过");
                    }
                    break;
                case "csj":
                    if (!TextUtils.isEmpty(adId) && SdkCommon.isCsjReady) {
                        video.loadGmAd(adId.trim(), sort, false, video.loadListener);
                    } else {
                        count++;
                        StringUtil.logInfo("reward----", plat, "未初始化，跳过");
                    }
                    break;
                case "gdt":
                    if (video.loadStrategy == 0 && SdkCommon.sdkVersionCodeValue == 0) {
                        count++;
                        StringUtil.logInfo("reward----", plat, "无手机卡，跳过");
                        break;
                    }
                    if (!TextUtils.isEmpty(adId) && SdkCommon.isInitDone) {
                        video.loadGdtAd(adId.trim(), sort, false, video.loadListener);
                    } else {
                        count++;
                        StringUtil.logInfo("reward----", plat, "未初始化，跳过");
                    }
                    break;
                case "sig":
                    if (!TextUtils.isEmpty(adId) && SdkCommon.isPermissionGranted) {
                        video.loadSigAd(adId.trim(), sort, false, video.loadListener);
                    } else {
                        count++;
                        StringUtil.logInfo("reward----", plat, "未初始化，跳过");
                    }
                    break;
                case "bd":
                    if (!TextUtils.isEmpty(adId) && SdkCommon.isVideoPlaying) {
                        video.loadBdAd(adId.trim(), sort, bidWord, false, video.loadListener);
                    } else {
                        count++;
                        StringUtil.logInfo("reward----", plat, "未初始化，跳过");
                    }
                    break;
                case "zy":
                    if (!TextUtils.isEmpty(adId) && SdkCommon.isClicked) {
                        video.loadZyAd(adId.trim(), sort, false, video.loadListener);
                    } else {
                        count++;
                        StringUtil.logInfo("reward----", plat, "未初始化，跳过");
                    }
                    break;
                case "ks":
                    if (!TextUtils.isEmpty(adId) && SdkCommon.isDebugMode) {
                        video.loadKsAd(adId.trim(), sort, bidWord, false, video.loadListener);
                    } else {
                        count++;
                        StringUtil.logInfo("reward----", plat, "未初始化，跳过");
                    }
                    break;
                case "tk":
                    if (!TextUtils.isEmpty(adId) && SdkCommon.isCached) {
                        video.loadTkAd(adId.trim(), sort, false, video.loadListener);
                    } else {
                        count++;
                        StringUtil.logInfo("reward----", plat, "未初始化，跳过");
                    }
                    break;
                case "yt":
                    if (!TextUtils.isEmpty(adId) && SdkCommon.isReported) {
                        video.loadYtAd(adId.trim(), sort, false, video.loadListener);
                    } else {
                        count++;
                        StringUtil.logInfo("reward----", plat, "未初始化，跳过");
                    }
                    break;
                case "jy":
                    if (!TextUtils.isEmpty(adId) && SdkCommon.isPreloaded) {
                        video.loadJyAd(adId.trim(), sort, false, video.loadListener);
                    } else {
                        count++;
                        StringUtil.logInfo("reward----", plat, "未初始化，跳过");
                    }
                    break;
                case "qm":
                    if (!TextUtils.isEmpty(adId) && SdkCommon.isTimeout) {
                        video.loadQmAd(adId.trim(), sort, false, video.loadListener);
                    } else {
                        count++;
                        StringUtil.logInfo("reward----", plat, "未初始化，跳过");
                    }
                    break;
                case "jj":
                    if (!TextUtils.isEmpty(adId) && SdkCommon.isRewardEnabled) {
                        String jjAdId = adId.trim();
                        AdLoadCallback jjListener = video.loadListener;
                        // jj has no load method here, so the count is raised directly and
                        // JjLoadTask is posted with the listener captured for this round.
                        video.countLoading(false);
                        SdkCommon.mainHandler.post(new JjLoadTask(video, jjAdId, sort, jjListener));
                    } else {
                        count++;
                        StringUtil.logInfo("reward----", plat, "未初始化，跳过");
                    }
                    break;
                default:
                    count++;
                    StringUtil.logInfo("reward----", plat, "不在正规渠道内，请联系广告商且提供log日志");
            }
            // Once concurrency loads are waiting, the batch stops. Each loadResults.onError later
            // starts one more entry.
            if (video.pendingCount >= video.concurrency) {
                return;
            }
        }
        // 没有等待回调，触发兜底逻辑
        if (video.pendingCount <= 0) {
            int policy = video.fillPolicy;
            // The fallback counts as a waterfall load and reports to loadResults, so its answer
            // settles the load like any other. fallbackSent limits it to one per load.
            if (policy >= 1 && !video.fallbackSent) {
                video.fallbackSent = true;
                AdLoadCallback fallbackLoadListener = video.loadListener;
                video.countLoading(false);
                SdkCommon.mainHandler.post(new FallbackLoadTask(video, policy, fallbackLoadListener));
                return;
            }
            // No price, no fallback left, and every entry taken, so the load fails with no fill.
            if (!(video.ecpm >= 0) && (policy < 1 || video.fallbackSent) && video.loadedIndex >= video.dataCount) {
                video.errorCode = "CJ-10004";
                video.errorMsg = "广告填充失败，请稍后尝试~";
                SdkCommon.mainHandler.post(video.listErrorTask);
            }
        }
    }

    /**
     * Synchronized on the instance, like the decrements in loadResults and bidLoadResults, because
     * callbacks may change the counts from a thread other than the worker. The load methods call
     * it before posting their task, so the count is raised before any callback for that load can
     * lower it.
     */
    public final synchronized void countLoading(boolean isBidding) {
        if (isBidding) {
            pendingBidCount++;
            return;
        }
        pendingCount++;
    }

    /**
     * The callbacks handed to this load's platform loads. initData makes new ones for each load,
     * so answers still owed to an earlier load are dropped before they reach loadResults or
     * bidLoadResults.
     */
    public AdLoadCallback loadListener, bidLoadListener;
    /**
     * current is bumped once per load in initData. Its wrap is applied to both result listeners
     * and to the config request callback.
     */
    public final LoadRound loadRound = new LoadRound();

    /**
     * Receives the waterfall answers and keeps the running leader and runner-up.
     */
    public final AdLoadCallback loadResults = new AdLoadCallback() {
        @Override
        public void onSuccess(String platform, String adId, int price) {
            StringUtil.logJoined(platform, "-", adId, "reward-loadSuccess");
            synchronized (CJRewardVideo.this) { pendingCount--; }
            // After destroy or a timeout, the answer is counted down but otherwise ignored.
            if (CJRewardVideo.this.platform.equals("destroy") || timedOut) {
                return;
            }
            // Only a strictly higher price takes the lead, so a tie keeps the earlier ad. Example:
            // best 300 from gdt, then 450 from ks, gives secondEcpm 300 with gdt and ecpm 450 with
            // ks.
            if (price > ecpm) {
                secondPlatform = CJRewardVideo.this.platform;
                secondEcpm = ecpm;
                setSecondBidding(CJRewardVideo.this, bidding);
                // The old leader's bid flag moves to secondBidding, and the new leader is marked
                // as a waterfall fill.
                setBidding(CJRewardVideo.this, false);
                secondAdId = platformAdId;
                ecpm = price;
                CJRewardVideo.this.platform = platform;
                platformAdId = adId;
            }
            // With no waterfall load waiting after a fill, the remaining waterfall entries are
            // dropped by cutting dataCount. innerListener.onLoad then decides whether bids still
            // hold up settling.
            if (pendingCount <= 0) {
                AdDebugLog.debug("reward", "-fallsLoadSize<=0");
                dataCount = loadedIndex - 1;
                innerListener.onLoad();
            }
        }

        @Override
        public void onError(String platform, String adId) {
            if (CJRewardVideo.this.platform.equals("destroy")) {
                return;
            }
            synchronized (CJRewardVideo.this) { pendingCount--; }
            if (timedOut) {
                return;
            }
            // With nothing waiting, every entry taken and a price in hand, the load can settle.
            // Otherwise the failed slot is handed to one more entry.
            if (!(pendingCount > 0) && loadedIndex >= dataCount && ecpm >= 0) {
                innerListener.onLoad();
            } else {
                loadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A count of 1 refills exactly one slot. When every entry is taken, the
                        // loop does nothing and loadAds falls through to the fallback or the
                        // no-fill error. For example, two entries that both fail with fp 0 end
                        // with CJ-10004.
                        loadAds(CJRewardVideo.this, dataArray, loadedIndex, 1);
                    }
                });
            }
        }
    };

    /**
     * Receives the bid answers. The leader logic is the same as in loadResults, but the winner is
     * marked as a bid.
     */
    public final AdLoadCallback bidLoadResults = new AdLoadCallback() {
        @Override
        public void onSuccess(String platform, String adId, int price) {
            StringUtil.logJoined(platform, "-", adId, "reward-loadSuccess");
            synchronized (CJRewardVideo.this) { pendingBidCount--; }
            if (CJRewardVideo.this.platform.equals("destroy") || timedOut) {
                return;
            }
            if (price > ecpm) {
                secondPlatform = CJRewardVideo.this.platform;
                secondEcpm = ecpm;
                setSecondBidding(CJRewardVideo.this, bidding);
                // A bid win sets bidding to true. The leader it replaced keeps its own flag in
                // secondBidding.
                setBidding(CJRewardVideo.this, true);
                secondAdId = platformAdId;
                ecpm = price;
                CJRewardVideo.this.platform = platform;
                platformAdId = adId;
            }
            // The last outstanding bid asks innerListener to settle. Earlier ones repost
            // loadNextTask, which only reruns its closing no-fill check.
            if (pendingBidCount <= 0) {
                innerListener.onLoad();
            } else {
                loadHandler.post(loadNextTask);
            }
        }

        @Override
        public void onError(String platform, String adId) {
            synchronized (CJRewardVideo.this) { pendingBidCount--; }
            if (CJRewardVideo.this.platform.equals("destroy") || timedOut) {
                return;
            }
            // With no bid waiting and a price in hand, the load may settle. Otherwise loadNextTask
            // reruns and, if no bid is waiting and no price exists, marks the bid side as failed.
            if (!(pendingBidCount > 0) && ecpm >= 0) {
                innerListener.onLoad();
            } else {
                loadHandler.post(loadNextTask);
            }
        }
    };

    /**
     * Sends price feedback once per load. Both settle paths and showAd call it, and initData
     * clears the guard. The stored prices are net of the share, so they are scaled back up before
     * reporting.
     */
    public void biddingResult() {
        if (!biddingReported) {
            biddingReported = true;
            int eCpm = ecpm;
            int sEcpm = secondEcpm;
            int share = mediaId;
            if (share != 0) {
                double rate = (10000.0 - share) / 10000.0;
                // Example: a share of 2000 gives a rate of 0.8, so an ecpm of 400 is reported as
                // 500, and a secondEcpm of -1 stays -1 after truncation.
                eCpm = (int) (eCpm / rate);
                sEcpm = (int) (sEcpm / rate);
            }
            long loadTime = System.currentTimeMillis() - startTime;
            // The load time is measured from the startTime set in loadAd.
            AdReporter.reportLoadTime(context, posId, mediaId, requestId, loadTime);
            AdDebugLog.debug("reward", "sendTask");

            // The winning platform and its scaled price are saved for this position.
            SdkCommon.savePrice(context, posId, platform, eCpm);

            // In each map walked here, every holder except the winner gets a loss notice with the
            // winning price, plus the winning platform where the call takes one. The holder under
            // platformAdId gets a win notice with the runner-up price.
            for (Map.Entry<String, GdtAdHolder> entry : gdtAds.entrySet()) {
                GdtAdHolder holder = entry.getValue();
                String adId = entry.getKey();
                if (!adId.equals(platformAdId)) {
                    holder.sendLossNotification(eCpm, bidding, platform);
                } else {
                    holder.sendWinNotification(sEcpm);
                }

            }
            for (Map.Entry<String, KsAdController> entry : ksAds.entrySet()) {
                KsAdController holder = entry.getValue();
                String adId = entry.getKey();
                if (!adId.equals(platformAdId)) {
                    holder.reportExposureFailed(eCpm, platform);
                } else {
                    holder.updateBidEcpm(sEcpm);
                }
            }
            for (Map.Entry<String, AllianceAdapter> entry : ytAds.entrySet()) {
                AllianceAdapter holder = entry.getValue();
                String adId = entry.getKey();
                if (!adId.equals(platformAdId)) {
                    holder.reportLoss(eCpm);
                } else {
                    holder.reportWin(sEcpm);
                }
            }
            for (Map.Entry<String, SigAdHolder> entry : sigAds.entrySet()) {
                SigAdHolder holder = entry.getValue();
                String adId = entry.getKey();
                if (!adId.equals(platformAdId)) {
                    holder.sendLossNotification(eCpm, platform);
                } else {
                    holder.sendWinNotification(sEcpm);
                }
            }
            for (Map.Entry<String, AdHolder> entry : bdAds.entrySet()) {
                AdHolder holder = entry.getValue();
                String adId = entry.getKey();
                if (!adId.equals(platformAdId)) {
                    holder.sendLossNotification(eCpm);
                } else {
                    holder.sendWinNotification(sEcpm);
                }
            }
            for (Map.Entry<String, HailiangAdapter> entry : qmAds.entrySet()) {
                HailiangAdapter holder = entry.getValue();
                String adId = entry.getKey();
                if (!adId.equals(platformAdId)) {
                    holder.reportLoss(eCpm, platform);
                } else {
                    holder.reportWin(sEcpm);
                }
            }
            for (Map.Entry<String, ZyAdInfo> entry : zyAds.entrySet()) {
                ZyAdInfo holder = entry.getValue();
                String adId = entry.getKey();
                if (!adId.equals(platformAdId)) {
                    holder.sendLossNotification(eCpm, platform);
                } else {
                    holder.sendWinNotification(sEcpm);
                }
            }
            for (Map.Entry<String, JyAdHolder> entry : jyAds.entrySet()) {
                JyAdHolder holder = entry.getValue();
                String adId = entry.getKey();
                if (!adId.equals(platformAdId)) {
                    holder.sendLossNotification(eCpm, platform);
                } else {
                    holder.sendWinNotification(sEcpm);
                }
            }
        }
    }

    /**
     * Each load method raises the matching pending count on the calling thread before posting its
     * task to SdkCommon.mainHandler, so loadAds sees the count at once when it checks concurrency.
     */
    public final void loadGdtAd(String adId, int price, boolean isBidding, AdLoadCallback listener) {
        countLoading(isBidding);
        SdkCommon.mainHandler.post(new GdtLoadTask(this, adId, isBidding, price, listener));
    }

    /**
     * Serves both gm and csj entries. The holder goes into gmAds under the ad id, and its answer
     * goes to loadCallback.
     */
    public final void loadGmAd(final String adId, final int price, boolean isBidding, final AdLoadCallback loadCallback) {
        countLoading(isBidding);
        SdkCommon.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The holder is stored first and read back, so the map already holds it while the
                // load is set up.
                gmAds.put(adId, new CsjAdHolder());
                CsjAdHolder holder = gmAds.get(adId);
                holder.mediaId = mediaId;
                holder.price = price;
                Context adContext = context;
                String cjPosId = posId;
                String rid = requestId;
                CJRewardListener rewardListener = innerListener;
                holder.codeId = adId;
                holder.loadCallback = loadCallback;
                holder.requestId = rid;
                holder.adType = "reward";
                String loadTag = StringUtil.join(new StringBuilder(), holder.adType, "-load");
                StringUtil.logBuilder(new StringBuilder(), holder.platform, "-", adId, loadTag);
                Message message = StringUtil.obtainMessage(false, holder.messageWhat, adId);
                message.obj = adId;
                // The holder's timeoutHandler gets a message 3000 ms later that carries the ad id
                // and holder.messageWhat.
                holder.timeoutHandler.sendMessageDelayed(message, 3000L);
                // The express view size is SdkCommon's express width and height, converted with
                // DisplayUtil.toPx against the load context.
                AdSlot slot = new AdSlot.Builder().setCodeId(adId)
                        .setExpressViewAcceptedSize(DisplayUtil.toPx(adContext, SdkCommon.expressWidth),
                                DisplayUtil.toPx(adContext, SdkCommon.expressHeight))
                        .setOrientation(1).build();
                AdReporter.reportLoad(holder.platform, adId, rid);
                // Load answers and ad events come through CsjRewardVideoListener, which gets the
                // holder, request id, round listener, context, position and innerListener.
                TTAdSdk.getAdManager().createAdNative(adContext).loadRewardVideoAd(slot,
                        new CsjRewardVideoListener(holder, adId, rid, loadCallback, adContext, cjPosId, rewardListener));
            }
        });
    }

    /**
     * The bd and ks loads also pass the token from the list entry. Apart from that, every load
     * method follows the pattern of loadGdtAd.
     */
    public final void loadBdAd(String adId, int price, String bidWord, boolean isBidding, AdLoadCallback listener) {
        countLoading(isBidding);
        SdkCommon.mainHandler.post(new BdLoadTask(this, adId, isBidding, bidWord, price, listener));
    }

    public final void loadKsAd(String adId, int price, String bidWord, boolean isBidding, AdLoadCallback listener) {
        countLoading(isBidding);
        SdkCommon.mainHandler.post(new KsLoadTask(this, adId, isBidding, bidWord, price, listener));
    }

    public final void loadTkAd(String adId, int price, boolean isBidding, AdLoadCallback listener) {
        countLoading(isBidding);
        SdkCommon.mainHandler.post(new TkLoadTask(this, adId, isBidding, price, listener));
    }

    /**
     * YtLoadTask fails this load at once unless context is an Activity.
     */
    public final void loadYtAd(String adId, int price, boolean isBidding, AdLoadCallback listener) {
        countLoading(isBidding);
        SdkCommon.mainHandler.post(new YtLoadTask(this, adId, isBidding, price, listener));
    }

    public final void loadZyAd(String adId, int price, boolean isBidding, AdLoadCallback listener) {
        countLoading(isBidding);
        SdkCommon.mainHandler.post(new ZyLoadTask(this, adId, isBidding, price, listener));
    }

    public final void loadJyAd(String adId, int price, boolean isBidding, AdLoadCallback listener) {
        countLoading(isBidding);
        SdkCommon.mainHandler.post(new JyLoadTask(this, adId, isBidding, price, listener));
    }

    public final void loadQmAd(String adId, int price, boolean isBidding, AdLoadCallback listener) {
        countLoading(isBidding);
        SdkCommon.mainHandler.post(new QmLoadTask(this, adId, isBidding, price, listener));
    }

    /**
     * SigLoadTask sends the entry's price as a floor when the load is a bid.
     */
    public final void loadSigAd(String adId, int price, boolean isBidding, AdLoadCallback listener) {
        countLoading(isBidding);
        SdkCommon.mainHandler.post(new SigLoadTask(this, adId, isBidding, price, listener));
    }

    /**
     * Loads one gdt ad on SdkCommon.mainHandler. It stores a fresh holder under the ad id and
     * records bidding, share, sound and price on it. It then arms a 3000 ms timeout message and
     * starts the load with a GdtLoadListener, which reports to the round's listener and forwards
     * ad events to innerListener.
     */
    public static class GdtLoadTask implements Runnable {
        public final CJRewardVideo outer;
        public final String adId;
        public final boolean bidding;
        public final int sort;
        public final AdLoadCallback listener;

        public GdtLoadTask(CJRewardVideo outer, String adId, boolean bidding, int sort, AdLoadCallback listener) {
            this.outer = outer;
            this.adId = adId;
            this.bidding = bidding;
            this.sort = sort;
            this.listener = listener;
        }

        @Override
        public void run() {
            // A fresh holder replaces any holder left under this id from an earlier load, so
            // showAd and biddingResult see only this load's ad.
            outer.gdtAds.put(adId, new GdtAdHolder());
            GdtAdHolder holder = outer.gdtAds.get(adId);
            holder.isBidding = bidding;
            holder.mediaId = outer.mediaId;
            holder.volumeOn = outer.isVideoSound;
            holder.price = sort;
            Context adActivity = outer.context;
            final String adIdValue = adId;
            String posId = outer.posId;
            String requestId = outer.requestId;
            final CJRewardListener rvListener = outer.innerListener;
            final AdLoadCallback loadListener = listener;
            StringUtil.logLoad("gdt-", adIdValue, holder.isBidding ? StringUtil.concat("reward-load", "-bidding") : "reward-load");
            holder.loadCallback = loadListener;
            holder.requestId = requestId;
            holder.sourceType = 5;
            holder.adTypeName = "reward";
            // The ad id's timeout flag starts out false for this load.
            holder.timeoutFlags.put(adIdValue, Boolean.FALSE);
            AdReporter.reportLoad("gdt", adIdValue, requestId);
            // The holder's volume setting, taken from isVideoSound, is passed to the ad.
            holder.rewardVideoAD = new RewardVideoAD(adActivity, adIdValue, new GdtLoadListener(holder, adIdValue, requestId, loadListener, adActivity, posId, rvListener), holder.volumeOn);
            holder.rewardVideoAD.setDownloadConfirmListener(DownloadConfirmListener.listener);
            Message message = new Message();
            message.obj = adIdValue;
            holder.timeoutHandler.sendMessageDelayed(message, 3000);
            holder.rewardVideoAD.loadAD();
        }
    }

    /**
     * Loads one ks ad in the same way as GdtLoadTask, with the bid token and price stored on the
     * holder.
     */
    public static class KsLoadTask implements Runnable {
        public final CJRewardVideo outer;
        public final String adId;
        public final boolean bidding;
        public final String token;
        public final int sort;
        public final AdLoadCallback listener;

        public KsLoadTask(CJRewardVideo outer, String adId, boolean bidding, String token, int sort, AdLoadCallback listener) {
            this.outer = outer;
            this.adId = adId;
            this.bidding = bidding;
            this.token = token;
            this.sort = sort;
            this.listener = listener;
        }

        @Override
        public void run() {
            outer.ksAds.put(adId, new KsAdController());
            KsAdController holder = outer.ksAds.get(adId);
            holder.biddingEnabled = bidding;
            holder.mediaId = outer.mediaId;
            holder.token = token;
            holder.bidPrice = sort;
            Context adActivity = outer.context;
            String requestId = outer.requestId;
            final String adIdValue = adId;
            String posId = outer.posId;
            final CJRewardListener rvListener = outer.innerListener;
            final AdLoadCallback loadListener = listener;
            // The holder's initKsSdk and awaitKsInit calls come before any load field is set.
            holder.initKsSdk(adActivity, SdkCommon.sdkTag);
            holder.awaitKsInit();
            holder.adListener = loadListener;
            holder.codeId = adIdValue;
            holder.reportId = requestId;
            holder.adType = 5;
            holder.slotName = "reward";
            StringUtil.logLoad("ks-", adIdValue, holder.biddingEnabled ? StringUtil.concat("reward-load", "-bidding") : "reward-load");
            holder.timeoutFlags.put(adIdValue, Boolean.FALSE);
            // The ad id must parse as a long, or Long.valueOf throws NumberFormatException.
            KsScene sdkConfig = new KsScene.Builder(Long.valueOf(adIdValue)).build();
            AdReporter.reportLoad("ks", adIdValue, requestId);
            Message message = new Message();
            message.obj = adIdValue;
            holder.timeoutHandler.sendMessageDelayed(message, 3000);
            KsAdSDK.getLoadManager().loadRewardVideoAd(sdkConfig, new KsLoadListener(holder, adIdValue, requestId, loadListener, adActivity, posId, rvListener));

        }
    }

    /**
     * Loads one qm ad. The holder gets the position, ad id, request id, listeners and context. A
     * 3000 ms timeout message is armed, and the request goes through AiClkAdManager with a
     * QmAdLoadListener.
     */
    public static class QmLoadTask implements Runnable {
        public final CJRewardVideo outer;
        public final String adId;
        public final boolean bidding;
        public final int sort;
        public final AdLoadCallback listener;

        public QmLoadTask(CJRewardVideo outer, String adId, boolean bidding, int sort, AdLoadCallback listener) {
            this.outer = outer;
            this.adId = adId;
            this.bidding = bidding;
            this.sort = sort;
            this.listener = listener;
        }

        @Override
        public void run() {
            outer.qmAds.put(adId, new HailiangAdapter());
            HailiangAdapter holder = outer.qmAds.get(adId);
            holder.biddingEnabled = bidding;
            holder.mediaId = outer.mediaId;
            holder.bestPrice = sort;
            Context adActivity = outer.context;
            final String adIdValue = adId;
            String posId = outer.posId;
            String requestId = outer.requestId;
            final CJRewardListener rvListener = outer.innerListener;
            final AdLoadCallback loadListener = listener;
            holder.posId = posId;
            holder.appId = adIdValue;
            holder.slotId = requestId;
            holder.rewardListener = rvListener;
            holder.loadCallback = loadListener;
            holder.context = adActivity;
            holder.logTag = "reward";
            StringUtil.logLoad("qm-", adIdValue, holder.biddingEnabled ? StringUtil.concat("reward-load", "-bidding") : "reward-load");
            holder.statusCode = "101";
            holder.finished = Boolean.FALSE;
            Message message = new Message();
            message.obj = adIdValue;
            holder.timeoutHandler.sendMessageDelayed(message, 3000);
            AdReporter.reportLoad("qm", adIdValue, requestId);

            IMultiAdRequest iMultiAdRequest = AiClkAdManager.getInstance().createAdRequest();
            AdRequestParam adRequestParam = new AdRequestParam.Builder()
                    .adslotID(adIdValue)
                    .adType(4)
                    .adLoadListener(new QmAdLoadListener(holder, adIdValue, requestId, loadListener))
                    .build();
            // When no request object is available, the load fails at once: the holder is marked
            // finished, the error is reported and loadListener.onError is called on this thread.
            if (iMultiAdRequest != null) {
                iMultiAdRequest.invokeADV(adRequestParam);
            } else {
                holder.finished = Boolean.TRUE;
                AdReporter.reportError("qm", adIdValue, requestId, "IMultiAdRequest=null");
                StringUtil.logJoined("qm-", adIdValue, "-IMultiAdRequest=null", holder.logTag);
                loadListener.onError("qm", adIdValue);
            }
        }
    }

    /**
     * Loads one tk ad through ATRewardVideoAd with a TkLoadListener. Its timeout message waits
     * 3500 ms, where the other tasks in this file wait 3000 ms.
     */
    public static class TkLoadTask implements Runnable {
        public final CJRewardVideo outer;
        public final String adId;
        public final boolean bidding;
        public final int sort;
        public final AdLoadCallback listener;

        public TkLoadTask(CJRewardVideo outer, String adId, boolean bidding, int sort, AdLoadCallback listener) {
            this.outer = outer;
            this.adId = adId;
            this.bidding = bidding;
            this.sort = sort;
            this.listener = listener;
        }

        @Override
        public void run() {
            outer.tkAds.put(adId, new TkAdInfo());
            TkAdInfo holder = outer.tkAds.get(adId);
            holder.isBidding = bidding;
            holder.price = sort;
            holder.mediaId = outer.mediaId;
            Context adActivity = outer.context;
            String posId = outer.posId;
            String requestId = outer.requestId;
            final String adIdValue = adId;
            final CJRewardListener rvListener = outer.innerListener;
            final AdLoadCallback loadListener = listener;
            holder.loadCallback = loadListener;
            holder.requestId = requestId;
            holder.adTypeName = "reward";
            String loadTag = StringUtil.join(new StringBuilder(), holder.adTypeName, "-load");
            // The tracked log entry is kept on the holder as loadLog.
            holder.loadLog = StringUtil.logTracked("tk-", adIdValue, holder.isBidding ? StringUtil.concat(loadTag, "-bidding") : loadTag, false);

            Message message = new Message();
            message.obj = adIdValue;
            holder.timeoutHandler.sendMessageDelayed(message, 3500);

            AdReporter.reportLoad("tk", adIdValue, requestId);
            // The listener is attached before load is called, so it is in place for the first
            // answer.
            holder.rewardVideoAd = new ATRewardVideoAd(adActivity, adIdValue);
            holder.rewardVideoAd.setAdListener(new TkLoadListener(holder, adIdValue, requestId, loadListener, adActivity, posId, rvListener));
            holder.rewardVideoAd.load();
        }
    }
}
