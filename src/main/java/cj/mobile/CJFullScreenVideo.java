/*
 * Loads one full-screen video ad for an advert id by fetching a placement config, then running two
 * lists side by side on a worker-thread handler: a waterfall list (adList) started in batches of
 * up to concurrency entries, and a bidding list (bidList) started all at once. Each platform load
 * answers through loadResults or bidResults, which keep the highest price in bestEcpm, curPlat and
 * curAdId and move the old best to the prev fields. innerListener.onLoad finishes once both lists
 * are idle, or when timeoutTask fires. loadAd must come before showAd, which reports win and loss
 * prices, shows the winner and releases the other loaded ads.
 */
package cj.mobile;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cj.mobile.adapter.NoAdsTask;
import cj.mobile.adapter2.AdHolder;
import cj.mobile.adapter2.CsjAdHolder;
import cj.mobile.adapter2.GdtAdHolder;
import cj.mobile.adapter2.GmAdLoadListener;
import cj.mobile.adapter2.KsAdController;
import cj.mobile.adapter2.SigAdHolder;
import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.common.HttpCallback;
import cj.mobile.common.LoadRound;
import cj.mobile.common.SdkCommon;
import cj.mobile.listener.CJFullListener;
import cj.mobile.log.AdDebugLog;
import cj.mobile.util.StringUtil;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAd;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CJFullScreenVideo {
    public Activity activity;
    public CJFullListener listener;
    public String advertId;
    public String adType;
    /**
     * Price cut in parts per 10000, read from the config's mId. Waterfall prices are lowered by
     * it, and biddingResult scales them back; 0 means no cut.
     */
    public int discount;
    public boolean prevIsBidding;
    public int bidCount;
    public int validCount;
    public boolean curIsBidding;
    /**
     * Next waterfall index to start. Together with validCount, the number of waterfall entries
     * still worth trying, it tells onLoad whether the waterfall is done.
     */
    public int requestIndex;
    /**
     * Waterfall loads started and not yet answered; loadAdBatch stops starting new ones once this
     * reaches concurrency.
     */
    public int pendingCount;
    public boolean bidFailed;
    public boolean listFailed;
    public String errorCode;
    public String errorMsg;
    /**
     * Best price so far; -1 means nothing has filled, and every finishing check tests for a value
     * of 0 or more.
     */
    public int bestEcpm = -1;
    /**
     * Next bidding index; loadNextTask advances it before each entry, so a rerun resumes after the
     * last entry it handled.
     */
    public int bidIndex;
    public int pendingBidCount;
    public boolean cancelled;
    public long startTime;
    /**
     * When this is 0 and SdkCommon.sdkVersionCodeValue is also 0, gdt entries are skipped in both
     * lists.
     */
    public int lns = 1;
    public boolean timedOut = false;
    public String curAdId;
    public String curPlat;
    public String rId;
    public JSONArray adList;
    public JSONArray bidList;
    /**
     * Largest number of waterfall loads in flight at once; handleResponse overwrites it from the
     * config's con and falls back to 6 when that is below 1.
     */
    public int concurrency = 6;
    public Map<String, GdtAdHolder> gdtAds = new HashMap<>();
    public Map<String, CsjAdHolder> gmAds = new HashMap<>();
    public Map<String, KsAdController> ksAds = new HashMap<>();
    public Map<String, AdHolder> baiduAds = new HashMap<>();
    public Map<String, SigAdHolder> sigAds = new HashMap<>();
    /**
     * Milliseconds before timeoutTask ends the load; handleResponse reads it from the config's
     * load value and uses 5000 when that is below 100.
     */
    public int loadTimeout = 5000;
    public int prevEcpm;
    public String prevAdId;
    public String prevPlat;
    public boolean biddingDone;
    /**
     * Handler on SdkCommon.workerThread; loadBatchTask, loadNextTask and the follow-up waterfall
     * loads run on it, while the platform SDK calls are posted to SdkCommon.mainHandler.
     */
    public Handler handler;

    {
        // An empty curPlat makes isValid false and makes showAd report CJ-10007, so showing before
        // any load fails cleanly.
        adType = "";
        curPlat = "";
    }

    /**
     * Resets every per-load field so that a second loadAd on the same object starts from scratch.
     * It then bumps loadRound.current and rewraps loadResults and bidResults, so platform answers
     * still owed to the previous load are dropped. The worker thread is started only when its
     * looper is null, and it must be running before the handler is built on that looper.
     */
    public void initData() {
        discount = 0;
        curAdId = "";
        curPlat = "";
        rId = "";
        adType = "";
        prevEcpm = -1;
        bidCount = 0;
        validCount = 0;
        curIsBidding = false;
        requestIndex = 0;
        pendingCount = 0;
        pendingBidCount = 0;
        biddingDone = false;
        bidFailed = false;
        listFailed = false;
        bestEcpm = -1;
        bidIndex = 0;
        cancelled = false;
        timedOut = false;
        loadRound.current++;
        loadCallback = loadRound.wrap(loadResults);
        bidCallback = loadRound.wrap(bidResults);
        if (SdkCommon.workerThread.getLooper() == null) {
            SdkCommon.workerThread.start();
        }
        handler = new Handler(SdkCommon.workerThread.getLooper());
    }

    public void loadAd(final Activity activity, final String advertId, final CJFullListener listener) {
        // Without a successful init the error goes straight to the caller on the calling thread,
        // not through innerListener.
        if (!SdkCommon.isSandbox) {
            listener.onError("CJ-10005", "请检查初始化是否成功");
            return;
        }
        this.activity = activity;
        this.advertId = advertId;
        this.listener = listener;
        // destroy runs before initData. Its "destroy" marker and map clearing retire the previous
        // load's ads, and initData then resets curPlat to "" for the new load.
        destroy();
        initData();
        startTime = System.currentTimeMillis();
        AdDebugLog.info("开始调用fullScreen", advertId);
        // A config cached by an earlier successful request is used at once, with an empty rid, so
        // rId comes from the cached JSON. The network request below still goes out to refresh that
        // cache.
        if (!AdDebugLog.getString(activity, "ad" + this.advertId).equals("")) {
            handleResponse(AdDebugLog.getString(activity, StringUtil.builder("ad").append(this.advertId).toString()), "");
        }
        SdkCommon.mainHandler.removeCallbacks(timeoutTask);
        // Any timeout left over from an earlier load is removed first, so only one timer counts
        // down for this load.
        SdkCommon.mainHandler.postDelayed(timeoutTask, loadTimeout);
        Map<String, Object> params = new HashMap<>();
        params.put("appKey", SdkCommon.channelId);
        params.put("advertId", advertId);
        AdReporter.post(activity, "https://api.adserver.example/ad/map", params, loadRound.wrap(new HttpCallback() {
            @Override
            public void onFailure(IOException e) {
                // With a cached config already loading, a network failure is ignored; only a
                // first-ever request reports CJ-10001.
                if (AdDebugLog.getString(activity, StringUtil.builder("ad").append(CJFullScreenVideo.this.advertId).toString()).equals("")) {
                    CJFullScreenVideo.this.errorCode = "CJ-10001";
                    CJFullScreenVideo.this.errorMsg = "网络状态较差，请稍后重试~";
                    // Error delivery is gated on two flags: listErrorTask sets one and bidErrorTask sets
                    // the other. The error fires only after both have run. Config failures post
                    // both together.
                    SdkCommon.mainHandler.post(listErrorTask);
                    SdkCommon.mainHandler.post(bidErrorTask);
                }
            }

            @Override
            public void onSuccess(String response) {
                if (AdDebugLog.getString(activity, StringUtil.builder("ad").append(CJFullScreenVideo.this.advertId).toString()).equals("")) {
                    // A fresh response is handled only when there was no cache, and it gets a new
                    // random id in place of the JSON's rId. The response is always stored for the
                    // next loadAd.
                    CJFullScreenVideo.this.handleResponse(response, SdkCommon.randomId());
                }
                AdDebugLog.putString(activity, StringUtil.builder("ad").append(CJFullScreenVideo.this.advertId).toString(), response);
            }
        }));
    }

    /**
     * Runs loadTimeout ms after loadAd. Setting timedOut makes the result callbacks ignore later
     * answers and makes onLoad skip its wait checks. The load then finishes with whatever has
     * filled, or fails with CJ-10008 when nothing has.
     */
    public Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (!cancelled) {
                timedOut = true;
                if (bestEcpm >= 0) {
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
     * Collects the outcome of both lists and forwards ad events to the caller's listener on the
     * main thread. Only the first onLoad or onError that gets through reaches the caller, because
     * each one sets cancelled.
     */
    public CJFullListener innerListener = new CJFullListener() {
        @Override
        public void onLoad() {
            // While any load is pending or entries remain untried, the load waits. For example,
            // with validCount 3 and requestIndex 2, onLoad returns early unless timedOut is set.
            if ((pendingBidCount > 0 || pendingCount > 0) && !timedOut) {
                return;
            }
            if ((requestIndex < validCount || bidIndex < bidCount) && !timedOut) {
                return;
            }
            if (cancelled) {
                return;
            }
            if (bestEcpm < 0) {
                errorCode = "CJ-10004";
                errorMsg = "广告填充失败，请稍后尝试~";
                innerListener.onError(errorCode, errorMsg);
                return;
            }
            // cancelled is set before posting so that a second onLoad, or a later onError or
            // timeoutTask, does nothing. On the main thread, biddingResult then sends prices
            // before the caller hears onLoad.
            cancelled = true;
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
        public void onError(final String code, final String message) {
            // Once cancelled is set, further errors are dropped, so the caller gets at most one
            // onError or onLoad per load.
            if (!cancelled) {
                cancelled = true;
                SdkCommon.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        biddingResult();
                        if (listener != null) {
                            listener.onError(code, message);
                        }
                    }
                });
            }
        }
    };

    /**
     * Waterfall half of the error gate, posted when the waterfall gives up. It reports only if
     * bidErrorTask has already run and the load is still open.
     */
    public Runnable listErrorTask = new Runnable() {
        @Override
        public void run() {
            listFailed = true;
            if (bidFailed && listFailed && !cancelled) {
                innerListener.onError(errorCode, errorMsg);
            }
        }
    };

    /**
     * Bidding half of the error gate. It reports only when listErrorTask has already run and
     * nothing has filled; innerListener.onError then drops the call if the load has already
     * finished.
     */
    public Runnable bidErrorTask = new Runnable() {
        @Override
        public void run() {
            bidFailed = true;
            if (bidFailed && listFailed && bestEcpm < 0) {
                innerListener.onError(errorCode, errorMsg);
            }
        }
    };

    /**
     * Parses the config and starts both lists, or posts both error tasks with a code. A code of 1
     * means success, and any other code becomes "CJ-" plus that number. optInt gives 0 for missing
     * keys, so a missing con or load falls back to 6 or 5000, while a missing mId or lns becomes
     * 0. A missing list counts as length 0.
     */
    public final void handleResponse(String response, String rid) {
        if (!SdkCommon.isSandbox) {
            errorCode = "CJ-10005";
            errorMsg = "请检查初始化是否成功";
            SdkCommon.mainHandler.post(listErrorTask);
            SdkCommon.mainHandler.post(bidErrorTask);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.optInt("code");
            String msg = jsonObject.optString("message");
            if (code == 1) {
                adList = jsonObject.optJSONArray("data");
                bidList = jsonObject.optJSONArray("bid");
                if (!rid.equals("")) {
                    rId = rid;
                } else {
                    rId = jsonObject.optString("rId");
                }
                concurrency = jsonObject.optInt("con");
                if (concurrency < 1) {
                    concurrency = 6;
                }
                lns = jsonObject.optInt("lns");
                discount = jsonObject.optInt("mId");
                loadTimeout = jsonObject.optInt("load");
                if (loadTimeout < 100) {
                    loadTimeout = 5000;
                }
                validCount = adList == null ? 0 : adList.length();
                bidCount = bidList == null ? 0 : bidList.length();
                AdDebugLog.info("fullScreen-http", rId + "-" + concurrency);
                // When SdkCommon.errorCount is 1, both lists start 200 ms late; otherwise they
                // start at once on the worker handler.
                if (SdkCommon.errorCount == 1) {
                    AdDebugLog.debug("fullScreen", "waitInit");
                    handler.postDelayed(loadBatchTask, 200);
                    handler.postDelayed(loadNextTask, 200);
                } else {
                    handler.post(loadBatchTask);
                    handler.post(loadNextTask);
                }
                return;
            }
            errorCode = "CJ-" + code;
            errorMsg = msg;
            SdkCommon.mainHandler.post(listErrorTask);
            SdkCommon.mainHandler.post(bidErrorTask);
        } catch (JSONException e) {
            e.printStackTrace();
            errorCode = "CJ-10002";
            errorMsg = "数据解析失败";
            SdkCommon.mainHandler.post(listErrorTask);
            SdkCommon.mainHandler.post(bidErrorTask);
        }
    }

    /**
     * Starts up to concurrency waterfall entries from requestIndex.
     */
    public Runnable loadBatchTask = new Runnable() {
        @Override
        public void run() {
            loadAdBatch(CJFullScreenVideo.this, adList, requestIndex, concurrency);
        }
    };

    /**
     * Starts every remaining bidding entry in one pass, with no concurrency limit. Entries whose
     * SDK flag is off, whose id is empty or whose platform is unknown are skipped without raising
     * pendingBidCount. A platform such as "gdt-2" is cut at its first dash; a leading dash is not
     * cut because indexOf must be above 0.
     */
    public Runnable loadNextTask = new Runnable() {
        @Override
        public void run() {
            JSONArray bid = bidList;
            for (int i = bidIndex; i < bidCount; i++) {
                JSONObject jsonObject = bid.optJSONObject(i);
                bidIndex = i + 1;
                String platform = jsonObject.optString("plat");
                final int sort = jsonObject.optInt("sort");
                String codeId = jsonObject.optString("id");
                if (platform.indexOf("-") > 0) {
                    platform = platform.substring(0, platform.indexOf("-"));
                }
                String appId = jsonObject.optString("token");
                switch (platform) {
                    case "gdt":
                        if (lns == 0 && SdkCommon.sdkVersionCodeValue == 0) {
                            StringUtil.log("fullScreen----", platform, "无手机卡，跳过");
                            break;
                        } else if (TextUtils.isEmpty(codeId) || !SdkCommon.isInitDone) {
                            StringUtil.log("fullScreen----", platform, "未初始化，跳过");
                            break;
                        } else {
                            loadGdtAd(codeId.trim(), sort, true, bidCallback);
                            break;
                        }
                    case "csj":
                        if (TextUtils.isEmpty(codeId) || !SdkCommon.isAdShowing) {
                            StringUtil.log("fullScreen----", platform, "未初始化，跳过");
                            break;
                        } else {
                            loadGmAd(codeId.trim(), sort, true, bidCallback);
                            break;
                        }
                    case "gm":
                        if (TextUtils.isEmpty(codeId) || !SdkCommon.isBidding) {
                            StringUtil.log("fullScreen----", platform, "未初始化，跳过");
                            break;
                        } else {
                            loadGmAd(codeId.trim(), sort, true, bidCallback);
                            break;
                        }
                    case "bd":
                        if (TextUtils.isEmpty(codeId) || !SdkCommon.isVideoPlaying) {
                            StringUtil.log("fullScreen----", platform, "未初始化，跳过");
                            break;
                        } else {
                            loadBaiduAd(codeId.trim(), sort, appId, true, bidCallback);
                            break;
                        }
                    case "ks":
                        if (TextUtils.isEmpty(codeId) || !SdkCommon.isDebugMode) {
                            StringUtil.log("fullScreen----", platform, "未初始化，跳过");
                            break;
                        } else {
                            loadKsAd(codeId.trim(), appId, sort, true, bidCallback);
                            break;
                        }
                    case "sig":
                        if (TextUtils.isEmpty(codeId) || !SdkCommon.isPermissionGranted) {
                            StringUtil.log("fullScreen----", platform, "未初始化，跳过");
                            break;
                        } else {
                            loadSigAd(codeId.trim(), sort, true, bidCallback);
                            break;
                        }
                    default:
                        StringUtil.log("fullScreen----", platform, "不在正规渠道内，请联系广告商且提供log日志");
                        break;
                }
            }
            // Nothing in flight and no fill ends the bidding half. With an empty bid list,
            // bidCount is 0, the loop does nothing and bidErrorTask is posted at once.
            if (pendingBidCount <= 0 && bestEcpm < 0) {
                errorCode = "CJ-10004";
                errorMsg = "广告填充失败，请稍后尝试~";
                SdkCommon.mainHandler.post(bidErrorTask);
            }
        }
    };

    /**
     * Starts waterfall entries from startIndex. Each skipped entry raises count, so it does not
     * use up a slot. For example, with count 2 and entries "bad, good, good", the bad entry makes
     * count 3 and both good entries are started. The loop also stops once pendingCount reaches
     * concurrency.
     */
    public static void loadAdBatch(CJFullScreenVideo self, JSONArray adList, int startIndex, int count) {
        for (int i = startIndex; i < startIndex + count; i++) {
            if (self.validCount - 1 < i) {
                break;
            }
            JSONObject jsonObject = adList.optJSONObject(i);
            self.requestIndex = i + 1;
            String platform = jsonObject.optString("plat");
            final int sort = jsonObject.optInt("sort");
            String codeId = jsonObject.optString("id");
            if (platform.indexOf("-") > 0) {
                platform = platform.substring(0, platform.indexOf("-"));
            }
            int ecpm;
            if (self.discount != 0) {
                // The configured price is lowered by discount. For example, with discount 2000 and
                // sort 500: (10000 − 2000) × 500 / 10000 = 400.
                ecpm = (int) ((10000D - (double) self.discount) * (double) sort / 10000D);
            } else {
                ecpm = sort;
            }
            // An entry priced below the current best cannot win. validCount is cut to i, so
            // neither it nor any later entry is tried and onLoad no longer waits for them. For
            // example, with bestEcpm 300 from bidding, an entry priced 200 stops the waterfall.
            if (ecpm < self.bestEcpm) {
                AdDebugLog.debug("fullScreen", "已有更高价格：" + platform + "-" + codeId);
                self.validCount = self.requestIndex - 1;
                // With no waterfall load pending, no callback will arrive to finish the load.
                // NoAdsTask is posted in its place.
                if (self.pendingCount <= 0) {
                    SdkCommon.mainHandler.post(new NoAdsTask(self));
                }
                return;
            }
            String appId = jsonObject.optString("token");
            switch (platform) {
                case "csj":
                    if (TextUtils.isEmpty(codeId) || !SdkCommon.isAdShowing) {
                        StringUtil.log("fullScreen----", platform, "未初始化，跳过");
                        count++;
                    } else {
                        self.loadGmAd(codeId.trim(), sort, false, self.loadCallback);
                    }
                    break;
                case "gm":
                    if (TextUtils.isEmpty(codeId) || !SdkCommon.isBidding) {
                        StringUtil.log("fullScreen----", platform, "未初始化，跳过");
                        count++;
                    } else {
                        self.loadGmAd(codeId.trim(), sort, false, self.loadCallback);
                    }
                    break;
                case "gdt":
                    if (self.lns == 0 && SdkCommon.sdkVersionCodeValue == 0) {
                        StringUtil.log("fullScreen----", platform, "无手机卡，跳过");
                        count++;
                    } else if (TextUtils.isEmpty(codeId) || !SdkCommon.isInitDone) {
                        StringUtil.log("fullScreen----", platform, "未初始化，跳过");
                        count++;
                    } else {
                        self.loadGdtAd(codeId.trim(), sort, false, self.loadCallback);
                    }
                    break;
                case "bd":
                    if (TextUtils.isEmpty(codeId) || !SdkCommon.isVideoPlaying) {
                        StringUtil.log("fullScreen----", platform, "未初始化，跳过");
                        count++;
                    } else {
                        self.loadBaiduAd(codeId.trim(), sort, appId, false, self.loadCallback);
                    }
                    break;
                case "ks":
                    if (TextUtils.isEmpty(codeId) || !SdkCommon.isDebugMode) {
                        StringUtil.log("fullScreen----", platform, "未初始化，跳过");
                        count++;
                    } else {
                        self.loadKsAd(codeId.trim(), appId, sort, false, self.loadCallback);
                    }
                    break;
                case "sig":
                    if (TextUtils.isEmpty(codeId) || !SdkCommon.isPermissionGranted) {
                        StringUtil.log("fullScreen----", platform, "未初始化，跳过");
                        count++;
                    } else {
                        self.loadSigAd(codeId.trim(), sort, false, self.loadCallback);
                    }
                    break;
                default:
                    StringUtil.log("fullScreen----", platform, "不在正规渠道内，请联系广告商且提供log日志");
                    count++;
                    break;
            }
            if (self.pendingCount >= self.concurrency) {
                return;
            }
        }
        // Reached only after the loop runs out. With nothing in flight, no fill and every entry
        // tried, the waterfall half of the error gate is posted with CJ-10004.
        if (self.pendingCount <= 0 && self.bestEcpm < 0) {
            if (self.requestIndex >= self.validCount) {
                self.errorCode = "CJ-10004";
                self.errorMsg = "广告填充失败，请稍后尝试~";
                SdkCommon.mainHandler.post(self.listErrorTask);
            }
        }
    }

    /**
     * The callbacks handed to this load's platform loads. initData makes new ones for each load,
     * so answers still owed to an earlier load are dropped before they reach loadResults or
     * bidResults.
     */
    public AdLoadCallback loadCallback, bidCallback;
    /**
     * Round counter; initData bumps current before rewrapping loadCallback and bidCallback.
     */
    public final LoadRound loadRound = new LoadRound();

    /**
     * Waterfall answers. Each success or error lowers pendingCount under the same lock that
     * addPendingCount takes, so the count stays matched to the loads started.
     */
    public AdLoadCallback loadResults = new AdLoadCallback() {
        @Override
        public void onSuccess(String platform, String adId, int ecpm) {
            StringUtil.log(platform, "-", adId, "fullScreen-loadSuccess");
            // After destroy, answers are dropped before the decrement, so pendingCount is not
            // lowered for them.
            if (curPlat.equals("destroy")) {
                return;
            }
            synchronized (CJFullScreenVideo.this) { --pendingCount; }
            if (timedOut) {
                return;
            }
            // A higher price takes over. The old best moves to the prev fields, because the winner
            // is later told that price. curIsBidding false marks a waterfall winner.
            if (ecpm > bestEcpm) {
                prevPlat = curPlat;
                prevEcpm = bestEcpm;
                prevIsBidding = curIsBidding;
                curIsBidding = false;
                prevAdId = curAdId;
                bestEcpm = ecpm;
                curPlat = platform;
                curAdId = adId;
            }
            if (pendingCount > 0) {
                return;
            }
            // Once the last in-flight waterfall load has answered with a fill, untried entries are
            // dropped. For example, with requestIndex 3, validCount becomes 2, so onLoad's
            // requestIndex < validCount check no longer holds.
            validCount = requestIndex - 1;
            innerListener.onLoad();
        }

        @Override
        public void onError(String platform, String adId) {
            if (curPlat.equals("destroy")) {
                return;
            }
            synchronized (CJFullScreenVideo.this) { --pendingCount; }
            if (timedOut) {
                return;
            }
            // A failure frees a slot. Unless everything is done and something has filled, one more
            // entry is started from requestIndex; that call also runs loadAdBatch's end-of-list
            // error check.
            if (pendingCount <= 0 && requestIndex >= validCount && bestEcpm >= 0) {
                innerListener.onLoad();
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadAdBatch(CJFullScreenVideo.this, adList, requestIndex, 1);
                    }
                });
            }
        }
    };

    /**
     * Bidding answers. onLoad still waits while waterfall loads are pending.
     */
    public final AdLoadCallback bidResults = new AdLoadCallback() {
        @Override
        public void onSuccess(String platform, String adId, int ecpm) {
            StringUtil.log(platform, "-", adId, "fullScreen-loadSuccess");
            // Unlike loadResults, this decrements before the destroy check.
            synchronized (CJFullScreenVideo.this) { --pendingBidCount; }
            if (curPlat.equals("destroy")) {
                return;
            }
            if (timedOut) {
                return;
            }
            if (ecpm > bestEcpm) {
                prevPlat = curPlat;
                prevEcpm = bestEcpm;
                prevIsBidding = curIsBidding;
                // curIsBidding true marks a bidding winner; it is passed to gdt loss notices.
                curIsBidding = true;
                prevAdId = curAdId;
                bestEcpm = ecpm;
                curPlat = platform;
                curAdId = adId;
            }
            if (pendingBidCount <= 0) {
                innerListener.onLoad();
            } else {
                // loadNextTask resumes from bidIndex and repeats its no-fill check.
                handler.post(loadNextTask);
            }
        }

        @Override
        public void onError(String platform, String adId) {
            synchronized (CJFullScreenVideo.this) { --pendingBidCount; }
            if (curPlat.equals("destroy")) {
                return;
            }
            if (timedOut) {
                return;
            }
            if (pendingBidCount <= 0 && bestEcpm >= 0) {
                innerListener.onLoad();
            } else {
                // When nothing is pending and nothing has filled, the rerun of loadNextTask is
                // what posts bidErrorTask.
                handler.post(loadNextTask);
            }
        }
    };

    /**
     * Used for both csj and gm entries. The pending count is raised on the calling thread before
     * the post, so loadAdBatch's concurrency check sees it at once. On the main thread, a holder
     * per codeId is reused or created, a 3000 ms timeout message is queued, and the load starts
     * with a listener that gets both adCallback and innerListener.
     */
    public final void loadGmAd(final String codeId, final int sort, final boolean isBidding, final AdLoadCallback adCallback) {
        addPendingCount(isBidding);
        SdkCommon.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (gmAds.get(codeId) == null) {
                    gmAds.put(codeId, new CsjAdHolder());
                }
                //基础信息
                CsjAdHolder holder = gmAds.get(codeId);
                holder.discount = discount;
                holder.price = sort;
                //回调相关
                holder.codeId = codeId;
                holder.loadCallback = adCallback;
                holder.requestId = rId;
                holder.adType = "fullScreen";
                //超时检测
                Message message = StringUtil.obtainMessage(false, holder.messageWhat, codeId);
                message.obj = codeId;
                holder.timeoutHandler.sendMessageDelayed(message, 3000L);
                AdDebugLog.debug(StringUtil.join(new StringBuilder(), holder.adType, "-load"), holder.platform + "-" + codeId);
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(codeId)
                        .setAdLoadType(TTAdLoadType.LOAD)
                        .build();
                //上报
                AdReporter.reportLoad(holder.platform, codeId, rId);
                //加载
                TTAdSdk.getAdManager().createAdNative(activity).loadFullScreenVideoAd(adSlot,
                        new GmAdLoadListener(holder, codeId, rId, adCallback, activity, advertId, innerListener));
            }
        });
    }

    /**
     * Same pattern for gdt: the count is raised now, and GdtLoader runs later on the main thread.
     */
    public final void loadGdtAd(String codeId, int sort, boolean isBidding, AdLoadCallback adCallback) {
        addPendingCount(isBidding);
        SdkCommon.mainHandler.post(new GdtLoader(this, codeId, isBidding, sort, adCallback));
    }

    /**
     * bd loads go through BaiduLoader, which always answers with an error.
     */
    public final void loadBaiduAd(String codeId, final int sort, String appId, boolean isBidding, final AdLoadCallback adCallback) {
        addPendingCount(isBidding);
        SdkCommon.mainHandler.post(new BaiduLoader(this, codeId, isBidding, appId, sort, adCallback));
    }

    public final void loadKsAd(final String codeId, final String appId, final int sort, final boolean isBidding, final AdLoadCallback adCallback) {
        addPendingCount(isBidding);
        SdkCommon.mainHandler.post(new KsLoader(this, codeId, isBidding, appId, sort, adCallback));
    }

    public final void loadSigAd(String codeId, final int sort, boolean isBidding, final AdLoadCallback adCallback) {
        addPendingCount(isBidding);
        SdkCommon.mainHandler.post(new SigmobLoader(this, codeId, isBidding, sort, adCallback));
    }

    /**
     * The two lists keep separate counters. Each increment is matched by one decrement in
     * loadResults or bidResults.
     */
    public final synchronized void addPendingCount(boolean isBidding) {
        if (isBidding) {
            pendingBidCount++;
        } else {
            pendingCount++;
        }
    }

    /**
     * Does nothing after destroy. biddingResult is a no-op if onLoad already ran it. The error for
     * a missing load goes straight to listener on the calling thread.
     */
    public void showAd(final Activity activity) {
        if (curPlat.equals("destroy")) {
            return;
        }
        biddingResult();
        StringUtil.log(new StringBuilder().append(curPlat).append("-"), curAdId, "fullScreen-show");
        if (curPlat == null || curPlat.equals("")) {
            listener.onError("CJ-10007", "请先确认load成功，再进行展示");
            return;
        }
        switch (curPlat) {
            case "gdt":
                // curAdId must still have a holder in the map for curPlat. The gdt, ks and sig
                // branches skip showing when the SDK ad object is null.
                UnifiedInterstitialAD gdtAd = gdtAds.get(curAdId).unifiedInterstitialAd;
                if (gdtAd != null) {
                    gdtAd.showFullScreenAD(activity);
                }
                break;
            case "gm":
            case "csj":
                TTFullScreenVideoAd gmAd = gmAds.get(curAdId).fullScreenVideoAd;
                if (gmAd != null) {
                    gmAd.showFullScreenVideoAd(activity);
                }
                break;
            case "ks":
                KsFullScreenVideoAd ksAd = ksAds.get(curAdId).fullScreenAd;
                if (ksAd != null) {
                    ksAd.showFullScreenVideoAd(activity, new KsVideoPlayConfig.Builder().build());
                }
                break;
            case "bd":
                baiduAds.get(curAdId).show(activity);
                break;
            case "sig":
                WindNewInterstitialAd sigAd = sigAds.get(curAdId).interstitialAd;
                if (sigAd != null) {
                    sigAd.show(null);
                }
                break;
        }
        // Every other loaded ad in both lists is released. curPlat is then cleared, so isValid
        // turns false and a second showAd reports CJ-10007.
        releaseOtherAds(adList, curAdId);
        releaseOtherAds(bidList, curAdId);
        curPlat = "";
    }

    /**
     * Sends the auction outcome once per load; biddingDone is reset in initData. The winner gets
     * the runner-up price, and every other gdt, ks, sig and bd holder gets the winning price as a
     * loss. csj/gm holders are not told. With no fill, curAdId is "", so every holder is reported
     * as a loss.
     */
    public void biddingResult() {
        if (biddingDone) {
            return;
        }
        biddingDone = true;
        int curEcpm = bestEcpm;
        int prevPrice = prevEcpm;
        //获取真实ecpm
        if (discount != 0) {
            // Undoes the waterfall cut. For example, with discount 2000, a best of 400 becomes 400
            // / 0.8 = 500, and a prevEcpm of -1 becomes (int) -1.25 = -1.
            curEcpm = (int) (curEcpm / ((10000D - discount) / 10000D));
            prevPrice = (int) (prevPrice / ((10000D - discount) / 10000D));
        }
        //保存价格
        SdkCommon.savePrice(activity, advertId, curPlat, curEcpm);
        //上报
        long spendTime = System.currentTimeMillis() - startTime;
        AdReporter.reportResult(activity, advertId, discount, rId, spendTime);
        //竞价回传
        for (Map.Entry<String, GdtAdHolder> entry : gdtAds.entrySet()) {
            GdtAdHolder gdtAd = entry.getValue();
            if (!entry.getKey().equals(curAdId)) {
                gdtAd.reportLoss(curEcpm, curIsBidding, curPlat);
            } else {
                gdtAd.reportWin(prevPrice);
            }
        }
        for (Map.Entry<String, KsAdController> entry : ksAds.entrySet()) {
            KsAdController ksAd = entry.getValue();
            if (!entry.getKey().equals(curAdId)) {
                ksAd.reportExposureFailed(curEcpm, curPlat);
            } else {
                ksAd.updateBidEcpm(prevPrice);
            }
        }
        for (Map.Entry<String, SigAdHolder> entry : sigAds.entrySet()) {
            SigAdHolder sigAd = entry.getValue();
            if (!entry.getKey().equals(curAdId)) {
                sigAd.reportLoss(curEcpm, curPlat);
            } else {
                sigAd.reportWin(prevPrice);
            }
        }
        for (Map.Entry<String, AdHolder> entry : baiduAds.entrySet()) {
            AdHolder baiduAd = entry.getValue();
            if (!entry.getKey().equals(curAdId)) {
                baiduAd.reportLoss(curEcpm);
            } else {
                baiduAd.reportWin(prevPrice);
            }
        }
    }

    /**
     * The "destroy" marker makes late answers and showAd return early. gdt, sig and bd ads get
     * their own destroy call, csj and ks ad references are dropped, and all five maps are emptied.
     */
    public void destroy() {
        curPlat = "destroy";
        curAdId = "";
        SdkCommon.mainHandler.removeCallbacks(timeoutTask);
        for (Map.Entry<String, CsjAdHolder> entry : gmAds.entrySet()) {
            CsjAdHolder gmAd = entry.getValue();
            if (gmAd.fullScreenVideoAd != null) {
                gmAd.fullScreenVideoAd = null;
            }
        }
        gmAds.clear();
        for (Map.Entry<String, GdtAdHolder> entry : gdtAds.entrySet()) {
            UnifiedInterstitialAD gdtAd = entry.getValue().unifiedInterstitialAd;
            if (gdtAd != null) {
                gdtAd.destroy();
            }
        }
        gdtAds.clear();
        for (Map.Entry<String, KsAdController> entry : ksAds.entrySet()) {
            KsAdController ksAd = entry.getValue();
            if (ksAd.fullScreenAd != null) {
                ksAd.fullScreenAd = null;
            }
        }
        ksAds.clear();
        for (Map.Entry<String, SigAdHolder> entry : sigAds.entrySet()) {
            WindNewInterstitialAd sigAd = entry.getValue().interstitialAd;
            if (sigAd != null) {
                sigAd.destroy();
            }
        }
        sigAds.clear();
        for (Map.Entry<String, AdHolder> entry : baiduAds.entrySet()) {
            AdHolder baiduAd = entry.getValue();
            baiduAd.destroy();
        }
        baiduAds.clear();
    }

    /**
     * Releases holders for every entry in the list whose id differs from lastAd, cutting platform
     * names at the first dash as the loaders do. A null list is ignored.
     */
    public final void releaseOtherAds(JSONArray adList, String lastAd) {
        if (adList != null) {
            for (int i = 0; i < adList.length(); i++) {
                JSONObject jsonObject = adList.optJSONObject(i);
                String platform = jsonObject.optString("plat");
                String codeId = jsonObject.optString("id");
                if (platform.indexOf("-") > 0) {
                    platform = platform.substring(0, platform.indexOf("-"));
                }
                if (!codeId.equals(lastAd)) {
                    switch (platform) {
                        case "gdt":
                            if (gdtAds.get(codeId) != null) {
                                UnifiedInterstitialAD gdtAd = gdtAds.get(codeId).unifiedInterstitialAd;
                                if (gdtAd != null) {
                                    gdtAd.destroy();
                                }
                                gdtAds.remove(codeId);
                            }
                            break;
                        case "gm":
                        case "csj":
                            if (gmAds.get(codeId) != null) {
                                CsjAdHolder gmAd = gmAds.get(codeId);
                                if (gmAd.fullScreenVideoAd != null) {
                                    gmAd.fullScreenVideoAd = null;
                                }
                                gmAds.remove(codeId);
                            }
                            break;
                        case "ks":
                            if (ksAds.get(codeId) != null) {
                                KsAdController ksAd = ksAds.get(codeId);
                                if (ksAd.fullScreenAd != null) {
                                    ksAd.fullScreenAd = null;
                                }
                                ksAds.remove(codeId);
                            }
                            break;
                        case "sig":
                            if (sigAds.get(codeId) != null) {
                                WindNewInterstitialAd sigAd = sigAds.get(codeId).interstitialAd;
                                if (sigAd != null) {
                                    sigAd.destroy();
                                }
                                sigAds.remove(codeId);
                            }
                            break;
                        case "bd":
                            if (baiduAds.get(codeId) != null) {
                                AdHolder baiduAd = baiduAds.get(codeId);
                                baiduAd.destroy();
                                baiduAds.remove(codeId);
                            }
                            break;
                    }
                }
            }
        }
    }

    public String getAdType() {
        return adType;
    }

    /**
     * Returns 0 whenever discount is 0. Otherwise it returns the discounted best price, which is
     * -1 when nothing has filled.
     */
    public int getEcpm() {
        if (discount == 0) {
            return 0;
        }
        return bestEcpm;
    }

    public boolean isValid() {
        // True only between a filled load and showAd or destroy.
        return curPlat != null && !curPlat.equals("") && !curPlat.equals("destroy");
    }

    /**
     * Loads one bd full-screen ad for codeId into baiduAds. The bd SDK is not started by this
     * build's CJMobileAd.init, so the load ends with no fill through the callback, posted like an SDK
     * answer.
     */
    public static class BaiduLoader implements Runnable {
        public final CJFullScreenVideo video;
        public final String codeId;
        public final boolean bidding;
        public final String appId;
        public final int sort;
        public final AdLoadCallback callback;

        public BaiduLoader(CJFullScreenVideo video, String codeId, boolean bidding, String appId, int sort, AdLoadCallback callback) {
            this.video = video;
            this.codeId = codeId;
            this.bidding = bidding;
            this.appId = appId;
            this.sort = sort;
            this.callback = callback;
        }

        @Override
        public void run() {
            // Registering a holder means biddingResult sends it a loss, and destroy and
            // releaseOtherAds destroy it. The callback's onError lowers the pending count that
            // loadBaiduAd raised.
            video.baiduAds.put(codeId, new AdHolder());
            AdReporter.reportLoadError("bd", codeId, video.rId, "no fill");
            SdkCommon.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError("bd", codeId);
                }
            });
        }
    }
}
