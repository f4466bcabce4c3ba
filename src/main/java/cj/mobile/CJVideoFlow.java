/*
 * Loads one video-flow ad for an advertId by running two ad lists side by side and keeping the
 * highest-priced fill. loadAd resets state, takes the ad configuration from a cached or fresh HTTP
 * response in handleResponse, and posts loadAdsTask and loadNextTask to a worker-thread handler.
 * The first task walks the data list through loadNextAds under a concurrency cap; the second
 * starts every entry of the bid list. Each platform load runs on the main handler and answers
 * through firstLoadResults or secondLoadResults, which update the shared best price, platform and
 * adId and then call innerListener.onLoad. onLoad waits until both pending counters are zero and
 * both lists are used up, unless the timeout has fired; the first outcome sets cancelled, reports
 * prices in biddingResult and forwards the chosen view or error to the caller's listener on the
 * main thread.
 */
package cj.mobile;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cj.mobile.adapter.PriceCheckTask;
import cj.mobile.adapter2.CsjAdHolder;
import cj.mobile.adapter2.ExpressAdLoadAdapter;
import cj.mobile.adapter2.GdtAdHolder;
import cj.mobile.adapter2.KsAdController;
import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.common.DisplayUtil;
import cj.mobile.common.HttpCallback;
import cj.mobile.common.LoadRound;
import cj.mobile.common.SdkCommon;
import cj.mobile.log.AdDebugLog;
import cj.mobile.listener.CJVideoFlowListener;
import cj.mobile.util.StringUtil;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import cj.mobile.adapter2.GdtNativeLoadListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import cj.mobile.adapter2.KsDrawLoadListener;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsScene;

/**
 * One instance serves one load at a time; calling loadAd again destroys the previous ads and
 * starts a new round.
 */
public class CJVideoFlow {
    public Activity activity;
    public String advertId;
    public CJVideoFlowListener listener;
    /**
     * Requested size in dp; loadCsjAd converts both values to pixels with DisplayUtil.dp2px before
     * building the AdSlot.
     */
    public int adWidth;
    public int adHeight;
    /**
     * Length of the data list, shrunk to nextIndex - 1 once no further list entry is to be
     * started, so that nextIndex >= listSize tells onLoad the list is finished.
     */
    public int listSize;
    /**
     * Length of the bid list; loadNextTask moves loadIndex up to it in one pass.
     */
    public int bidListSize;
    /**
     * bidFailed is set only by bidErrorTask and listFailed only by listErrorTask, so an error
     * that posts both tasks is raised by whichever of the two runs second.
     */
    public boolean bidFailed;
    public boolean listFailed;
    public int pendingTaskCount; // 等待获取价格任务数
    public int pendingExpressCount; // 等待竞价任务数
    /**
     * Handler on SdkCommon.workerThread, made anew by initData; loadAdsTask, loadNextTask and the
     * retry posted from firstLoadResults.onError run on it, while platform loads and listener
     * calls go to SdkCommon.mainHandler.
     */
    public Handler handler;
    /**
     * Whether the best price replaced by the latest improvement came from the bid list; copied
     * from bestFromBid just before bestFromBid is overwritten.
     */
    public boolean ecpmUpdated;
    /**
     * Platform and adId of the best ad before the latest improvement, kept together with
     * previousEcpm.
     */
    public String previousPlatform;
    public String previousAdId;
    public String platform; // 当前最高价platform
    /**
     * -1 means nothing has filled yet; every bestEcpm < 0 test in this class means there is
     * nothing to show.
     */
    public int bestEcpm = -1; // 当前最好价格
    public String bestAdId;
    /**
     * Rate read from the response field mId and applied as a share of 10000: list prices are
     * scaled by (10000 - mediaId) / 10000 before comparing, biddingResult divides by the same
     * factor, and 0 turns both off and makes getEcpm return 0.
     */
    public int mediaId;
    /**
     * Taken from handleResponse's argument, or from the response's rId when that argument is
     * empty, which is the cached-response path.
     */
    public String requestId;
    public JSONArray adList;
    public JSONArray bidList;
    /**
     * Milliseconds before timeoutTask fires; handleResponse replaces any value under 100 with
     * 5000.
     */
    public int loadTimeout = 5000;
    public boolean bestFromBid; // true表示是竞价成本的
    public boolean biddingSent; // 是否上报过本类竞价
    public int nextIndex; // 下一个去加载的索引
    public int loadIndex; // 竞价队列下一个索引
    /**
     * Set once the outcome has been decided in onLoad or onError, so a second outcome in the same
     * load is dropped.
     */
    public boolean cancelled;
    /**
     * Set by timeoutTask; from then on the result callbacks stop updating prices and onLoad stops
     * waiting for pending loads.
     */
    public boolean abandoned = false; // 是否已超时
    /**
     * Error waiting to be raised by listErrorTask or bidErrorTask, written just before either task
     * is posted.
     */
    public String errorCode;
    public String errorMessage;
    /**
     * The best price displaced by the winner, -1 if nothing was displaced; biddingResult scales it
     * and sends it as the winner's reported price.
     */
    public int previousEcpm; // 用于上报的价格

    /**
     * Internal listener handed to every platform loader; each callback is relayed to the caller's
     * listener on SdkCommon.mainHandler, with the null check made when the posted task runs.
     */
    public CJVideoFlowListener innerListener = new CJVideoFlowListener() {
        @Override
        public void onClick(final View v) {
            SdkCommon.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
        }

        @Override
        public void onLoad(final View v) {
            // Keeps waiting while any list or bid load is pending or either list still has
            // unstarted entries; after the timeout it decides with whatever has arrived. Example:
            // pendingTaskCount 0, pendingExpressCount 1 and abandoned false returns here.
            if (((pendingTaskCount > 0 || pendingExpressCount > 0) && !abandoned)
                    || (((nextIndex < listSize) || (loadIndex < bidListSize)) && !abandoned)
            ) {
                return;
            }
            // Only the first decision counts; timeoutTask and late callbacks may reach this point
            // again.
            if (cancelled) {
                return;
            }
            // Every load finished without a price.
            if (bestEcpm < 0) {
                errorCode = "CJ-10004";
                errorMessage = "广告填充失败，请稍后尝试~";
                innerListener.onError(errorCode,
                        errorMessage);
                return;
            }
            // The winning view is read from the holder map of the winning platform; any platform
            // value other than these three leaves view null, which leads to the fill error below.
            View view = null;
            switch (platform) {
                case "csj":
                    view = csjAds.get(bestAdId).expressAdView;
                    break;
                case "gdt":
                    view = gdtAds.get(bestAdId).adView;
                    break;
                case "ks":
                    view = ksAds.get(bestAdId).feedView;
                    break;
            }
            if (view == null) {
                errorCode = "CJ-10004";
                errorMessage = "广告填充失败，请稍后尝试~";
                innerListener.onError(errorCode,
                        errorMessage);
                return;
            }
            // Set before posting so that another onLoad or onError arriving before the posted task
            // runs is ignored.
            cancelled = true;
            final View finalView = view;
            SdkCommon.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Prices are reported before the caller receives the view.
                    biddingResult();
                    if (listener != null) {
                        listener.onLoad(finalView);
                    }
                }
            });
        }

        @Override
        public void onError(final String code, final String msg) {
            // Only the first outcome is forwarded; cancelled is shared with onLoad, so an error
            // after a successful decision is dropped.
            if (!cancelled) {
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

        // This and the remaining callbacks only relay display and playback events; they are not
        // gated by cancelled.
        @Override
        public void onShow(final View v) {
            SdkCommon.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onShow(v);
                    }
                }
            });
        }

        @Override
        public void onVideoCompleted(final View v) {
            SdkCommon.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onVideoCompleted(v);
                    }
                }
            });
        }

        @Override
        public void onVideoPaused(final View v) {
            SdkCommon.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onVideoPaused(v);
                    }
                }
            });
        }

        @Override
        public void onVideoResume(final View v) {
            SdkCommon.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onVideoResume(v);
                    }
                }
            });
        }

        @Override
        public void onVideoStart(final View v) {
            SdkCommon.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onVideoStart(v);
                    }
                }
            });
        }
    };


    /**
     * Holders for every ad started in the current load, keyed by platform ad id; the load tasks
     * put into them, onLoad reads the winner, and biddingResult, destroyOldAds and destroy release
     * them. A repeated id replaces the earlier holder.
     */
    public Map<String, GdtAdHolder> gdtAds = new HashMap<String, GdtAdHolder>();
    public Map<String, CsjAdHolder> csjAds = new HashMap<String, CsjAdHolder>();
    public Map<String, KsAdController> ksAds = new HashMap<String, KsAdController>();

    public long loadStartTime; // 加载启动时间戳
    /**
     * Response field lns; 0 together with SdkCommon.sdkVersionCodeValue 0 makes both list walks
     * skip gdt entries.
     */
    public int networkState = 1;
    public int maxConcurrent = 6; // 最大并发请求数，默认6
    /**
     * Only cleared in initData; getAdType returns it.
     */
    public String adType = "";
    /**
     * Posted by loadAd with a delay of loadTimeout; if it fires before an outcome it marks the
     * load abandoned and shows the best ad so far, or raises CJ-10008 when nothing has a price.
     */
    public Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (!cancelled) {
                abandoned = true;
                // 选取最高的渲染
                if (bestEcpm >= 0) {
                    // abandoned is already true, so onLoad no longer waits for pending loads.
                    innerListener.onLoad(null);
                    return;
                }
                errorCode = "CJ-10008";
                errorMessage = "加载超时";
                innerListener.onError(errorCode, errorMessage);
            }
        }
    };

    /**
     * Raises the stored error only if bidErrorTask has already run, otherwise leaves it to
     * bidErrorTask.
     */
    public Runnable listErrorTask = new Runnable() {
        @Override
        public void run() {
            listFailed = true;
            if (bidFailed && listFailed && !cancelled) {
                innerListener.onError(errorCode, errorMessage);
            }
        }
    };

    /**
     * Raises the stored error only if listErrorTask has already run and still nothing has loaded.
     */
    public Runnable bidErrorTask = new Runnable() {
        @Override
        public void run() {
            bidFailed = true;
            if (bidFailed && listFailed && bestEcpm < 0) {
                innerListener.onError(errorCode, errorMessage);
            }
        }
    };

    /**
     * Starts the data list from nextIndex with up to maxConcurrent loads at once.
     */
    public Runnable loadAdsTask = new Runnable() {
        @Override
        public void run() {
            loadNextAds(CJVideoFlow.this, adList, nextIndex, maxConcurrent);
        }
    };

    /**
     * Starts every remaining bid-list entry in one pass, with no concurrency cap, each answering
     * through secondLoadCallback. It is posted again after each bid answer that leaves loads
     * pending; that run starts any entries not yet started and repeats the final check.
     */
    public Runnable loadNextTask = new Runnable() {
        @Override
        public void run() {
            JSONObject obj;
            String platform;
            JSONArray array = bidList;
            int sort;
            String adId;
            while (loadIndex < bidListSize) {
                obj = array.optJSONObject(loadIndex);
                loadIndex++;
                platform = obj.optString("plat"); // 平台
                sort = obj.optInt("sort"); // 排序值
                adId = obj.optString("id"); // 广告ID
                // A platform may carry a suffix after '-', e.g. 'csj-2' becomes 'csj'; a '-' at
                // index 0 is left as it is.
                if (platform.indexOf("-") > 0) {
                    // 为自定义格式
                    platform = platform.substring(0, platform.indexOf("-"));
                }
                String token = obj.optString("token"); // 加载token，有就传解析（快手）

                // Each platform is loaded only when its SdkCommon flag is set, and 'gm' goes
                // through loadCsjAd like 'csj'; a skipped entry starts nothing and leaves the
                // counters unchanged.
                switch (platform) {
                    case "gdt":
                        // gdt is skipped when networkState is 0 and SdkCommon.sdkVersionCodeValue
                        // is 0.
                        if (networkState == 0 && SdkCommon.sdkVersionCodeValue == 0) {
                            StringUtil.log("videoFlow----", platform, "无手机卡，跳过");
                            break;
                        }
                        if (!TextUtils.isEmpty(adId) && SdkCommon.isInitDone) {
                            loadGdtAd(adId.trim(), sort, true, secondLoadCallback);
                        } else {
                            StringUtil.log("videoFlow----", platform, "未初始化，跳过");
                        }
                        break;
                    case "ks":
                        if (!TextUtils.isEmpty(adId) && SdkCommon.isDebugMode) {
                            loadKsAd(adId.trim(), token, sort, true, secondLoadCallback);
                        } else {
                            StringUtil.log("videoFlow----", platform, "未初始化，跳过");
                        }
                        break;
                    case "csj":
                        if (!TextUtils.isEmpty(adId) && SdkCommon.isAdShowing) {
                            loadCsjAd(adId.trim(), sort, true, secondLoadCallback);
                        } else {
                            StringUtil.log("videoFlow----", platform, "未初始化，跳过");
                        }
                        break;
                    case "gm":
                        if (!TextUtils.isEmpty(adId) && SdkCommon.isBidding) {
                            loadCsjAd(adId.trim(), sort, true, secondLoadCallback);
                        } else {
                            StringUtil.log("videoFlow----", platform, "未初始化，跳过");
                        }
                        break;
                    default:
                        StringUtil.log("videoFlow----", platform, "不在正规渠道内，请联系广告商且提供log日志");
                        break;
                }
            }
            // Fails the bid side only when no bid load is pending and no price exists at all; a
            // list-side price also counts, so a filled list keeps this from firing.
            if (!(pendingExpressCount <= 0 && bestEcpm < 0)) {
                return;
            }
            errorCode = "CJ-10004";
            errorMessage = "广告填充失败，请稍后尝试~";
            // The error is raised only if listErrorTask has already run.
            SdkCommon.mainHandler.post(bidErrorTask);
        }
    };

    /**
     * The callbacks handed to this load's platform loads. initData makes new ones for each load,
     * so answers still owed to an earlier load are dropped before they reach firstLoadResults or
     * secondLoadResults.
     */
    public AdLoadCallback firstLoadCallback, secondLoadCallback;
    /**
     * initData advances current before wrapping the new callbacks, and loadAd wraps its HTTP
     * callback with the same object.
     */
    public final LoadRound loadRound = new LoadRound();

    /**
     * Answers for data-list loads (biddingExist false); they drive pendingTaskCount.
     */
    public final AdLoadCallback firstLoadResults = new AdLoadCallback() {
        @Override
        public void onSuccess(final String platform, final String adId, int ecpm) {
            StringUtil.log(platform, "-", adId, "videoFlow-loadSuccess");
            // After destroy, platform holds 'destroy' until the next initData, and the answer is
            // ignored without touching the counters.
            if (CJVideoFlow.this.platform.equals("destroy")) {
                return;
            }
            CJVideoFlow.this.decrementPending(false);
            // After the timeout the counter is still decremented, but the price is no longer
            // considered.
            if (abandoned) {
                return;
            }
            // 刷新价格
            if (ecpm > bestEcpm) {
                // A strictly higher price replaces the best, while an equal price keeps the
                // earlier ad. Example: best 300 from the bid list and a new 450 gives previousEcpm
                // 300, ecpmUpdated true, bestEcpm 450 and bestFromBid false.
                previousPlatform = CJVideoFlow.this.platform;
                previousEcpm = bestEcpm;
                ecpmUpdated = bestFromBid;
                bestFromBid = false;
                previousAdId = bestAdId;
                bestEcpm = ecpm;
                CJVideoFlow.this.platform = platform;
                bestAdId = adId;
            }

            // Other list loads are still running; the last one to answer goes on.
            if (pendingTaskCount > 0) {
                return;
            }
            // Marks the list finished, e.g. nextIndex 4 gives listSize 3, so onLoad stops waiting
            // for unstarted entries and no further list entry is loaded.
            listSize = nextIndex - 1;
            innerListener.onLoad(null);
        }

        @Override
        public void onError(final String platform, final String adId) {
            if (CJVideoFlow.this.platform.equals("destroy")) {
                return;
            }
            CJVideoFlow.this.decrementPending(false);
            if (abandoned) {
                return;
            }
            // 不直接失败上抛，继续尝试下一个广告源，比如多个csj
            if (pendingTaskCount <= 0 && nextIndex >= listSize && bestEcpm >= 0) {
                // Nothing left to start or wait for on the list side and a price exists, so onLoad
                // may decide.
                innerListener.onLoad(null);
                return;
            }
            // 开启下一广告源加载
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Replaces the failed load with one more list entry from nextIndex; if the
                    // list is used up, loadNextAds only runs its final failure check.
                    loadNextAds(CJVideoFlow.this, adList, nextIndex, 1);
                }
            });
        }
    };

    /**
     * Answers for bid-list loads (biddingExist true); they drive pendingExpressCount and mark a
     * new best as coming from the bid list.
     */
    public final AdLoadCallback secondLoadResults = new AdLoadCallback() {
        @Override
        public void onSuccess(final String platform, final String adId, int ecpm) {
            StringUtil.log(platform, "-", adId, "videoFlow-loadSuccess");
            // Decremented before the destroy check, unlike firstLoadResults.
            CJVideoFlow.this.decrementPending(true);
            if (CJVideoFlow.this.platform.equals("destroy")) {
                return;
            }
            if (abandoned) {
                return;
            }

            // 刷新价格
            if (ecpm > bestEcpm) {
                previousPlatform = CJVideoFlow.this.platform;
                previousEcpm = bestEcpm;
                ecpmUpdated = bestFromBid;
                bestFromBid = true;
                previousAdId = bestAdId;
                bestEcpm = ecpm;
                CJVideoFlow.this.platform = platform;
                bestAdId = adId;
            }

            // The last pending bid load decides through onLoad, which still waits for the list
            // side.
            if (pendingExpressCount <= 0) {
                innerListener.onLoad(null);
                return;
            }
            // Bid loads remain; loadNextTask starts any bid entries not yet started and repeats
            // its failure check.
            handler.post(loadNextTask);
        }

        @Override
        public void onError(final String platform, final String adId) {
            CJVideoFlow.this.decrementPending(true);
            if (CJVideoFlow.this.platform.equals("destroy")) {
                return;
            }
            if (abandoned) {
                return;
            }
            // 不直接失败上抛，继续尝试下一个广告源，比如多个csj
            if (pendingExpressCount <= 0 && bestEcpm >= 0) {
                // No bid load remains and a price exists.
                innerListener.onLoad(null);
                return;
            }
            handler.post(loadNextTask);
        }
    };

    /**
     * These static setters write the field and return the value they were given.
     */
    public static boolean setCancelled(CJVideoFlow flow, boolean cancelled) {
        flow.cancelled = cancelled;
        return cancelled;
    }

    public static boolean setListFailed(CJVideoFlow flow, boolean listFailed) {
        flow.listFailed = listFailed;
        return listFailed;
    }

    public static boolean setBidFailed(CJVideoFlow flow, boolean bidFailed) {
        flow.bidFailed = bidFailed;
        return bidFailed;
    }

    public static boolean setEcpmUpdated(CJVideoFlow flow, boolean ecpmUpdated) {
        flow.ecpmUpdated = ecpmUpdated;
        return ecpmUpdated;
    }

    public static boolean setBestFromBid(CJVideoFlow flow, boolean bestFromBid) {
        flow.bestFromBid = bestFromBid;
        return bestFromBid;
    }

    public static boolean setAbandoned(CJVideoFlow flow, boolean abandoned) {
        flow.abandoned = abandoned;
        return abandoned;
    }

    /**
     * Resets per-load state and is called after destroy in loadAd; the new wrapped callbacks are
     * made here, so the platform loads of this load must use firstLoadCallback and
     * secondLoadCallback from after this call.
     */
    public void initData() {
        // 初始业务参数
        mediaId = 0;
        bestAdId = "";
        platform = "";
        requestId = "";
        adType = "";

        // -1 means no price has been displaced yet.
        previousEcpm = -1;

        bidListSize = 0;
        listSize = 0;
        bestFromBid = false;
        nextIndex = 0;
        pendingTaskCount = 0;
        pendingExpressCount = 0;
        biddingSent = false;
        bidFailed = false;
        listFailed = false;
        bestEcpm = -1;
        loadIndex = 0;
        cancelled = false;
        abandoned = false;
        loadRound.current++;
        firstLoadCallback = loadRound.wrap(firstLoadResults);
        secondLoadCallback = loadRound.wrap(secondLoadResults);
        // Started only when getLooper returns null, so a running worker thread is reused.
        if (SdkCommon.workerThread.getLooper() == null) {
            SdkCommon.workerThread.start();
        }
        handler = new Handler(SdkCommon.workerThread.getLooper());
    }

    /**
     * Entry point for one load. The result reaches listener on the main thread through onLoad or
     * onError; when SdkCommon.isSandbox is false, the listener instead gets CJ-10005 synchronously
     * and nothing else happens.
     */
    public void loadAd(final Activity activity, String advertId, int adWidth, int adHeight, final CJVideoFlowListener listener) {
        if (!SdkCommon.isSandbox) {
            listener.onError("CJ-10005", "请检查初始化是否成功");
            return;
        }
        this.activity = activity;
        this.advertId = advertId;
        this.listener = listener;
        this.adWidth = adWidth;
        this.adHeight = adHeight;
        // destroy must run before initData: it marks the old load with platform 'destroy' and
        // releases its holders, and initData then resets the marker and starts a new round.
        destroy(); // 销毁过去的广告
        initData();
        loadStartTime = System.currentTimeMillis();
        AdDebugLog.log("开始调用VideoFlow", advertId);

        // A cached response for this advertId is used right away with an empty requestId, so the
        // id comes from its rId field; the fresh response is then only stored for the next load.
        String data = AdDebugLog.getCache(activity, "ad" + this.advertId);
        if (!data.equals("")) {
            handleResponse(AdDebugLog.getCache(activity, "ad" + this.advertId), "");
        }
        // Posted after the cached handleResponse, so a cached 'load' value already sets this
        // load's timeout; a value from the network response only affects later loads.
        SdkCommon.mainHandler.removeCallbacks(timeoutTask);
        SdkCommon.mainHandler.postDelayed(timeoutTask, loadTimeout);

        Map<String, Object> map = new HashMap<>();
        map.put("appKey", SdkCommon.channelId);
        map.put("advertId", advertId);
        String url = "https://api.adserver.example/ad/map";
        // The HTTP callback is wrapped with loadRound like the ad callbacks.
        AdReporter.post(activity, url, map, loadRound.wrap(new HttpCallback() {
            @Override
            public void onFailure(IOException e) {
                // A network failure only counts when there was no cached response; otherwise the
                // cached one is already loading.
                String data = AdDebugLog.getCache(activity, "ad" + CJVideoFlow.this.advertId);
                if (data.equals("")) {
                    errorCode = "CJ-10001";
                    errorMessage = "网络状态较差，请稍后重试~";
                    SdkCommon.mainHandler.post(listErrorTask);
                    // listErrorTask runs first and raises nothing; bidErrorTask then finds both
                    // flags set and raises the error while no price exists.
                    SdkCommon.mainHandler.post(bidErrorTask);
                }
            }

            @Override
            public void onSuccess(String response) {
                String data = AdDebugLog.getCache(activity, "ad" + CJVideoFlow.this.advertId);
                // Only a load that had no cache handles the fresh response, with a new random
                // requestId; the response is cached either way.
                if (data.equals("")) {
                    String requestId = SdkCommon.randomId();
                    handleResponse(response, requestId);
                }
                AdDebugLog.putCache(activity, "ad" + CJVideoFlow.this.advertId, response);
            }
        }));
    }

    /**
     * Parses the ad configuration and starts both lists on the worker handler. Each failure path
     * (init check, non-1 code, JSON error) stores an error and posts both error tasks.
     */
    public final void handleResponse(String json, String requestId) {
        if (!SdkCommon.isSandbox) {
            errorCode = "CJ-10005";
            errorMessage = "请检查初始化是否成功";
            SdkCommon.mainHandler.post(listErrorTask);
            SdkCommon.mainHandler.post(bidErrorTask);
            return;
        }
        try {
            JSONObject rootObject = new JSONObject(json);
            int code = rootObject.optInt("code"); // 1表示成功
            final String message = rootObject.optString("message"); // 接口返回说明内容
            if (code == 1) {
                adList = rootObject.optJSONArray("data");
                bidList = rootObject.optJSONArray("bid");

                if (!requestId.equals("")) {
                    this.requestId = requestId;
                } else {
                    this.requestId = rootObject.optString("rId"); // 获取广告请求ID，上报数据需要
                }

                maxConcurrent = rootObject.optInt("con"); // 获取同时请求广告的数量
                if (maxConcurrent < 1) {
                    // A missing or non-positive con falls back to 6.
                    maxConcurrent = 6;
                }

                networkState = rootObject.optInt("lns");
                mediaId = rootObject.optInt("mId");
                loadTimeout = rootObject.optInt("load");
                if (loadTimeout < 100) {
                    // optInt gives 0 for a missing field, so anything under 100 ms falls back to
                    // 5000.
                    loadTimeout = 5000;
                }
                // Missing arrays count as empty; with both empty, loadAdsTask and loadNextTask go
                // straight to their failure checks.
                listSize = adList == null ? 0 : adList.length();
                bidListSize = bidList == null ? 0 : bidList.length();
                AdDebugLog.log("videoFlow-http", this.requestId + "-" + maxConcurrent);
                // Both run on the single worker looper, loadAdsTask first.
                handler.post(loadAdsTask);
                handler.post(loadNextTask);
            } else {
                AdDebugLog.debug("http-code", code + "--" + message);
                // The server code becomes the error code, e.g. code 7 gives 'CJ-7'.
                errorCode = "CJ-" + code;
                errorMessage = message;
                SdkCommon.mainHandler.post(listErrorTask);
                SdkCommon.mainHandler.post(bidErrorTask);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            errorCode = "CJ-10002";
            errorMessage = "数据解析失败";
            SdkCommon.mainHandler.post(listErrorTask);
            SdkCommon.mainHandler.post(bidErrorTask);
        }
    }

    /**
     * Starts list entries from startIndex until includeNum loads have been started, the list ends,
     * the concurrency cap is reached or an entry's price cannot beat the best. Each skipped entry
     * raises includeNum by one, so the window moves past it; e.g. startIndex 0 and includeNum 2
     * with entry 0 skipped tries entries 0 to 2.
     */
    public static void loadNextAds(CJVideoFlow flow, JSONArray adList, int startIndex, int includeNum) {
        JSONObject obj;
        String plat;
        int sort;
        String adId;
        int next;
        for (int i = startIndex; i < startIndex + includeNum && flow.listSize - 1 >= i; i = next) {
            obj = adList.optJSONObject(i);
            // nextIndex moves past the entry before it is tried, so a retry or later call never
            // repeats it.
            next = flow.nextIndex = i + 1;
            plat = obj.optString("plat"); // 平台
            sort = obj.optInt("sort"); // 排序值
            adId = obj.optString("id"); // 广告ID
            if (plat.indexOf("-") > 0) {
                // 为自定义格式
                plat = plat.substring(0, plat.indexOf("-"));
            }

            // 检查基础价格，如果价格不足，不准加载
            int price = sort;
            if (flow.mediaId != 0) {
                // Discounts the list price by mediaId per 10000, e.g. sort 500 with mediaId 2000
                // gives (8000 * 500) / 10000 = 400, truncated to int.
                price = (int) ((10000.0 - flow.mediaId) * sort / 10000.0);
            }

            // An entry priced below the current best ends the list walk for this load; an equal
            // price still loads.
            if (price < flow.bestEcpm) {
                // 已有更高价格，终止，不再获取，直接结束
                AdDebugLog.debug("videoFlow", "已有更高价格：" + plat + "-" + adId);
                // Same truncation as in firstLoadResults, so onLoad no longer waits on this list.
                flow.listSize = flow.nextIndex - 1;
                // With no list loads pending, PriceCheckTask is posted to the main handler;
                // otherwise the last pending answer goes on.
                if (flow.pendingTaskCount <= 0) {
                    SdkCommon.mainHandler.post(new PriceCheckTask(flow));
                }
                return;
            }

            String token = obj.optString("token"); // 加载token，有就传解析
            // Same platform gates as loadNextTask, but each skipped entry widens the window by
            // one.
            switch (plat) {
                case "gdt":
                    if (flow.networkState == 0 && SdkCommon.sdkVersionCodeValue == 0) {
                        includeNum++;
                        StringUtil.log("videoFlow----", plat, "无手机卡，跳过");
                        break;
                    }
                    if (!TextUtils.isEmpty(adId) && SdkCommon.isInitDone) {
                        // sort is passed unscaled; only the price check uses the discounted value.
                        flow.loadGdtAd(adId.trim(), sort, false, flow.firstLoadCallback);
                    } else {
                        includeNum++;
                        StringUtil.log("videoFlow----", plat, "未初始化，跳过");
                    }
                    break;
                case "ks":
                    if (!TextUtils.isEmpty(adId) && SdkCommon.isDebugMode) {
                        flow.loadKsAd(adId.trim(), token, sort, false, flow.firstLoadCallback);
                    } else {
                        includeNum++;
                        StringUtil.log("videoFlow----", plat, "未初始化，跳过");
                    }
                    break;
                case "csj":
                    if (!TextUtils.isEmpty(adId) && SdkCommon.isAdShowing) {
                        flow.loadCsjAd(adId.trim(), sort, false, flow.firstLoadCallback);
                    } else {
                        includeNum++;
                        StringUtil.log("videoFlow----", plat, "未初始化，跳过");
                    }
                    break;
                case "gm":
                    if (!TextUtils.isEmpty(adId) && SdkCommon.isBidding) {
                        flow.loadCsjAd(adId.trim(), sort, false, flow.firstLoadCallback);
                    } else {
                        includeNum++;
                        StringUtil.log("videoFlow----", plat, "未初始化，跳过");
                    }
                    break;
                default:
                    includeNum++;
                    StringUtil.log("videoFlow----", plat, "不在正规渠道内，请联系广告商且提供log日志");
                    break;
            }
            // Stops once as many list loads are pending as maxConcurrent allows;
            // firstLoadResults.onError starts one more per failure.
            if (flow.pendingTaskCount >= flow.maxConcurrent) {
                return;
            }
        }
        // 没有加载中的广告、没有可用价格且列表已取完时，判定填充失败
        if (!(flow.pendingTaskCount <= 0 && flow.bestEcpm < 0 && flow.nextIndex >= flow.listSize)) {
            return;
        }

        // Nothing pending, no price and the list used up. Only listErrorTask is posted here, so the
        // error is raised only if bidErrorTask already ran.
        flow.errorCode = "CJ-10004";
        flow.errorMessage = "广告填充失败，请稍后尝试~";
        SdkCommon.mainHandler.post(flow.listErrorTask);
    }

    /**
     * Counts the load before posting it, so pendingTaskCount already includes it when loadNextAds
     * checks maxConcurrent and when onLoad tests whether anything is pending.
     */
    public final void loadGdtAd(final String adId, final int sort, final boolean biddingExist, final AdLoadCallback tempAdLoadCallback) {
        incrementPending(biddingExist);
        SdkCommon.mainHandler.post(new GdtLoadTask(this, adId, biddingExist, sort, tempAdLoadCallback));
    }

    /**
     * Counts the load now and builds the request on the main thread; 'gm' entries come here too.
     */
    public final void loadCsjAd(final String adId, final int sort, final boolean biddingExist, final AdLoadCallback callback) {
        incrementPending(biddingExist);
        SdkCommon.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Replaces any earlier holder with the same id.
                csjAds.put(adId, new CsjAdHolder());
                CsjAdHolder csjAd = csjAds.get(adId);
                csjAd.mediaId = mediaId;
                csjAd.price = sort;
                Activity activity = CJVideoFlow.this.activity;
                String requestId = CJVideoFlow.this.requestId;
                String advertId = CJVideoFlow.this.advertId;
                int width = adWidth;
                int height = adHeight;
                CJVideoFlowListener listener = innerListener;
                csjAd.codeId = adId;
                csjAd.loadCallback = callback;
                csjAd.requestId = requestId;
                csjAd.adType = "videoFlow";
                csjAd.resultFlags.put(adId, Boolean.FALSE);
                Message message = new Message();
                message.obj = adId;
                // Schedules a 3000 ms message carrying adId on the holder's timeoutHandler, after
                // its resultFlags entry for adId was set to false above.
                csjAd.timeoutHandler.sendMessageDelayed(message, 3000L);
                // The express size is given in pixels converted from the dp adWidth and adHeight,
                // and one ad is requested.
                AdSlot slot = new AdSlot.Builder().setCodeId(adId)
                        .setExpressViewAcceptedSize(DisplayUtil.dp2px(activity, width), DisplayUtil.dp2px(activity, height))
                        .setAdCount(1).build();
                AdReporter.reportRequest(csjAd.platform, adId, requestId);
                // The adapter receives both the load callback and innerListener, so load results
                // go to the callback and display events go to the caller through innerListener.
                TTAdSdk.getAdManager().createAdNative(activity)
                        .loadExpressDrawFeedAd(slot, new ExpressAdLoadAdapter(csjAd, adId, requestId, callback, listener, activity, advertId));
            }
        });
    }

    /**
     * appId carries the entry's token value.
     */
    public final void loadKsAd(final String adId, final String appId, final int adPrice, final boolean biddingExist, final AdLoadCallback callback) {
        incrementPending(biddingExist);
        KsLoadTask ksLoadTask = new KsLoadTask(this, adId, biddingExist, adPrice, appId, callback);
        SdkCommon.mainHandler.post(ksLoadTask);
    }

    /**
     * Apart from the reset in initData, both counters change only through these two synchronized
     * methods, which lock this flow so concurrent increments and decrements are not lost.
     */
    public final synchronized void incrementPending(boolean biddingExist) {
        if (biddingExist) {
            pendingExpressCount++;
        } else {
            pendingTaskCount++;
        }
    }

    /**
     * biddingExist true selects the bid counter, as in incrementPending.
     */
    private synchronized void decrementPending(boolean biddingExist) {
        if (biddingExist) {
            pendingExpressCount--;
        } else {
            pendingTaskCount--;
        }
    }

    public String getAdType() {
        return adType;
    }

    /**
     * Returns 0 whenever mediaId is 0, otherwise bestEcpm as stored, which is -1 if nothing
     * filled.
     */
    public int getEcpm() {
        if (mediaId == 0) {
            return 0;
        }
        return bestEcpm;
    }


    /**
     * Runs once per load, just before the outcome reaches the caller. Prices are scaled back by
     * the mediaId factor, e.g. bestEcpm 400 with mediaId 2000 gives 400 / 0.8 = 500, and
     * previousEcpm -1 stays -1. Losing gdt holders get reportLoss with the winning price and the
     * winner gets reportWin with the displaced price; ks holders get the same split, csj holders
     * neither. Afterwards every non-winning ad from both lists is released.
     */
    public void biddingResult() {
        if (biddingSent) {
            return;
        }
        biddingSent = true;
        int bestSend = bestEcpm;
        int ecpmSend = previousEcpm;
        if (mediaId != 0) {
            bestSend = (int) (bestEcpm / ((10000.0 - mediaId) / 10000.0));
            ecpmSend = (int) (previousEcpm / ((10000.0 - mediaId) / 10000.0));
        }
        // Load time runs from loadAd's loadStartTime to this report.
        long duration = System.currentTimeMillis() - loadStartTime;
        AdReporter.reportLoadTime(activity, advertId, mediaId, requestId, duration);
        AdDebugLog.debug("videoFlow", "sendTask");
        SdkCommon.savePrice(activity, advertId, platform, bestSend);
        for (Map.Entry<String, GdtAdHolder> entry : gdtAds.entrySet()) {
            GdtAdHolder ad = entry.getValue();
            if (!entry.getKey().equals(bestAdId)) {
                ad.reportLoss(bestSend, bestFromBid, platform);
            } else {
                ad.reportWin(ecpmSend);
            }
        }


        for (Map.Entry<String, KsAdController> entry : ksAds.entrySet()) {
            KsAdController ad = entry.getValue();
            if (!entry.getKey().equals(bestAdId)) {
                ad.reportExposureFailed(bestSend, platform);
            } else {
                ad.updateBidEcpm(ecpmSend);
            }
        }

        destroyOldAds(adList);
        destroyOldAds(bidList);
    }

    /**
     * Releases and removes the holder of each entry except bestAdId, passing over a null array and
     * ids with no holder; 'csj' and 'gm' share csjAds because both load through loadCsjAd.
     */
    public final void destroyOldAds(JSONArray array) {
        JSONObject obj;
        String plat;
        String adId;
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                obj = array.optJSONObject(i);
                plat = obj.optString("plat"); // 平台
                adId = obj.optString("id");
                if (plat.indexOf("-") > 0) {
                    // 为自定义格式
                    plat = plat.substring(0, plat.indexOf("-"));
                }
                if (adId.equals(bestAdId)) {
                    continue;
                }
                switch (plat) {
                    case "csj":
                    case "gm":
                        if (csjAds.get(adId) == null) {
                            break;
                        }
                        if (csjAds.get(adId).expressAd != null) {
                            csjAds.get(adId).expressAd.destroy();
                        }
                        csjAds.remove(adId);
                        break;
                    case "gdt":
                        if (gdtAds.get(adId) == null) {
                            break;
                        }
                        if (gdtAds.get(adId).adData != null) {
                            gdtAds.get(adId).adData.destroy();
                        }
                        gdtAds.remove(adId);
                        break;
                    case "ks":
                        if (ksAds.get(adId) == null) {
                            break;
                        }
                        if (ksAds.get(adId).drawAd != null) {
                            ksAds.get(adId).drawAd = null;
                        }
                        ksAds.remove(adId);
                        break;
                }
            }
        }
    }

    /**
     * Releases every holder and sets platform to 'destroy', which makes result callbacks return
     * early until initData resets it; the timeout is removed so it cannot decide the old load.
     */
    public void destroy() {
        platform = "destroy";
        SdkCommon.mainHandler.removeCallbacks(timeoutTask);
        for (Map.Entry<String, CsjAdHolder> entry : csjAds.entrySet()) {
            entry.getValue().destroy();
        }
        csjAds.clear();

        for (Map.Entry<String, GdtAdHolder> entry : gdtAds.entrySet()) {
            entry.getValue().destroy();
        }
        gdtAds.clear();

        for (Map.Entry<String, KsAdController> entry : ksAds.entrySet()) {
            entry.getValue().drawAd = null;
        }
        ksAds.clear();
    }

    /**
     * Main-thread task that creates the gdt holder, schedules its 3000 ms timeout message and asks
     * for one native ad with video duration bounds set to 15 and 60.
     */
    public static class GdtLoadTask implements Runnable {
        public final CJVideoFlow owner;
        public final String adId;
        public final boolean biddingExist;
        public final int adPrice;
        public final AdLoadCallback tempAdLoadCallback;

        public GdtLoadTask(CJVideoFlow owner, String adId, boolean biddingExist, int adPrice, AdLoadCallback tempAdLoadCallback) {
            this.owner = owner;
            this.adId = adId;
            this.biddingExist = biddingExist;
            this.adPrice = adPrice;
            this.tempAdLoadCallback = tempAdLoadCallback;
        }

        @Override
        public void run() {
            GdtAdHolder holder = new GdtAdHolder();
            // isBidding records which list the load came from and selects the '-bidding' log tag.
            holder.isBidding = biddingExist;
            owner.gdtAds.put(adId, holder);
            GdtAdHolder ad = owner.gdtAds.get(adId);
            ad.mediaId = owner.mediaId;
            ad.price = adPrice;
            Activity activity = owner.activity;
            String requestId = owner.requestId;
            String advertId = owner.advertId;
            CJVideoFlowListener listener = owner.innerListener;
            StringUtil.logLoad("gdt-", adId, ad.isBidding ? StringUtil.concat("videoFlow-load", "-bidding") : "videoFlow-load");
            ad.loadCallback = tempAdLoadCallback;
            ad.requestId = requestId;
            ad.sourceType = 7;
            ad.adTypeName = "videoFlow";
            ad.timeoutFlags.put(adId, Boolean.FALSE);
            Message message = new Message();
            message.obj = adId;
            ad.timeoutHandler.sendMessageDelayed(message, 3000L);
            AdReporter.reportRequest("gdt", adId, requestId);
            NativeUnifiedAD nativeAd = new NativeUnifiedAD(activity, adId, new GdtNativeLoadListener(ad, adId, requestId, tempAdLoadCallback, activity, listener, advertId));
            nativeAd.setMaxVideoDuration(60);
            nativeAd.setMinVideoDuration(15);
            nativeAd.loadData(1);
        }
    }

    /**
     * Main-thread task for a ks draw ad: it initialises the ks SDK through the controller, fills
     * the controller, schedules its 3000 ms timeout message and requests one ad for the scene.
     */
    public static class KsLoadTask implements Runnable {
        public final CJVideoFlow owner;
        public final String adId;
        public final boolean biddingExist;
        public final int adPrice;
        public final String appId;
        public final AdLoadCallback tempAdLoadCallback;

        public KsLoadTask(CJVideoFlow owner, String adId, boolean biddingExist, int adPrice, String appId, AdLoadCallback tempAdLoadCallback) {
            this.owner = owner;
            this.adId = adId;
            this.biddingExist = biddingExist;
            this.adPrice = adPrice;
            this.appId = appId;
            this.tempAdLoadCallback = tempAdLoadCallback;
        }

        @Override
        public void run() {
            KsAdController controller = new KsAdController();
            controller.biddingEnabled = biddingExist;
            owner.ksAds.put(adId, controller);
            KsAdController ad = owner.ksAds.get(adId);
            ad.mediaId = owner.mediaId;
            ad.bidPrice = adPrice;
            ad.token = appId;
            Activity activity = owner.activity;
            String requestId = owner.requestId;
            String advertId = owner.advertId;
            CJVideoFlowListener listener = owner.innerListener;
            ad.initKsSdk(activity, SdkCommon.sdkTag);
            ad.awaitKsInit();
            ad.adListener = tempAdLoadCallback;
            ad.codeId = adId;
            ad.reportId = requestId;
            ad.adType = 7;
            ad.slotName = "videoFlow";
            StringUtil.logLoad("ks-", adId, ad.biddingEnabled ? StringUtil.concat("videoFlow-load", "-bidding") : "videoFlow-load");
            ad.timeoutFlags.put(adId, Boolean.FALSE);
            AdReporter.reportRequest("ks", adId, requestId);
            Message message = new Message();
            message.obj = adId;
            ad.timeoutHandler.sendMessageDelayed(message, 3000L);
            // adId must be numeric, since Long.valueOf throws NumberFormatException otherwise,
            // here on the main thread.
            KsScene scene = new KsScene.Builder(Long.valueOf(adId)).adNum(1).build();
            KsAdSDK.getLoadManager().loadDrawAd(scene, new KsDrawLoadListener(ad, adId, requestId, tempAdLoadCallback, activity, advertId, listener));
        }
    }
}
