package cj.mobile;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;

import cj.mobile.adapter.OnHigherPriceRunnable;
import cj.mobile.adapter2.AdHolder;
import cj.mobile.adapter2.CsjAdHolder;
import cj.mobile.adapter2.CsjBannerLoadListener;
import cj.mobile.adapter2.GdtAdHolder;
import cj.mobile.adapter2.HailiangAdapter;
import cj.mobile.adapter2.JyAdHolder;
import cj.mobile.adapter2.KsAdController;
import cj.mobile.adapter2.QmAdStateListener;
import cj.mobile.adapter2.QmBindListener;
import cj.mobile.adapter2.GdtBannerListener;
import cj.mobile.adapter2.KsFeedListener;
import cj.mobile.adapter2.QmAdLoadListener;
import cj.mobile.adapter2.TkBannerListener;
import cj.mobile.adapter2.TkAdInfo;
import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.common.DisplayUtil;
import cj.mobile.common.HttpCallback;
import cj.mobile.common.LoadRound;
import cj.mobile.common.SdkCommon;
import cj.mobile.log.AdDebugLog;
import cj.mobile.listener.CJBannerListener;
import cj.mobile.util.StringUtil;

import com.anythink.banner.api.ATBannerView;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.hailiang.advlib.api.AiClkAdManager;
import com.hailiang.advlib.core.AdRequestParam;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsScene;
import com.qq.e.ads.banner2.UnifiedBannerView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads one banner from two lists fetched per advertId: a waterfall ("data") and a bidding list
 * ("bid"). It keeps the highest ecpm across both lists and reports a single load or error to the
 * caller. All per-load state is reset by initData on each loadAd.
 */
public class CJBanner {
    public String adId, platform, currentKey, posId;
    public String errorCode, errorMsg, adType = "";
    /**
     * bestEcpm of -1 means nothing has filled yet. Every "filled" test in this class is bestEcpm
     * >= 0.
     */
    public int width, height, bestEcpm = -1;
    public Activity activity;
    /**
     * adPos and bidPos are the next index to try in adList and bidList. They advance for skipped
     * entries as well.
     */
    public int adCount, bidCount, adPos, bidPos, discount = 0;
    public int concurrency = 6;
    /**
     * Pending counts are loads started but not yet answered. concurrency caps each list's
     * in-flight loads separately.
     */
    public int pendingCount, pendingBidCount, secondBestPrice;
    public long startTime;
    public boolean timedOut;
    public boolean resultSent;
    public boolean bidFinished, normalFinished, winnerBidding, biddingResolved;
    public Handler workHandler;
    public JSONArray adList, bidList;


    /**
     * callbackListener is the internal funnel every path reports through. It forwards to the
     * caller's listener on the main thread.
     */
    public CJBannerListener listener, callbackListener = new CJBannerListener() {
        @Override
        public void onLoad() {
            // Wait while any load is in flight or any entry is untried. A timeout overrides this
            // so the best fill so far is delivered.
            if ((pendingBidCount > 0 || pendingCount > 0) && !timedOut) {
                return;
            }
            if ((adPos < adCount || bidPos < bidCount) && !timedOut) {
                return;
            }
            // resultSent limits the caller to one load or error per loadAd.
            if (resultSent) {
                return;
            }
            // Reached with nothing filled, so it becomes a fill error. onError sets resultSent
            // itself.
            if (bestEcpm < 0) {
                errorCode = "CJ-10004";
                errorMsg = "广告填充失败，请稍后尝试~";
                CJBanner.this.callbackListener.onError(errorCode, errorMsg);
            } else {
                // Set before posting, so a second onLoad arriving before the post runs returns
                // early.
                setResultSent(CJBanner.this, true);
                SdkCommon.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Win and loss are reported before the caller hears of the load.
                        // biddingResolved keeps this to once per load.
                        biddingResult();
                        if (listener != null) {
                            listener.onLoad();
                        }
                    }
                });
            }
        }

        @Override
        public void onError(final String code, final String message) {
            if (resultSent) {
                return;
            }
            setResultSent(CJBanner.this, true);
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

        // Show, click and close are not limited by resultSent. Each one is forwarded every time.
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
    };

    public static boolean setResultSent(CJBanner banner, boolean ok) {
        banner.resultSent = ok;
        return ok;
    }

    /**
     * Holders are keyed by the slot id from the config. A slot id listed twice shares one holder.
     */
    public Map<String, CsjAdHolder> csjHolders = new HashMap<>();
    public Map<String, GdtAdHolder> gdtHolders = new HashMap<>();
    public Map<String, TkAdInfo> tkHolders = new HashMap<>();
    public Map<String, KsAdController> ksHolders = new HashMap<>();
    public Map<String, HailiangAdapter> qmHolders = new HashMap<>();
    public Map<String, AdHolder> bdHolders = new HashMap<>();
    public Map<String, JyAdHolder> jyHolders = new HashMap<>();

    /**
     * Milliseconds. This is replaced by "load" from the response, and values under 100 fall back
     * to 5000.
     */
    public int loadTimeout = 5000;

    /**
     * Runs loadTimeout ms after loadAd. Once timedOut is set, both adapter callbacks ignore later
     * answers, so whatever has filled by now is the result.
     */
    public Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (!resultSent) {
                setTimedOut(CJBanner.this, true);
                if (bestEcpm >= 0) {
                    callbackListener.onLoad();
                } else {
                    errorCode = "CJ-10008";
                    errorMsg = "加载超时";
                    callbackListener.onError(errorCode, errorMsg);
                }
            }
        }
    };

    public static boolean setTimedOut(CJBanner banner, boolean ok) {
        banner.timedOut = ok;
        return ok;
    }

    /**
     * The two done tasks each mark their own half finished. Error paths post both back to back, so
     * whichever runs second sends the error.
     */
    public Runnable normalDoneTask = new Runnable() {
        @Override
        public void run() {
            setNormalFinished(CJBanner.this, true);
            // A late error after a result is also dropped by callbackListener.onError via
            // resultSent.
            if (bidFinished && normalFinished && !resultSent) {
                callbackListener.onError(errorCode, errorMsg);
            }
        }
    };

    public static boolean setNormalFinished(CJBanner banner, boolean ok) {
        banner.normalFinished = ok;
        return ok;
    }

    public Runnable bidDoneTask = new Runnable() {
        @Override
        public void run() {
            setBidFinished(CJBanner.this, true);
            // This one tests for no fill rather than resultSent. A repeat error is still stopped
            // inside callbackListener.onError.
            if (bidFinished && normalFinished && bestEcpm < 0) {
                callbackListener.onError(errorCode, errorMsg);
            }
        }
    };

    public static boolean setBidFinished(CJBanner banner, boolean ok) {
        banner.bidFinished = ok;
        return ok;
    }

    /**
     * Starts the first batch of up to concurrency waterfall entries.
     */
    public Runnable loadNormalTask = new Runnable() {
        @Override
        public void run() {
            loadNormalAds(CJBanner.this, adList, adPos, concurrency);
        }
    };

    /**
     * Walks the bid list from bidPos until concurrency bids are in flight. biddingCallback reposts
     * this task after each answer, so a freed slot is refilled. bidPos advances before the load
     * starts, so a re-run never restarts an entry.
     */
    public Runnable loadBidTask = new Runnable() {
        @Override
        public void run() {
            JSONArray arr = bidList;
            for (int i = bidPos; i < bidCount; ) {
                JSONObject entry = arr.optJSONObject(i);
                bidPos++;
                i++;
                String plat = entry.optString("plat");
                int ecpm = entry.optInt("sort");
                String slotId = entry.optString("id");
                // Only the part before the first '-' picks the network, e.g. "gdt-2" gives "gdt".
                // Index > 0 keeps a leading '-' whole.
                if (plat.indexOf("-") > 0) {
                    plat = plat.substring(0, plat.indexOf("-"));
                }
                String token = entry.optString("token");
                // A network starts only with a non-empty id and its SdkCommon flag set. A skipped
                // entry adds nothing pending, so the loop moves on to the next entry.
                switch (plat) {
                    case "csj":
                        if (!TextUtils.isEmpty(slotId) && SdkCommon.isAdShowing) {
                            startCsjLoad(slotId.trim(), ecpm, true, biddingCallback);
                        } else {
                            StringUtil.log("banner----", plat, "未初始化，跳过");
                        }
                        break;
                    // "gm" entries load through the same csj path.
                    case "gm":
                        if (!TextUtils.isEmpty(slotId) && SdkCommon.isBidding) {
                            startCsjLoad(slotId.trim(), ecpm, true, biddingCallback);
                        } else {
                            StringUtil.log("banner----", plat, "未初始化，跳过");
                        }
                        break;
                    case "gdt":
                        if (!TextUtils.isEmpty(slotId) && SdkCommon.isInitDone) {
                            startGdtLoad(slotId.trim(), ecpm, true, biddingCallback);
                        } else {
                            StringUtil.log("banner----", plat, "未初始化，跳过");
                        }
                        break;
                    case "tk":
                        if (!TextUtils.isEmpty(slotId) && SdkCommon.isCached) {
                            startTkLoad(slotId.trim(), ecpm, true, biddingCallback);
                        } else {
                            StringUtil.log("banner----", plat, "未初始化，跳过");
                        }
                        break;
                    case "ks":
                        if (!TextUtils.isEmpty(slotId) && SdkCommon.isDebugMode) {
                            startKsLoad(slotId.trim(), ecpm, true, biddingCallback);
                        } else {
                            StringUtil.log("banner----", plat, "未初始化，跳过");
                        }
                        break;
                    case "qm":
                        if (!TextUtils.isEmpty(slotId) && SdkCommon.isTimeout) {
                            startQmLoad(slotId.trim(), ecpm, true, biddingCallback);
                        } else {
                            StringUtil.log("banner----", plat, "未初始化，跳过");
                        }
                        break;
                    case "bd":
                        if (!TextUtils.isEmpty(slotId) && SdkCommon.isVideoPlaying) {
                            startBdLoad(slotId.trim(), ecpm, token, true, biddingCallback);
                        } else {
                            StringUtil.log("banner----", plat, "未初始化，跳过");
                        }
                        break;
                    case "jy":
                        if (!TextUtils.isEmpty(slotId) && SdkCommon.isPreloaded) {
                            startJyLoad(slotId.trim(), ecpm, true, biddingCallback);
                        } else {
                            StringUtil.log("banner----", plat, "未初始化，跳过");
                        }
                        break;
                    default:
                        StringUtil.log("banner----", plat, "不在正规渠道内，请联系广告商且提供log日志");
                        break;
                }
                // Remaining entries wait until a bid answer reposts this task.
                if (pendingBidCount >= concurrency) {
                    return;
                }
            }
            // Nothing is in flight. With nothing filled, the error still needs the other half
            // marked done before it is sent; with a fill, onLoad settles the result.
            if (pendingBidCount <= 0) {
                if (bestEcpm < 0) {
                    errorCode = "CJ-10004";
                    errorMsg = "广告填充失败，请稍后尝试~";
                    SdkCommon.mainHandler.post(bidDoneTask);
                } else {
                    SdkCommon.mainHandler.post(new OnHigherPriceRunnable(CJBanner.this));
                }
            }
        }
    };

    public static boolean setWinnerBidding(CJBanner banner, boolean ok) {
        banner.winnerBidding = ok;
        return ok;
    }

    /**
     * The callbacks handed to this load's platform loads. initData makes new ones for each load,
     * so answers still owed to an earlier load are dropped before they reach normalResults or
     * biddingResults.
     */
    public AdLoadCallback normalCallback, biddingCallback;
    public final LoadRound loadRound = new LoadRound();

    /**
     * Answers for waterfall loads.
     */
    public AdLoadCallback normalResults = new AdLoadCallback() {
        @Override
        public void onSuccess(String currentPlatform, String currentPlatformAdId, int ecpm) {
            StringUtil.log(currentPlatform, "-", currentPlatformAdId, "banner-loadSuccess");
            // After destroy, answers are dropped without touching pendingCount. initData resets
            // the count on the next load.
            if (platform.equals("destroy")) {
                return;
            }
            synchronized (CJBanner.this) { pendingCount--; }
            if (!timedOut) {
                // Strictly greater, so on equal ecpm the earlier fill keeps the win. The old best
                // becomes the second price used in biddingResult. winnerBidding false marks a
                // waterfall winner.
                if (ecpm > bestEcpm) {
                    secondBestPrice = bestEcpm;
                    setWinnerBidding(CJBanner.this, false);
                    bestEcpm = ecpm;
                    platform = currentPlatform;
                    currentKey = currentPlatformAdId;
                }
                if (pendingCount > 0) {
                    return;
                }
                // Ends the waterfall. adPos is already past the last started entry, so adCount =
                // adPos - 1 makes the list look consumed, e.g. adPos 3 gives adCount 2.
                adCount = adPos - 1;
                callbackListener.onLoad();
            }
        }

        @Override
        public void onError(String currentPlatform, String currentPlatformAdId) {
            if (platform.equals("destroy")) {
                return;
            }
            synchronized (CJBanner.this) { pendingCount--; }
            if (timedOut) {
                return;
            }
            // If nothing is pending, the list is used up and a fill is held, the load completes.
            // Otherwise exactly one more waterfall entry replaces the failed one.
            if (pendingCount <= 0 && adPos >= adCount && bestEcpm >= 0) {
                callbackListener.onLoad();
            } else {
                workHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadNormalAds(CJBanner.this, adList, adPos, 1);
                    }
                });
            }
        }
    };

    /**
     * Answers for bidding loads. pendingBidCount is decremented even after destroy.
     */
    public final AdLoadCallback biddingResults = new AdLoadCallback() {
        @Override
        public void onSuccess(String currentPlatform, String currentPlatformAdId, int ecpm) {
            StringUtil.log(currentPlatform, "-", currentPlatformAdId, "banner-loadSuccess");
            synchronized (CJBanner.this) { pendingBidCount--; }
            if (platform.equals("destroy")) {
                return;
            }
            if (timedOut) {
                return;
            }
            // Same pricing rule as the waterfall. winnerBidding true marks a bidding winner.
            if (ecpm > bestEcpm) {
                secondBestPrice = bestEcpm;
                setWinnerBidding(CJBanner.this, true);
                bestEcpm = ecpm;
                platform = currentPlatform;
                currentKey = currentPlatformAdId;
            }
            // onLoad still waits for any waterfall loads before finishing. Unrequested bid entries
            // are walked first.
            if (pendingBidCount <= 0 && bidPos >= bidCount) {
                callbackListener.onLoad();
            } else {
                workHandler.post(loadBidTask);
            }
        }

        @Override
        public void onError(String currentPlatform, String currentPlatformAdId) {
            synchronized (CJBanner.this) { pendingBidCount--; }
            if (platform.equals("destroy")) {
                return;
            }
            if (timedOut) {
                return;
            }
            // An error finishes the load only if something has already filled and every bid entry
            // was requested. Otherwise the bid walk continues.
            if (pendingBidCount <= 0 && bidPos >= bidCount && bestEcpm >= 0) {
                callbackListener.onLoad();
            } else {
                workHandler.post(loadBidTask);
            }
        }
    };

    /**
     * The load is counted as pending here, on the calling thread, before the request is posted.
     * The concurrency checks in the loops therefore see it at once.
     */
    public final void startGdtLoad(String slotId, int sort, boolean bidding, AdLoadCallback loadCallback) {
        addPending(bidding);
        SdkCommon.mainHandler.post(new GdtLoadTask(this, slotId, bidding, sort, loadCallback));
    }

    public final void startQmLoad(String slotId, int sort, boolean bidding, AdLoadCallback loadCallback) {
        addPending(bidding);
        SdkCommon.mainHandler.post(new QmLoadTask(this, slotId, bidding, sort, loadCallback));
    }

    public final void startKsLoad(String slotId, int sort, boolean bidding, AdLoadCallback loadCallback) {
        addPending(bidding);
        SdkCommon.mainHandler.post(new KsLoadTask(this, slotId, bidding, sort, loadCallback));
    }

    public final synchronized void addPending(boolean bidding) {
        if (bidding) {
            pendingBidCount++;
        } else {
            pendingCount++;
        }
    }

    /**
     * The holder is created on first use of the slot id. It is then refreshed with this load's
     * callback, sort and discount.
     */
    public final void startCsjLoad(final String slotId, final int sort, boolean bidding, final AdLoadCallback loadCallback) {
        addPending(bidding);
        SdkCommon.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (csjHolders.get(slotId) == null) {
                    csjHolders.put(slotId, new CsjAdHolder());
                }
                CsjAdHolder adh = csjHolders.get(slotId);
                adh.discount = discount;
                adh.price = sort;
                Activity act = activity;
                String advertId = adId;
                String rId = posId;
                int widthDp = width;
                int heightDp = height;
                CJBannerListener bannerListener = callbackListener;

                adh.codeId = slotId;
                adh.loadCallback = loadCallback;
                adh.requestId = rId;
                adh.logTag = "banner";
                String logTag = StringUtil.join(new StringBuilder(), adh.logTag, "-load");
                StringUtil.log(new StringBuilder(), adh.platform, "-", slotId, logTag);
                Message msg = StringUtil.obtainMessage(false, adh.messageWhat, slotId);
                msg.obj = slotId;
                // This 3000 ms per-holder timer is separate from loadTimeout.
                adh.timeoutHandler.sendMessageDelayed(msg, 3000);
                // width and height are dp from loadAd and are converted to px here. A height of 0
                // is passed as is.
                int width = DisplayUtil.dp2px(act, widthDp);
                int height = DisplayUtil.dp2px(act, heightDp);

                final AdSlot advertSlot = new AdSlot.Builder().setCodeId(slotId).setSupportDeepLink(true).setAdCount(1).setExpressViewAcceptedSize(width, height).setAdLoadType(TTAdLoadType.PRELOAD).build();
                AdReporter.reportRequest(adh.platform, slotId, rId);
                TTAdSdk.getAdManager().createAdNative(act).loadBannerExpressAd(advertSlot, new CsjBannerLoadListener(adh, slotId, rId, loadCallback, act, advertId, bannerListener));
            }
        });
    }

    public final void startJyLoad(String slotId, int sort, boolean bidding, AdLoadCallback loadCallback) {
        addPending(bidding);
        SdkCommon.mainHandler.post(new JyLoadTask(this, slotId, bidding, sort, loadCallback));
    }

    public final void startTkLoad(String slotId, int sort, boolean bidding, AdLoadCallback loadCallback) {
        addPending(bidding);
        SdkCommon.mainHandler.post(new TkLoadTask(this, slotId, bidding, sort, loadCallback));
    }

    public final void startBdLoad(String slotId, int sort, String token, boolean bidding, AdLoadCallback loadCallback) {
        addPending(bidding);
        SdkCommon.mainHandler.post(new BdLoadTask(this, slotId, bidding, token, sort, loadCallback));
    }

    //上报竞价结果
    public void biddingResult() {
        if (!biddingResolved) {
            biddingResolved = true;
            // Stays -1 when only one load filled.
            int secondPrice = secondBestPrice;
            int bestPrice = bestEcpm;
            int lossPrice = bestPrice;
            if (discount != 0) {
                double rate = (10000 - discount) / 10000.0;
                lossPrice = (int) (bestPrice / rate);
                secondPrice = (int) (secondPrice / rate);
            }
            // The saved price is the unscaled best ecpm.
            SdkCommon.savePrice(activity, adId, platform, bestPrice);
            long elapsed = System.currentTimeMillis() - startTime;
            AdReporter.reportResult(activity, adId, discount, posId, elapsed);
            for (Map.Entry<String, GdtAdHolder> entry : gdtHolders.entrySet()) {
                String key = entry.getKey();
                GdtAdHolder holder = entry.getValue();
                if (key.equals(currentKey)) {
                    holder.reportWin(secondPrice);
                } else {
                    holder.reportLoss(lossPrice, winnerBidding, platform);
                }
            }
            for (Map.Entry<String, JyAdHolder> entry : jyHolders.entrySet()) {
                String key = entry.getKey();
                JyAdHolder holder = entry.getValue();
                if (key.equals(currentKey)) {
                    holder.reportWin(secondPrice);
                } else {
                    holder.reportLoss(lossPrice, platform);
                }
            }
        }
    }

    public String getAdType() {
        return adType;
    }

    /**
     * Returns 0 whenever discount is 0, even after a fill.
     */
    public int getEcpm() {
        int ecpm = 0;
        if (discount != 0) {
            ecpm = bestEcpm;
        }
        return ecpm;
    }

    /**
     * "destroy" in platform is the marker that callbacks and showAd check to drop work.
     */
    public void destroy() {
        platform = "destroy";
        currentKey = "";
        SdkCommon.mainHandler.removeCallbacks(timeoutTask);
        for (Map.Entry<String, CsjAdHolder> entry : csjHolders.entrySet()) {
            TTNativeExpressAd expressAd = entry.getValue().expressAd;
            if (expressAd != null) {
                expressAd.destroy();
            }
        }
        csjHolders.clear();
        for (Map.Entry<String, GdtAdHolder> entry : gdtHolders.entrySet()) {
            UnifiedBannerView bannerView = entry.getValue().bannerView;
            if (bannerView != null) {
                bannerView.destroy();
            }
        }
        gdtHolders.clear();
        for (Map.Entry<String, TkAdInfo> entry : tkHolders.entrySet()) {
            ATBannerView bannerView = entry.getValue().bannerView;
            if (bannerView != null) {
                bannerView.destroy();
            }
        }
        tkHolders.clear();
        for (Map.Entry<String, HailiangAdapter> entry : qmHolders.entrySet()) {
            entry.getValue().destroy();
        }
        qmHolders.clear();
        for (Map.Entry<String, AdHolder> entry : bdHolders.entrySet()) {
            entry.getValue().destroy();
        }
        bdHolders.clear();
        ksHolders.clear();
        jyHolders.clear();
    }

    /**
     * secondBestPrice starts at -1 like bestEcpm.
     */
    public void initData() {
        discount = 0;
        currentKey = "";
        platform = "";
        posId = "";
        adType = "";
        secondBestPrice = -1;
        bidCount = 0;
        adCount = 0;
        winnerBidding = false;
        adPos = 0;
        pendingCount = 0;
        pendingBidCount = 0;
        biddingResolved = false;
        bidFinished = false;
        normalFinished = false;
        bestEcpm = -1;
        bidPos = 0;
        resultSent = false;
        timedOut = false;
        loadRound.current++;
        normalCallback = loadRound.wrap(normalResults);
        biddingCallback = loadRound.wrap(biddingResults);
        // A HandlerThread's getLooper returns null until it has been started, so the worker thread
        // is started only on first use.
        if (SdkCommon.workerThread.getLooper() == null) {
            SdkCommon.workerThread.start();
        }
        workHandler = new Handler(SdkCommon.workerThread.getLooper());
    }

    /**
     * 判断CJBanner是否有效
     *
     * @return true：有效；false：无效
     */
    public boolean isValid() {
        // showAd clears platform to "", so a shown banner is no longer valid until the next
        // loadAd.
        return platform != null && !platform.equals("") && !platform.equals("destroy");
    }

    /**
     * 加载广告
     *
     * @param act            Activity
     * @param advertId       广告ID
     * @param bannerWidth    bannerView宽度 单位dp
     * @param bannerHeight   bannerView高度，可以传0
     * @param bannerListener 监听器 CJBannerListener
     */
    public void loadAd(final Activity act, final String advertId, int bannerWidth, int bannerHeight, CJBannerListener bannerListener) {
        // This error goes straight to the given listener on the caller's thread, not through
        // callbackListener.
        if (!SdkCommon.isSandbox) {
            bannerListener.onError("CJ-10005", "请检查初始化是否成功");
            return;
        }
        activity = act;
        adId = advertId;
        listener = bannerListener;
        width = bannerWidth;
        height = bannerHeight;
        // destroy must come before initData. destroy sets platform to "destroy", and initData then
        // resets it to "".
        destroy();
        initData();
        startTime = System.currentTimeMillis();
        AdDebugLog.log("开始调用Banner", advertId);
        // A config cached by an earlier load for this advertId is used at once, with posId taken
        // from its "rId". The fresh response is then only saved, so it takes effect on the next
        // loadAd.
        if (!AdDebugLog.getCache(act, "ad" + advertId).equals("")) {
            parseResponse(AdDebugLog.getCache(act, StringUtil.newBuilder("ad").append(advertId).toString()), "");
        }
        // One shared runnable, so removing it first keeps a reload from running an earlier timer.
        SdkCommon.mainHandler.removeCallbacks(timeoutTask);
        SdkCommon.mainHandler.postDelayed(timeoutTask, loadTimeout);
        Map<String, Object> params = new HashMap<>();
        params.put("appKey", SdkCommon.channelId);
        params.put("advertId", advertId);
        AdReporter.post(act, "https://api.banner-sdk.example/ad/map", params, loadRound.wrap(new HttpCallback() {
            @Override
            public void onFailure(IOException exception) {
                // Network failure is reported only when no cached config was used.
                if (AdDebugLog.getCache(act, StringUtil.newBuilder("ad").append(adId).toString()).equals("")) {
                    errorCode = "CJ-10001";
                    errorMsg = "网络状态较差，请稍后重试~";
                    SdkCommon.mainHandler.post(normalDoneTask);
                    SdkCommon.mainHandler.post(bidDoneTask);
                }
            }

            @Override
            public void onSuccess(String response) {
                if (AdDebugLog.getCache(act, StringUtil.newBuilder("ad").append(adId).toString()).equals("")) {
                    parseResponse(response, SdkCommon.randomId());
                }
                AdDebugLog.putCache(act, StringUtil.newBuilder("ad").append(adId).toString(), response);
            }
        }));
    }

    public final void parseResponse(String response, String pid) {
        if (!SdkCommon.isSandbox) {
            errorCode = "CJ-10005";
            errorMsg = "请检查初始化是否成功";
            SdkCommon.mainHandler.post(normalDoneTask);
            SdkCommon.mainHandler.post(bidDoneTask);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.optInt("code");
            String message = jsonObject.optString("message");
            // Only code 1 loads ads. Any other code becomes "CJ-" + code with the server message.
            if (code == 1) {
                adList = jsonObject.optJSONArray("data");
                bidList = jsonObject.optJSONArray("bid");
                // An empty pid means the cached path, so "rId" is taken from the response.
                if (pid.equals("")) {
                    posId = jsonObject.optString("rId");
                } else {
                    posId = pid;
                }
                // A missing or non-positive "con" falls back to 6.
                concurrency = jsonObject.optInt("con");
                if (concurrency < 1) {
                    concurrency = 6;
                }
                // Used as parts of 10000 in both price calculations.
                discount = jsonObject.optInt("mId");
                loadTimeout = jsonObject.optInt("load");
                if (loadTimeout < 100) {
                    loadTimeout = 5000;
                }
                adCount = adList == null ? 0 : adList.length();
                bidCount = bidList == null ? 0 : bidList.length();
                AdDebugLog.log("banner-http", posId + "-" + concurrency);
                // With errorCount 1, both lists start 200 ms late.
                if (SdkCommon.errorCount == 1) {
                    AdDebugLog.logDebug("banner", "waitInit");
                    workHandler.postDelayed(loadNormalTask, 200);
                    workHandler.postDelayed(loadBidTask, 200);
                    return;
                } else {
                    workHandler.post(loadNormalTask);
                }
                workHandler.post(loadBidTask);
                return;
            }
            errorCode = "CJ-" + code;
            errorMsg = message;
            SdkCommon.mainHandler.post(normalDoneTask);
            SdkCommon.mainHandler.post(bidDoneTask);
        } catch (JSONException e) {
            e.printStackTrace();
            errorCode = "CJ-10002";
            errorMsg = "数据解析失败";
            SdkCommon.mainHandler.post(normalDoneTask);
            SdkCommon.mainHandler.post(bidDoneTask);
        }
    }

    //正常加载，加载完成一条后立即回调（实现并发）
    public static void loadNormalAds(CJBanner banner, JSONArray arr, int from, int count) {
        for (int i = from; i < (from + count); ) {
            if (banner.adCount - 1 < i) {
                break;
            }
            JSONObject entry = arr.optJSONObject(i);
            // Advanced for every entry tried, including skipped ones.
            banner.adPos++;
            i++;
            String plat = entry.optString("plat");
            int ecpm = entry.optInt("sort");
            String slotId = entry.optString("id");
            if (plat.indexOf("-") > 0) {
                plat = plat.substring(0, plat.indexOf("-"));
            }
            // The discounted price is compared with the best so far, e.g. sort 1000 and discount
            // 1000 give 900.
            int price = ecpm;
            if (banner.discount != 0) {
                price = (int) ((10000.0 - banner.discount) * price / 10000.0);
            }
            // A cheaper entry ends the waterfall by cutting adCount, so no later entry starts.
            // OnHigherPriceRunnable is posted only when no waterfall load is pending.
            if (price < banner.bestEcpm) {
                AdDebugLog.logDebug("banner", "已有更高价格：" + plat + "-" + slotId);
                banner.adCount = banner.adPos - 1;
                if (banner.pendingCount <= 0) {
                    SdkCommon.mainHandler.post(new OnHigherPriceRunnable(banner));
                    return;
                }
                return;
            }
            String token = entry.optString("token");
            switch (plat) {
                case "csj":
                    if (!TextUtils.isEmpty(slotId) && SdkCommon.isAdShowing) {
                        banner.startCsjLoad(slotId.trim(), ecpm, false, banner.normalCallback);
                    } else {
                        count++;
                        StringUtil.log("banner----", plat, "未初始化，跳过");
                    }
                    break;
                case "gm":
                    if (!TextUtils.isEmpty(slotId) && SdkCommon.isBidding) {
                        banner.startCsjLoad(slotId.trim(), ecpm, false, banner.normalCallback);
                    } else {
                        count++;
                        StringUtil.log("banner----", plat, "未初始化，跳过");
                    }
                    break;
                case "gdt":
                    if (!TextUtils.isEmpty(slotId) && SdkCommon.isInitDone) {
                        banner.startGdtLoad(slotId.trim(), ecpm, false, banner.normalCallback);
                    } else {
                        count++;
                        StringUtil.log("banner----", plat, "未初始化，跳过");
                    }
                    break;
                case "tk":
                    if (!TextUtils.isEmpty(slotId) && SdkCommon.isCached) {
                        banner.startTkLoad(slotId.trim(), ecpm, false, banner.normalCallback);
                    } else {
                        count++;
                        StringUtil.log("banner----", plat, "未初始化，跳过");
                    }
                    break;
                case "ks":
                    if (!TextUtils.isEmpty(slotId) && SdkCommon.isDebugMode) {
                        banner.startKsLoad(slotId.trim(), ecpm, false, banner.normalCallback);
                    } else {
                        count++;
                        StringUtil.log("banner----", plat, "未初始化，跳过");
                    }
                    break;
                case "qm":
                    if (!TextUtils.isEmpty(slotId) && SdkCommon.isTimeout) {
                        banner.startQmLoad(slotId.trim(), ecpm, false, banner.normalCallback);
                    } else {
                        count++;
                        StringUtil.log("banner----", plat, "未初始化，跳过");
                    }
                    break;
                case "bd":
                    if (!TextUtils.isEmpty(slotId) && SdkCommon.isVideoPlaying) {
                        banner.startBdLoad(slotId.trim(), ecpm, token, false, banner.normalCallback);
                    } else {
                        count++;
                        StringUtil.log("banner----", plat, "未初始化，跳过");
                    }
                    break;
                case "jy":
                    if (!TextUtils.isEmpty(slotId) && SdkCommon.isPreloaded) {
                        banner.startJyLoad(slotId.trim(), ecpm, false, banner.normalCallback);
                    } else {
                        count++;
                        StringUtil.log("banner----", plat, "未初始化，跳过");
                    }
                    break;
                default:
                    count++;
                    StringUtil.log("banner----", plat, "不在正规渠道内，请联系广告商且提供log日志");
                    break;
            }
            if (banner.pendingCount >= banner.concurrency) {
                return;
            }
        }
        // If a fill exists, completion is left to the callbacks. Otherwise the fill error goes out
        // only once the whole list has been tried.
        if (banner.pendingCount <= 0) {
            if (banner.bestEcpm >= 0) {
                return;
            }
            if (banner.adPos >= banner.adCount) {
                banner.errorCode = "CJ-10004";
                banner.errorMsg = "广告填充失败，请稍后尝试~";
                SdkCommon.mainHandler.post(banner.normalDoneTask);
            }
        }
    }

    /**
     * biddingResult is a no-op if onLoad already ran it. The show flow is: attach the winner's
     * view, clear platform, then free every other listed ad.
     */
    public void showAd(ViewGroup container) {
        if (platform.equals("destroy")) {
            return;
        }
        biddingResult();
        StringUtil.log(new StringBuilder().append(platform).append("-"), currentKey, "banner-show");
        // Reached after a previous show too, since platform is cleared below. A second showAd
        // therefore gets CJ-10007.
        if (platform == null || platform.equals("")) {
            listener.onError("CJ-10007", "请先确认load成功，再进行展示");
            return;
        }
        switch (platform) {
            case "csj":
            // csj, gm and jy clear the container first. The other networks add to whatever is
            // already there.
            case "gm":
                CsjAdHolder csjHolder = csjHolders.get(currentKey);
                if (csjHolder.expressAdView != null) {
                    container.removeAllViews();
                    container.addView(csjHolder.expressAdView);
                }
                break;
            case "gdt":
                GdtAdHolder gdtHolder = gdtHolders.get(currentKey);
                if (gdtHolder.bannerView != null) {
                    container.addView(gdtHolder.bannerView);
                }
                break;
            case "tk":
                TkAdInfo tkHolder = tkHolders.get(currentKey);
                if (tkHolder.bannerView != null) {
                    container.addView(tkHolder.bannerView);
                }
                break;
            case "ks":
                KsAdController ksHolder = ksHolders.get(currentKey);
                ksHolder.adContainer = container;
                if (ksHolder.contentView != null) {
                    container.addView(ksHolder.contentView);
                }
                break;
            case "qm":
                final HailiangAdapter qmHolder = qmHolders.get(currentKey);
                if (qmHolder.adObject == null) {
                    break;
                }
                qmHolder.adObject.setADStateListener(new QmAdStateListener(qmHolder, container));
                qmHolder.adObject.bindView(container, new QmBindListener(qmHolder));
                break;
            case "bd":
                AdHolder bdAd = bdHolders.get(currentKey);
                bdAd.show(container);
                break;
            case "jy":
                JyAdHolder jyAd = jyHolders.get(currentKey);
                if (jyAd.bannerAd != null) {
                    container.removeAllViews();
                    container.addView(jyAd.bannerAd.getAdView());
                }
                break;
        }
        // Clearing platform makes isValid false.
        platform = "";
        destroyOldAds(adList, currentKey);
        destroyOldAds(bidList, currentKey);
    }

    /**
     * For each listed slot except currentId: csj/gm, gdt and tk views are destroyed and the holder
     * is removed. ks holders are only removed, and qm, bd and jy are left in place. "plat" is cut
     * at '-' as in loading.
     */
    public final void destroyOldAds(JSONArray arr, String currentId) {
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                JSONObject entry = arr.optJSONObject(i);
                String plat = entry.optString("plat");
                String id = entry.optString("id");
                if (plat.indexOf("-") > 0) {
                    plat = plat.substring(0, plat.indexOf("-"));
                }
                if (!id.equals(currentId)) {
                    switch (plat) {
                        case "csj":
                        case "gm":
                            if (csjHolders.get(id) != null) {
                                TTNativeExpressAd expressAd = csjHolders.get(id).expressAd;
                                if (expressAd != null) {
                                    expressAd.destroy();
                                }
                                csjHolders.remove(id);
                            }
                            break;
                        case "gdt":
                            if (gdtHolders.get(id) != null) {
                                UnifiedBannerView bannerView =
                                        gdtHolders.get(id).bannerView;
                                if (bannerView != null) {
                                    bannerView.destroy();
                                }
                                gdtHolders.remove(id);
                            }
                            break;
                        case "tk":
                            if (tkHolders.get(id) != null) {
                                ATBannerView bannerView =
                                        tkHolders.get(id).bannerView;
                                if (bannerView != null) {
                                    bannerView.destroy();
                                }
                                tkHolders.remove(id);
                            }
                            break;
                        case "ks":
                            if (ksHolders.get(id) != null) {
                                ksHolders.remove(id);
                            }
                            break;
                    }
                }
            }
        }
    }

    /**
     * Posted to the main thread by startGdtLoad after the load is counted as pending. One holder is
     * kept per slot id and reused on repeat. biddingEnabled is fixed when the holder is first created.
     * The holder receives this load's callback, discount and sort.
     */
    public static class GdtLoadTask implements Runnable {

        public final CJBanner cjBanner;
        public final String slotId;
        public final boolean bidding;
        public final int sort;
        public final AdLoadCallback callback;

        public GdtLoadTask(CJBanner cjBanner, String id, boolean biddingFlag, int ecpm, AdLoadCallback loadCallback) {
            this.cjBanner = cjBanner;
            this.slotId = id;
            this.bidding = biddingFlag;
            this.sort = ecpm;
            this.callback = loadCallback;
        }

        @Override
        public void run() {
            if (cjBanner.gdtHolders.get(slotId) == null) {
                cjBanner.gdtHolders.put(slotId, new GdtAdHolder());
                cjBanner.gdtHolders.get(slotId).isBidding = bidding;
            }
            GdtAdHolder adh = cjBanner.gdtHolders.get(slotId);
            adh.discount = cjBanner.discount;
            adh.price = sort;
            Activity act = cjBanner.activity;
            String advertId = cjBanner.adId;
            String rId = cjBanner.posId;
            CJBannerListener bannerListener = cjBanner.callbackListener;
            AdReporter.reportRequest("gdt", slotId, rId);
            adh.loadCallback = callback;
            adh.requestId = rId;
            adh.sourceType = 2;
            adh.adTypeName = "banner";
            String logKey = StringUtil.join(new StringBuilder(), adh.adTypeName, "-load");
            if (adh.isBidding) {
                logKey = StringUtil.concat(logKey, "-bidding");
            }
            StringUtil.log("gdt-", slotId, logKey);
            adh.timeoutFlags.put(slotId, Boolean.FALSE);
            Message msg = new Message();
            msg.obj = slotId;
            // This 3000 ms per-holder timer is separate from loadTimeout.
            adh.timeoutHandler.sendMessageDelayed(msg, 3000);
            // The listener is bound at construction, so it is in place before loadAD starts the
            // request.
            adh.bannerView = new UnifiedBannerView(act, slotId, new GdtBannerListener(adh, slotId, rId, callback, act, advertId, bannerListener));
            adh.bannerView.loadAD();
            adh.bannerView.setRefresh(0);
        }
    }

    /**
     * Posted to the main thread by startKsLoad after the load is counted as pending. One controller is
     * kept per slot id. biddingEnabled is set only when the controller is created. discount goes into
     * basePrice and sort into bidPrice.
     */
    public static class KsLoadTask implements Runnable {

        public final CJBanner cjBanner;
        public final String slotId;
        public final boolean bidding;
        public final int sort;
        public final AdLoadCallback callback;

        public KsLoadTask(CJBanner cjBanner, String id, boolean biddingFlag, int ecpm, AdLoadCallback loadCallback) {
            this.cjBanner = cjBanner;
            this.slotId = id;
            this.bidding = biddingFlag;
            this.sort = ecpm;
            this.callback = loadCallback;
        }

        @Override
        public void run() {
            if (cjBanner.ksHolders.get(slotId) == null) {
                cjBanner.ksHolders.put(slotId, new KsAdController());
                cjBanner.ksHolders.get(slotId).biddingEnabled = bidding;
            }
            KsAdController adh = cjBanner.ksHolders.get(slotId);
            adh.basePrice = cjBanner.discount;
            adh.bidPrice = sort;
            Activity act = cjBanner.activity;
            String advertId = cjBanner.adId;
            String rId = cjBanner.posId;
            int bannerWidth = cjBanner.width;
            int bannerHeight = cjBanner.height;
            CJBannerListener bannerListener = cjBanner.callbackListener;
            // The SDK is initialised before the scene is built and loaded.
            adh.initKsSdk(act, SdkCommon.sdkTag);
            adh.awaitKsInit();
            adh.adListener = callback;
            adh.contentId = slotId;
            adh.slotName = rId;
            adh.adType = 2;
            adh.reportId = "banner";
            String reportTag = StringUtil.join(new StringBuilder(), adh.reportId, "-load");
            if (adh.biddingEnabled) {
                reportTag = StringUtil.concat(reportTag, "-bidding");
            }
            AdDebugLog.logDebug(reportTag, "ks-" + slotId);
            AdReporter.reportRequest("ks", slotId, rId);
            adh.timeoutFlags.put(slotId, Boolean.FALSE);
            Message msg = new Message();
            msg.obj = slotId;
            adh.timeoutHandler.sendMessageDelayed(msg, 3000);
            // The slot id must be numeric. Otherwise Long.valueOf throws NumberFormatException, after
            // the timeout message above has already been queued.
            KsScene.Builder builder = new KsScene.Builder(Long.valueOf(slotId));
            // A width or height of 0 is left unset on the scene.
            if (bannerWidth != 0) {
                builder.width(bannerWidth);
            }
            if (bannerHeight != 0) {
                builder.height(bannerHeight);
            }
            KsScene scene = builder.adNum(1).build();
            KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsFeedListener(adh, slotId, rId, callback, act, advertId, bannerListener));
        }
    }

    /**
     * Posted to the main thread by startQmLoad after the load is counted as pending. One holder is
     * kept per slot id. biddingEnabled is set only when the holder is first created.
     */
    public static class QmLoadTask implements Runnable {

        public final CJBanner cjBanner;
        public final String slotId;
        public final boolean bidding;
        public final int sort;
        public final AdLoadCallback callback;

        public QmLoadTask(CJBanner cjBanner, String id, boolean biddingFlag, int ecpm, AdLoadCallback loadCallback) {
            this.cjBanner = cjBanner;
            this.slotId = id;
            this.bidding = biddingFlag;
            this.sort = ecpm;
            this.callback = loadCallback;
        }

        @Override
        public void run() {
            if (cjBanner.qmHolders.get(slotId) == null) {
                cjBanner.qmHolders.put(slotId, new HailiangAdapter());
                cjBanner.qmHolders.get(slotId).biddingEnabled = bidding;
            }
            HailiangAdapter adh = cjBanner.qmHolders.get(slotId);
            adh.discount = cjBanner.discount;
            adh.bestPrice = sort;
            Activity act = cjBanner.activity;
            String advertId = cjBanner.adId;
            String rId = cjBanner.posId;
            int bannerWidth = cjBanner.width;
            int bannerHeight = cjBanner.height;
            CJBannerListener bannerListener = cjBanner.callbackListener;
            adh.appId = slotId;
            adh.bannerListener = bannerListener;
            adh.loadCallback = callback;
            adh.slotId = advertId;
            adh.posId = rId;
            adh.context = act;
            adh.logTag = "banner";
            adh.bannerWidth = bannerWidth;
            adh.bannerHeight = bannerHeight;
            String logKey = StringUtil.join(new StringBuilder(), adh.logTag, "-load");
            if (adh.biddingEnabled) {
                logKey = StringUtil.concat(logKey, "-bidding");
            }
            StringUtil.logLoad("qm-", slotId, logKey, false);
            adh.finished = Boolean.FALSE;
            final Message msg = new Message();
            msg.obj = slotId;
            // This 3000 ms per-holder timer is separate from loadTimeout.
            adh.timeoutHandler.sendMessageDelayed(msg, 3000);
            AdReporter.reportRequest("qm", slotId, rId);
            adh.statusCode = "101";
            adh.adRequest = AiClkAdManager.getInstance().createAdRequest();
            AdRequestParam requestParam = new AdRequestParam.Builder().adslotID(slotId).adType(3).adLoadListener(new QmAdLoadListener(adh, slotId, rId, callback)).build();
            // createAdRequest may return null. In that case the load is ended right here: it is
            // reported as a failed request, and callback.onError is called directly so the pending
            // count still drops.
            if (adh.adRequest != null) {
                adh.adRequest.invokeADV(requestParam);
                return;
            }
            adh.finished = Boolean.TRUE;
            AdReporter.reportError("qm", slotId, rId, "IMultiAdRequest=null");
            StringUtil.log("qm-", slotId, "-IMultiAdRequest=null", adh.logTag);
            callback.onError("qm", slotId);
        }
    }

    /**
     * Posted to the main thread by startTkLoad after the load is counted as pending. One holder is
     * kept per placement id. biddingEnabled is set only when the holder is created, so a reused slot
     * keeps its first mode.
     */
    public static class TkLoadTask implements Runnable {

        public final CJBanner cjBanner;
        public final String slotId;
        public final boolean bidding;
        public final int sort;
        public final AdLoadCallback callback;

        public TkLoadTask(CJBanner cjBanner, String id, boolean biddingFlag, int ecpm, AdLoadCallback loadCallback) {
            this.cjBanner = cjBanner;
            this.slotId = id;
            this.bidding = biddingFlag;
            this.sort = ecpm;
            this.callback = loadCallback;
        }

        @Override
        public void run() {
            if (cjBanner.tkHolders.get(slotId) == null) {
                cjBanner.tkHolders.put(slotId, new TkAdInfo());
                cjBanner.tkHolders.get(slotId).isBidding = bidding;
            }
            TkAdInfo adh = cjBanner.tkHolders.get(slotId);
            adh.discount = cjBanner.discount;
            adh.price = sort;
            Activity act = cjBanner.activity;
            String advertId = cjBanner.adId;
            String rId = cjBanner.posId;
            int bannerWidth = cjBanner.width;
            int bannerHeight = cjBanner.height;
            CJBannerListener bannerListener = cjBanner.callbackListener;
            AdReporter.reportRequest("tk", slotId, rId);
            adh.loadCallback = callback;
            adh.requestId = rId;
            adh.adTypeName = "banner";
            String logKey = StringUtil.join(new StringBuilder(), adh.adTypeName, "-load");
            if (adh.isBidding) {
                logKey = StringUtil.concat(logKey, "-bidding");
            }
            adh.loadLog = StringUtil.logLoad("tk-", slotId, logKey, false);
            final Message msg = new Message();
            msg.obj = slotId;
            // This 3000 ms per-holder timer is independent of the banner's loadTimeout.
            adh.timeoutHandler.sendMessageDelayed(msg, 3000);
            adh.bannerView = new ATBannerView(act);
            adh.bannerView.setPlacementId(slotId);
            // A height of 0 is derived at a 6.4:1 ratio, e.g. width 320 gives 50. Both sizes go into
            // LayoutParams unconverted, unlike the dp-to-px step in the csj path.
            if (bannerHeight == 0) {
                bannerHeight = (int) (bannerWidth / 6.4f);
            }
            adh.bannerView.setLayoutParams(new ViewGroup.LayoutParams(bannerWidth, bannerHeight));
            adh.bannerView.setBannerAdListener(new TkBannerListener(adh, slotId, rId, callback, bannerListener, act, advertId));
            adh.bannerView.loadAd();
        }
    }

    /**
     * Loads one jy banner for codeId into jyHolders. The jy SDK is not started by this build's
     * CJMobileAd.init, so the load ends with no fill through the callback, posted like an SDK answer.
     */
    public static class JyLoadTask implements Runnable {
        public final CJBanner banner;
        public final String codeId;
        public final boolean bidding;
        public final int price;
        public final AdLoadCallback callback;

        public JyLoadTask(CJBanner banner, String codeId, boolean bidding, int price, AdLoadCallback callback) {
            this.banner = banner;
            this.codeId = codeId;
            this.bidding = bidding;
            this.price = price;
            this.callback = callback;
        }

        @Override
        public void run() {
            banner.jyHolders.put(codeId, new JyAdHolder());
            AdReporter.reportLoadError("jy", codeId, banner.posId, "no fill");
            SdkCommon.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError("jy", codeId);
                }
            });
        }
    }

    /**
     * Loads one bd banner for codeId into bdHolders. The bd SDK is not started by this build's
     * CJMobileAd.init, so the load ends with no fill through the callback, posted like an SDK answer.
     */
    public static class BdLoadTask implements Runnable {
        public final CJBanner banner;
        public final String codeId;
        public final boolean bidding;
        public final String token;
        public final int price;
        public final AdLoadCallback callback;

        public BdLoadTask(CJBanner banner, String codeId, boolean bidding, String token, int price, AdLoadCallback callback) {
            this.banner = banner;
            this.codeId = codeId;
            this.bidding = bidding;
            this.token = token;
            this.price = price;
            this.callback = callback;
        }

        @Override
        public void run() {
            banner.bdHolders.put(codeId, new AdHolder());
            AdReporter.reportLoadError("bd", codeId, banner.posId, "no fill");
            SdkCommon.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError("bd", codeId);
                }
            });
        }
    }
}
