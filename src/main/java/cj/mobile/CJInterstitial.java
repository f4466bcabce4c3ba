/*
 * Loads one interstitial ad for an adId and later shows the highest-priced ad that filled. A JSON
 * config, taken from a cache or from a network request, supplies two arrays of platform entries,
 * adList and bidList, and they are walked in parallel. loadAd resets all state, parses the config,
 * schedules the overall timeout and posts loadListTask and loadBidTask to a worker handler. The
 * walks post per-platform load tasks to the main handler and count loads in flight. The
 * loadResults and bidResults callbacks keep the best and runner-up prices, then either resume a
 * walk or run the innerListener.onLoad gate, which reports one result to the caller's listener and
 * sends win or loss notices through biddingResult. showAd shows the winner from its platform's map
 * and destroys the other holders, and destroy frees all holders.
 */
package cj.mobile;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cj.mobile.adapter.BdInterstitialLoadTask;
import cj.mobile.adapter.FloorPriceLoadTask;
import cj.mobile.adapter.GdtInterstitialLoadTask;
import cj.mobile.adapter.JyInterstitialLoadTask;
import cj.mobile.adapter.KsInterstitialLoadTask;
import cj.mobile.adapter.QmInterstitialLoadTask;
import cj.mobile.adapter.SigInterstitialLoadTask;
import cj.mobile.adapter.SyInterstitialLoadTask;
import cj.mobile.adapter.TkInterstitialLoadTask;
import cj.mobile.adapter.YtInterstitialLoadTask;
import cj.mobile.adapter.ZyInterstitialLoadTask;
import cj.mobile.adapter2.AdContainer;
import cj.mobile.adapter2.AdHolder;
import cj.mobile.adapter2.AllianceAdapter;
import cj.mobile.adapter2.CsjAdHolder;
import cj.mobile.adapter2.CsjFullScreenVideoListener;
import cj.mobile.adapter2.GdtAdHolder;
import cj.mobile.adapter2.GmHolder;
import cj.mobile.adapter2.HailiangAdapter;
import cj.mobile.adapter2.JyAdHolder;
import cj.mobile.adapter2.KsAdController;
import cj.mobile.adapter2.QmInterstitialInteractionListener;
import cj.mobile.adapter2.SigAdHolder;
import cj.mobile.adapter2.TkAdInfo;
import cj.mobile.adapter2.ZyAdInfo;
import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.common.HttpCallback;
import cj.mobile.common.LoadRound;
import cj.mobile.common.SdkCommon;
import cj.mobile.log.AdDebugLog;
import cj.mobile.listener.CJInterstitialListener;
import cj.mobile.sup.SupInterstitialAd;
import cj.mobile.util.StringUtil;

import cn.jy.ad.sdk.jyapi.JyInterstitial;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.gt.sdk.api.InterstitialAd;
import com.hailiang.advlib.core.IMultiAdObject;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.qq.e.ads.cfg.VideoOption;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance runs one load at a time: calling loadAd again destroys the previous load's holders
 * and resets every counter, flag and price before starting over.
 */
public class CJInterstitial {
    public Context context;
    public String adId;
    /**
     * Set from the config's mId. When non-zero it scales list prices in loadFromList, and
     * biddingResult reverses that scaling; getEcpm returns 0 while it is 0.
     */
    public int mediaId;
    public String requestId;
    /**
     * Platform of the current best ad, and also a lifecycle marker: it is "" before any fill and
     * after showAd, and "destroy" after destroy.
     */
    public String platform;
    public CJInterstitialListener listener;
    public AdContainer supAdHolder;
    /**
     * Best price so far; -1 means nothing has filled, and every completion check uses ecpm < 0 as
     * its no-fill test.
     */
    public int ecpm = -1;
    /**
     * codeId of the current best ad; it is the key used to find the winner in the per-platform
     * maps and to pick the win notice in biddingResult.
     */
    public String advertId;
    public String adType = "";
    /**
     * Set from the config's lns value; 0 here together with SdkCommon.sdkVersionCodeValue 0 makes
     * both walks skip gdt entries.
     */
    public int networkType = 1;
    /**
     * Maximum loads in flight for each walk; the config value replaces it and falls back to 6 when
     * below 1.
     */
    public int concurrency = 6;
    public JSONArray adList;
    public JSONArray bidList;
    /**
     * When at least 1, a list walk that ends with nothing in flight and no fill makes one extra
     * FloorPriceLoadTask load before reporting failure.
     */
    public int priceFloor;
    /**
     * Delay in ms for loadTimeoutTask; config values under 100 fall back to 5000.
     */
    public int loadTimeout = 5000;
    /**
     * Set by loadTimeoutTask; after that, late answers only decrement counters, and the gate stops
     * waiting for loads in flight.
     */
    public boolean timedOut = false;
    public boolean videoSoundEnabled = true;
    /**
     * Taken in loadAd; biddingResult reports the time elapsed since then.
     */
    public long startTime;
    /**
     * Worker-thread handler, rebuilt on each load, on which the walk tasks run.
     */
    public Handler handler;
    /**
     * Set by whichever step failed last; listErrorTask and bidErrorTask report this shared pair
     * rather than an error of their own.
     */
    public String errorCode;
    public String errorMessage;
    //供应商
    public Map<String, GdtAdHolder> gdtAds = new HashMap<>();
    public Map<String, CsjAdHolder> gmAds = new HashMap<>();
    public Map<String, KsAdController> ksAds = new HashMap<>();
    public Map<String, AdHolder> bdAds = new HashMap<>();
    public Map<String, HailiangAdapter> qmAds = new HashMap<>();
    public Map<String, SigAdHolder> sigAds = new HashMap<>();
    public Map<String, AllianceAdapter> ytAds = new HashMap<>();
    public Map<String, TkAdInfo> tkAds = new HashMap<>();
    public Map<String, ZyAdInfo> zyAds = new HashMap<>();
    public Map<String, JyAdHolder> jyAds = new HashMap<>();
    public Map<String, GmHolder> syAds = new HashMap<>();
    //并发
    public int listCount;
    public int bidCount;
    /**
     * Index of the next list entry to start. It is advanced before dispatch, so a resumed walk
     * never starts the same entry twice.
     */
    public int loadIndex;
    public int bidIndex;
    /**
     * List loads in flight; pendingBidCount counts bid loads. Apart from the reset in loadAd, both
     * change only through the synchronized addPending and removePending.
     */
    public int pendingCount;
    public int pendingBidCount;
    /**
     * Runner-up price passed to the winner's win notice; it stays -1 when only one ad filled.
     */
    public int secondPrice;
    /**
     * These fields record the runner-up's origin and are copied from the best fields whenever a
     * higher price replaces them.
     */
    public boolean secondIsBidding;
    /**
     * Whether the current best came from the bid walk; passed to the gdt loss notices.
     */
    public boolean bestIsBidding;
    public String secondAdvertId;
    public String secondPlatform;
    /**
     * bidFailed and listFailed mark that a walk ended with no fill; the error tasks report only
     * once both are set.
     */
    public boolean bidFailed;
    public boolean listFailed;
    /**
     * Set once a final result is chosen, so the caller's listener gets at most one onLoad or
     * onError per load.
     */
    public boolean closed;
    /**
     * Ensures biddingResult sends its reports and notices only once per load, whether the gate or
     * showAd calls it first.
     */
    public boolean biddingDone;
    /**
     * Limits the floor-price load to one per load.
     */
    public boolean retried;
    /**
     * Internal listener called by every platform path and every completion check. Each event is
     * re-posted to SdkCommon.mainHandler before it reaches the caller's listener, so the caller
     * gets callbacks on that handler's thread.
     */
    public CJInterstitialListener innerListener = new CJInterstitialListener() {
        @Override
        public void onError(String code, String message) {
            // Only the first final result gets through: any error after an error or an onLoad
            // returns here.
            if (closed) {
                return;
            }
            closed = true;
            SdkCommon.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // biddingResult runs before the caller's callback, so the result report and
                    // the saved price go out first.
                    biddingResult();
                    if (listener != null) {
                        listener.onError(code, message);
                    }
                }
            });
        }

        @Override
        public void onClick() {
            // Click, show and close events skip the closed check and are only forwarded on the
            // main handler.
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
        public void onLoad() {
            // The gate waits while either walk has loads in flight or entries left to start,
            // unless the timeout has fired; after the timeout it decides with whatever has filled.
            // Example: pendingCount 0 and pendingBidCount 1 before the timeout: it returns, and
            // the last bid's answer calls it again.
            if (((pendingBidCount > 0 || pendingCount > 0) && !timedOut)
                    || ((loadIndex < listCount || bidIndex < bidCount) && !timedOut)
                    || closed) {
                return;
            }
            // Both walks finished with no fill, so the failure is routed through onError, which
            // handles closed and biddingResult in one place.
            if (ecpm < 0) {
                errorCode = "CJ-10004";
                errorMessage = "广告填充失败，请稍后尝试~";
                innerListener.onError(errorCode, errorMessage);
            } else {
                // closed is set before the post, so any later gate call returns at the check
                // above.
                closed = true;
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
    //超时
    public Runnable loadTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (!closed) {
                // timedOut must be set first, because all of the gate's waits depend on !timedOut;
                // onLoad then proceeds even with loads still in flight. With no fill, CJ-10008 is
                // reported instead.
                timedOut = true;
                if (ecpm >= 0) {
                    innerListener.onLoad();
                } else {
                    errorCode = "CJ-10008";
                    errorMessage = "加载超时";
                    innerListener.onError(errorCode, errorMessage);
                }
            }
        }
    };
    //进入异常
    public Runnable listErrorTask = new Runnable() {
        @Override
        public void run() {
            listFailed = true;
            // The error surfaces only after the bid side has also failed, so a bid fill can still
            // win when the list comes up empty.
            if (bidFailed && listFailed && !closed) {
                innerListener.onError(errorCode, errorMessage);
            }
        }
    };
    public Runnable bidErrorTask = new Runnable() {
        @Override
        public void run() {
            bidFailed = true;
            // A fill from the list side stops the report here; innerListener.onError also ignores
            // calls once closed is set.
            if (bidFailed && listFailed && ecpm < 0) {
                innerListener.onError(errorCode, errorMessage);
            }
        }
    };
    public Runnable loadListTask = new Runnable() {
        @Override
        public void run() {
            // Resumes the list walk at loadIndex with a window of concurrency entries;
            // loadFromList stops sooner if the in-flight limit is reached.
            loadFromList(adList, loadIndex, concurrency);
        }
    };
    public Runnable loadBidTask = new Runnable() {
        @Override
        public void run() {
            // Walks the bid entries from bidIndex. bidResults posts this task again after each
            // answer, so each run continues where the last one stopped.
            JSONArray array = bidList;
            for (int i = bidIndex; i < bidCount; i++) {
                JSONObject object = array.optJSONObject(i);
                // bidIndex moves past the entry before dispatch, so a re-posted run starts at the
                // next entry even when this one is skipped.
                bidIndex = i + 1;
                String plat = object.optString("plat");
                // sort is read as the entry's price; token is passed only to the ks and bd load
                // tasks.
                int price = object.optInt("sort");
                String codeId = object.optString("id");
                // A platform value with a dash after its first character is cut to the text before
                // the first dash; a leading dash leaves the value unchanged.
                if (plat.indexOf("-") > 0) {
                    plat = plat.substring(0, plat.indexOf("-"));
                }
                String postId = object.optString("token");
                // Each case skips its entry with a log line when the codeId is empty or when the
                // SdkCommon flag checked for that platform is false. Otherwise it counts a pending
                // bid and posts that platform's load task, with bidCallback, to the main handler.
                switch (plat) {
                    case "gdt":
                        // gdt is also skipped when networkType and SdkCommon.sdkVersionCodeValue
                        // are both 0.
                        if (networkType == 0 && SdkCommon.sdkVersionCodeValue == 0) {
                            StringUtil.logJoined("interstitial----", plat, "无手机卡，跳过");
                            break;
                        }
                        if (TextUtils.isEmpty(codeId) || !SdkCommon.isInitDone) {
                            StringUtil.logJoined("interstitial----", plat, "未初始化，跳过");
                            break;
                        }
                        codeId = codeId.trim();
                        addPending(true);
                        SdkCommon.mainHandler.post(new GdtInterstitialLoadTask(CJInterstitial.this, codeId, true, price, bidCallback));
                        break;
                    case "csj":
                        // csj and gm go through loadTtAd, which counts the pending bid itself.
                        if (TextUtils.isEmpty(codeId) || !SdkCommon.isAdShowing) {
                            StringUtil.logJoined("interstitial----", plat, "未初始化，跳过");
                            break;
                        }
                        loadTtAd(codeId.trim(), price, true, bidCallback);
                        break;
                    case "gm":
                        if (TextUtils.isEmpty(codeId) || !SdkCommon.isBidding) {
                            StringUtil.logJoined("interstitial----", plat, "未初始化，跳过");
                            break;
                        }
                        loadTtAd(codeId.trim(), price, true, bidCallback);
                        break;
                    case "ks":
                        if (TextUtils.isEmpty(codeId) || !SdkCommon.isDebugMode) {
                            StringUtil.logJoined("interstitial----", plat, "未初始化，跳过");
                            break;
                        }
                        codeId = codeId.trim();
                        addPending(true);
                        SdkCommon.mainHandler.post(new KsInterstitialLoadTask(CJInterstitial.this, codeId, true, postId, price, bidCallback));
                        break;
                    case "bd":
                        if (TextUtils.isEmpty(codeId) || !SdkCommon.isVideoPlaying) {
                            StringUtil.logJoined("interstitial----", plat, "未初始化，跳过");
                            break;
                        }
                        codeId = codeId.trim();
                        addPending(true);
                        SdkCommon.mainHandler.post(new BdInterstitialLoadTask(CJInterstitial.this, codeId, true, postId, price, bidCallback));
                        break;
                    case "qm":
                        if (TextUtils.isEmpty(codeId) || !SdkCommon.isTimeout) {
                            StringUtil.logJoined("interstitial----", plat, "未初始化，跳过");
                            break;
                        }
                        codeId = codeId.trim();
                        addPending(true);
                        SdkCommon.mainHandler.post(new QmInterstitialLoadTask(CJInterstitial.this, codeId, true, price, bidCallback));
                        break;
                    case "sig":
                        if (TextUtils.isEmpty(codeId) || !SdkCommon.isPermissionGranted) {
                            StringUtil.logJoined("interstitial----", plat, "未初始化，跳过");
                            break;
                        }
                        codeId = codeId.trim();
                        addPending(true);
                        SdkCommon.mainHandler.post(new SigInterstitialLoadTask(CJInterstitial.this, codeId, true, price, bidCallback));
                        break;
                    case "yt":
                        if (TextUtils.isEmpty(codeId) || !SdkCommon.isReported) {
                            StringUtil.logJoined("interstitial----", plat, "未初始化，跳过");
                            break;
                        }
                        codeId = codeId.trim();
                        addPending(true);
                        SdkCommon.mainHandler.post(new YtInterstitialLoadTask(CJInterstitial.this, codeId, true, price, bidCallback));
                        break;
                    case "tk":
                        if (TextUtils.isEmpty(codeId) || !SdkCommon.isCached) {
                            StringUtil.logJoined("interstitial----", plat, "未初始化，跳过");
                            break;
                        }
                        codeId = codeId.trim();
                        addPending(true);
                        SdkCommon.mainHandler.post(new TkInterstitialLoadTask(CJInterstitial.this, codeId, true, price, bidCallback));
                        break;
                    case "zy":
                        if (TextUtils.isEmpty(codeId) || !SdkCommon.isClicked) {
                            StringUtil.logJoined("interstitial----", plat, "未初始化，跳过");
                            break;
                        }
                        codeId = codeId.trim();
                        addPending(true);
                        SdkCommon.mainHandler.post(new ZyInterstitialLoadTask(CJInterstitial.this, codeId, true, price, bidCallback));
                        break;
                    case "jy":
                        if (TextUtils.isEmpty(codeId) || !SdkCommon.isPreloaded) {
                            StringUtil.logJoined("interstitial----", plat, "未初始化，跳过");
                            break;
                        }
                        codeId = codeId.trim();
                        addPending(true);
                        SdkCommon.mainHandler.post(new JyInterstitialLoadTask(CJInterstitial.this, codeId, true, price, bidCallback));
                        break;
                    case "sy":
                        if (TextUtils.isEmpty(codeId) || !SdkCommon.isOffline) {
                            StringUtil.logJoined("interstitial----", plat, "未初始化，跳过");
                            break;
                        }
                        codeId = codeId.trim();
                        addPending(true);
                        SdkCommon.mainHandler.post(new SyInterstitialLoadTask(CJInterstitial.this, codeId, true, price, bidCallback));
                        break;
                    default:
                        // Unknown platforms are only logged and start nothing.
                        StringUtil.logJoined("interstitial----", plat, "不在正规渠道内，请联系广告商且提供log日志");
                        break;
                }
                // Stops once concurrency bids are in flight; the next bid answer re-posts this
                // task to use the freed slot. Skipped entries never count toward the limit.
                if (pendingBidCount >= concurrency) {
                    return;
                }
            }
            // Reached only after every bid entry has been walked; with nothing pending and no
            // fill, the bid side is marked failed, and with a fill the gate is run.
            if (pendingBidCount <= 0 && ecpm < 0) {
                errorCode = "CJ-10004";
                errorMessage = "广告填充失败，请稍后尝试~";
                SdkCommon.mainHandler.post(bidErrorTask);
            } else if (pendingBidCount <= 0) {
                // All bids were answered and something already filled, so the gate is run on the
                // main handler.
                SdkCommon.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        innerListener.onLoad();
                    }
                });
            }
        }
    };

    /**
     * synchronized on this instance, like removePending and loadFromList, so counter updates made
     * from the worker handler and from load callbacks do not interleave.
     */
    public final synchronized void addPending(boolean bidding) {
        if (bidding) {
            pendingBidCount++;
        } else {
            pendingCount++;
        }
    }

    private synchronized void removePending(boolean bidding) {
        if (bidding) {
            pendingBidCount--;
        } else {
            pendingCount--;
        }
    }

    /**
     * Starts up to count list entries from index. The window grows by one for each skipped entry,
     * so skips do not use up slots. Example: index 0 and count 6, with entries 1 and 4 skipped:
     * the loop runs through index 7 unless the in-flight limit is hit first or the list ends.
     */
    public final synchronized void loadFromList(JSONArray adList, int index, int count) {
        for (int i = index; i < index + count; i++) {
            // The end of the list is taken from listCount, which may have been lowered below the
            // array length.
            if (listCount - 1 < i) {
                break;
            }
            JSONObject object = adList.optJSONObject(i);
            // loadIndex is advanced before the price check so the cutoff below can derive
            // listCount from it.
            loadIndex = i + 1;
            String plat = object.optString("plat");
            int price = object.optInt("sort");
            String codeId = object.optString("id");
            if (plat.indexOf("-") > 0) {
                plat = plat.substring(0, plat.indexOf("-"));
            }
            // When mediaId is non-zero, the entry's price is scaled by (10000 - mediaId) / 10000
            // before it is compared with the best. Example: mediaId 2000 and price 500 give 8000 *
            // 500 / 10000 = 400, truncated to int.
            int scaledPrice = mediaId != 0 ? (int) ((10000.0 - mediaId) * price / 10000.0) : price;
            // An entry worth less than what has already filled ends the list walk. listCount
            // becomes this entry's index, which equals loadIndex - 1, so the gate sees every list
            // entry as started.
            if (scaledPrice < ecpm) {
                AdDebugLog.logDebug("interstitial", "已有更高价格：" + plat + "-" + codeId);
                listCount = loadIndex - 1;
                // With no list request pending, no callback will arrive to run the completion
                // check; onLoad is posted here instead.
                if (pendingCount <= 0) {
                    SdkCommon.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            innerListener.onLoad();
                        }
                    });
                }
                return;
            }
            String postId = object.optString("token");
            switch (plat) {
                case "gdt":
                    // The checks match the bid walk, but each skip also does count++ to widen the
                    // window.
                    if (networkType == 0 && SdkCommon.sdkVersionCodeValue == 0) {
                        count++;
                        StringUtil.logJoined("interstitial----", plat, "无手机卡，跳过");
                        break;
                    }
                    if (TextUtils.isEmpty(codeId) || !SdkCommon.isInitDone) {
                        count++;
                        StringUtil.logJoined("interstitial----", plat, "未初始化，跳过");
                        break;
                    }
                    codeId = codeId.trim();
                    addPending(false);
                    SdkCommon.mainHandler.post(new GdtInterstitialLoadTask(CJInterstitial.this, codeId, false, price, loadCallback));
                    break;
                case "csj":
                    if (TextUtils.isEmpty(codeId) || !SdkCommon.isAdShowing) {
                        count++;
                        StringUtil.logJoined("interstitial----", plat, "未初始化，跳过");
                        break;
                    }
                    loadTtAd(codeId.trim(), price, false, loadCallback);
                    break;
                case "gm":
                    if (TextUtils.isEmpty(codeId) || !SdkCommon.isBidding) {
                        count++;
                        StringUtil.logJoined("interstitial----", plat, "未初始化，跳过");
                        break;
                    }
                    loadTtAd(codeId.trim(), price, false, loadCallback);
                    break;
                case "ks":
                    if (TextUtils.isEmpty(codeId) || !SdkCommon.isDebugMode) {
                        count++;
                        StringUtil.logJoined("interstitial----", plat, "未初始化，跳过");
                        break;
                    }
                    codeId = codeId.trim();
                    addPending(false);
                    SdkCommon.mainHandler.post(new KsInterstitialLoadTask(CJInterstitial.this, codeId, false, postId, price, loadCallback));
                    break;
                case "bd":
                    if (TextUtils.isEmpty(codeId) || !SdkCommon.isVideoPlaying) {
                        count++;
                        StringUtil.logJoined("interstitial----", plat, "未初始化，跳过");
                        break;
                    }
                    codeId = codeId.trim();
                    addPending(false);
                    SdkCommon.mainHandler.post(new BdInterstitialLoadTask(CJInterstitial.this, codeId, false, postId, price, loadCallback));
                    break;
                case "qm":
                    if (TextUtils.isEmpty(codeId) || !SdkCommon.isTimeout) {
                        count++;
                        StringUtil.logJoined("interstitial----", plat, "未初始化，跳过");
                        break;
                    }
                    codeId = codeId.trim();
                    addPending(false);
                    SdkCommon.mainHandler.post(new QmInterstitialLoadTask(CJInterstitial.this, codeId, false, price, loadCallback));
                    break;
                case "sig":
                    if (TextUtils.isEmpty(codeId) || !SdkCommon.isPermissionGranted) {
                        count++;
                        StringUtil.logJoined("interstitial----", plat, "未初始化，跳过");
                        break;
                    }
                    codeId = codeId.trim();
                    addPending(false);
                    SdkCommon.mainHandler.post(new SigInterstitialLoadTask(CJInterstitial.this, codeId, false, price, loadCallback));
                    break;
                case "yt":
                    if (TextUtils.isEmpty(codeId) || !SdkCommon.isReported) {
                        count++;
                        StringUtil.logJoined("interstitial----", plat, "未初始化，跳过");
                        break;
                    }
                    codeId = codeId.trim();
                    addPending(false);
                    SdkCommon.mainHandler.post(new YtInterstitialLoadTask(CJInterstitial.this, codeId, false, price, loadCallback));
                    break;
                case "tk":
                    if (TextUtils.isEmpty(codeId) || !SdkCommon.isCached) {
                        count++;
                        StringUtil.logJoined("interstitial----", plat, "未初始化，跳过");
                        break;
                    }
                    codeId = codeId.trim();
                    addPending(false);
                    SdkCommon.mainHandler.post(new TkInterstitialLoadTask(CJInterstitial.this, codeId, false, price, loadCallback));
                    break;
                case "zy":
                    if (TextUtils.isEmpty(codeId) || !SdkCommon.isClicked) {
                        count++;
                        StringUtil.logJoined("interstitial----", plat, "未初始化，跳过");
                        break;
                    }
                    codeId = codeId.trim();
                    addPending(false);
                    SdkCommon.mainHandler.post(new ZyInterstitialLoadTask(CJInterstitial.this, codeId, false, price, loadCallback));
                    break;
                case "jy":
                    if (TextUtils.isEmpty(codeId) || !SdkCommon.isPreloaded) {
                        count++;
                        StringUtil.logJoined("interstitial----", plat, "未初始化，跳过");
                        break;
                    }
                    codeId = codeId.trim();
                    addPending(false);
                    SdkCommon.mainHandler.post(new JyInterstitialLoadTask(CJInterstitial.this, codeId, false, price, loadCallback));
                    break;
                case "sy":
                    if (TextUtils.isEmpty(codeId) || !SdkCommon.isOffline) {
                        count++;
                        StringUtil.logJoined("interstitial----", plat, "未初始化，跳过");
                        break;
                    }
                    codeId = codeId.trim();
                    addPending(false);
                    SdkCommon.mainHandler.post(new SyInterstitialLoadTask(CJInterstitial.this, codeId, false, price, loadCallback));
                    break;
                default:
                    // Unknown platforms are logged and, like the other skips, widen the window.
                    count++;
                    StringUtil.logJoined("interstitial----", plat, "不在正规渠道内，请联系广告商且提供log日志");
                    break;
            }
            // Stops once concurrency list loads are in flight. A failed answer in loadResults
            // resumes the walk one entry at a time, and a success ends it.
            if (pendingCount >= concurrency) {
                return;
            }
        }
        // Loads are still in flight, so their answers decide what happens next.
        if (pendingCount > 0) {
            return;
        }
        // 有底价时再兜底请求一次
        if (priceFloor >= 1 && !retried) {
            retried = true;
            // The floor-price load answers through loadResults like any list entry, and that
            // answer re-enters the gate or this method.
            loadWithCallback(loadCallback);
            return;
        }
        // Failure is only reported when there is no fill, no floor-price load left to try, and
        // every list entry has been started.
        if (ecpm < 0 && (priceFloor < 1 || retried) && loadIndex >= listCount) {
            errorCode = "CJ-10004";
            errorMessage = "广告填充失败，请稍后尝试~";
            SdkCommon.mainHandler.post(listErrorTask);
        }
    }

    /**
     * The pending count goes up before the post, so no completion check can see zero in between.
     */
    public final void loadWithCallback(final AdLoadCallback callback) {
        addPending(false);
        SdkCommon.mainHandler.post(new FloorPriceLoadTask(CJInterstitial.this, callback));
    }

    /**
     * csj and gm entries share this path and the gmAds map, keyed by codeId.
     */
    public final void loadTtAd(final String codeId, final int price, final boolean bidding, final AdLoadCallback callback) {
        // The load is counted as pending before the post, so the walk's concurrency check sees it
        // at once.
        addPending(bidding);
        SdkCommon.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The holder is reused when the same codeId loads again, so its fields are
                // overwritten for this request.
                if (gmAds.get(codeId) == null) {
                    gmAds.put(codeId, new CsjAdHolder());
                }
                CsjAdHolder ad = gmAds.get(codeId);
                ad.mediaId = mediaId;
                ad.price = price;
                // Fields are copied into locals, and CsjFullScreenVideoListener receives them
                // together with the holder, the callback and innerListener.
                Context cont = context;
                String imposeId = adId;
                String rqId = requestId;
                CJInterstitialListener li = innerListener;
                ad.codeId = codeId;
                ad.loadCallback = callback;
                ad.requestId = rqId;
                ad.adType = "interstitial";
                // A 3000 ms timeout message keyed by the holder's timeoutWhat and the codeId is
                // queued before the load call starts.
                Message message = StringUtil.obtainMessage(false, ad.messageWhat, codeId);
                message.obj = codeId;
                ad.timeoutHandler.sendMessageDelayed(message, 3000);
                String loadTag = StringUtil.join(new StringBuilder(), ad.adType, "-load");
                StringUtil.appendAndLogParts(new StringBuilder(), ad.platform, "-", codeId, loadTag);
                AdReporter.reportLoad(ad.platform, codeId, rqId);
                AdSlot slot = new AdSlot.Builder()
                        .setCodeId(codeId)
                        .setAdLoadType(TTAdLoadType.LOAD)
                        .build();
                // The load call runs on the main handler; its answer comes back through
                // CsjFullScreenVideoListener rather than through this method.
                TTAdSdk.getAdManager().createAdNative(cont)
                        .loadFullScreenVideoAd(slot, new CsjFullScreenVideoListener(ad, codeId, callback, rqId, cont, imposeId, li));
            }
        });
    }

    /**
     * Sends the load result and the win or loss notices once per load. Prices are scaled back by
     * dividing by (10000 - mediaId) / 10000. Example: mediaId 2000 and ecpm 400 give a ratio of
     * 0.8 and a price of 500; a secondPrice of -1 gives -1.25, truncated to -1.
     */
    public void biddingResult() {
        if (!biddingDone) {
            biddingDone = true;
            int price = ecpm;
            int secPrice = secondPrice;
            if (mediaId != 0) {
                double ratio = (10000.0 - mediaId) / 10000.0;
                price = (int) (price / ratio);
                secPrice = (int) (secPrice / ratio);
            }
            long time = System.currentTimeMillis() - startTime;
            // Reports the load result with the time since loadAd, then saves the winning price for
            // this adId and platform.
            AdReporter.reportResult(context, adId, mediaId, requestId, time);
            SdkCommon.savePrice(context, adId, platform, price);
            // Only the gdt, ks, sig, bd, zy, yt, jy and sy maps are notified; holders in gmAds,
            // qmAds and tkAds get no notice here.
            for (Map.Entry<String, GdtAdHolder> holder : gdtAds.entrySet()) {
                GdtAdHolder ah = holder.getValue();
                // The holder whose codeId matches advertId won and is sent the runner-up price;
                // every other holder is sent the winning price as a loss. secondPrice stays -1
                // when there was no runner-up.
                if (!holder.getKey().equals(advertId)) {
                    // Losers receive the winning price; gdt losers also receive whether the winner
                    // came from the bid walk, and the winner's platform.
                    ah.sendLossNotification(price, bestIsBidding, platform);
                } else {
                    ah.sendWinNotification(secPrice);
                }
            }
            for (Map.Entry<String, KsAdController> holder : ksAds.entrySet()) {
                KsAdController ah = holder.getValue();
                if (!holder.getKey().equals(advertId)) {
                    ah.reportExposureFailed(price, platform);
                } else {
                    ah.updateBidEcpm(secPrice);
                }
            }
            for (Map.Entry<String, SigAdHolder> holder : sigAds.entrySet()) {
                SigAdHolder ah = holder.getValue();
                if (!holder.getKey().equals(advertId)) {
                    ah.sendLossNotification(price, platform);
                } else {
                    ah.sendWinNotification(secPrice);
                }
            }
            for (Map.Entry<String, AdHolder> holder : bdAds.entrySet()) {
                AdHolder ah = holder.getValue();
                if (!holder.getKey().equals(advertId)) {
                    ah.sendLossNotification(price);
                } else {
                    ah.sendWinNotification(secPrice);
                }
            }
            for (Map.Entry<String, ZyAdInfo> holder : zyAds.entrySet()) {
                ZyAdInfo ah = holder.getValue();
                if (!holder.getKey().equals(advertId)) {
                    ah.sendLossNotification(price, platform);
                } else {
                    ah.sendWinNotification(secPrice);
                }
            }
            for (Map.Entry<String, AllianceAdapter> holder : ytAds.entrySet()) {
                AllianceAdapter ah = holder.getValue();
                if (!holder.getKey().equals(advertId)) {
                    ah.reportLoss(price);
                } else {
                    ah.reportWin(secPrice);
                }
            }
            for (Map.Entry<String, JyAdHolder> holder : jyAds.entrySet()) {
                JyAdHolder ah = holder.getValue();
                if (!holder.getKey().equals(advertId)) {
                    ah.sendLossNotification(price, platform);
                } else {
                    ah.sendWinNotification(secPrice);
                }
            }
            // The sy winner is given both the winning price and the runner-up price.
            for (Map.Entry<String, GmHolder> holder : syAds.entrySet()) {
                GmHolder ah = holder.getValue();
                if (!holder.getKey().equals(advertId)) {
                    ah.sendLossNotification(price, platform);
                } else {
                    ah.sendWinNotification(price, secPrice);
                }
            }
        }
    }

    /**
     * Frees every holder on every platform, empties the maps and cancels the pending timeout.
     * Setting platform to "destroy" makes isValid false, makes showAd return, and makes both
     * result callbacks drop later answers.
     */
    public void destroy() {
        platform = "destroy";
        advertId = "";
        SdkCommon.mainHandler.removeCallbacks(loadTimeoutTask);
        for (Map.Entry<String, CsjAdHolder> holder : gmAds.entrySet()) {
            CsjAdHolder ah = holder.getValue();
            ah.destroy();
        }
        gmAds.clear();
        for (Map.Entry<String, GdtAdHolder> holder : gdtAds.entrySet()) {
            GdtAdHolder ah = holder.getValue();
            ah.destroy();
        }
        gdtAds.clear();
        for (Map.Entry<String, KsAdController> holder : ksAds.entrySet()) {
            KsAdController ah = holder.getValue();
            ah.releaseInterstitialAd();
        }
        ksAds.clear();
        for (Map.Entry<String, AdHolder> holder : bdAds.entrySet()) {
            AdHolder ah = holder.getValue();
            ah.destroy();
        }
        bdAds.clear();
        for (Map.Entry<String, SigAdHolder> holder : sigAds.entrySet()) {
            SigAdHolder ah = holder.getValue();
            if (ah.interstitialAd != null) {
                ah.interstitialAd.destroy();
            }
        }
        sigAds.clear();
        for (Map.Entry<String, AllianceAdapter> holder : ytAds.entrySet()) {
            AllianceAdapter ah = holder.getValue();
            if (ah.bannerAd != null) {
                ah.bannerAd.destroy();
            }
        }
        ytAds.clear();
        for (Map.Entry<String, ZyAdInfo> holder : zyAds.entrySet()) {
            ZyAdInfo ah = holder.getValue();
            if (ah.octopusAd != null) {
                ah.octopusAd.destroy();
            }
        }
        zyAds.clear();
        for (Map.Entry<String, HailiangAdapter> holder : qmAds.entrySet()) {
            HailiangAdapter ah = holder.getValue();
            ah.destroy();
        }
        qmAds.clear();
        for (Map.Entry<String, TkAdInfo> holder : tkAds.entrySet()) {
            TkAdInfo ah = holder.getValue();
            ah.destroy();
        }
        tkAds.clear();
        for (Map.Entry<String, JyAdHolder> holder : jyAds.entrySet()) {
            JyAdHolder ah = holder.getValue();
            if (ah.interstitialAd != null) {
                ah.interstitialAd.destroy();
            }
        }
        jyAds.clear();
        for (Map.Entry<String, GmHolder> holder : syAds.entrySet()) {
            GmHolder ah = holder.getValue();
            if (ah.interstitialAd != null) {
                ah.interstitialAd.destroyAd();
            }
        }
        syAds.clear();
    }

    /**
     * True only between a fill and showAd or destroy: platform is "" before a fill and after
     * showAd, and "destroy" after destroy.
     */
    public boolean isValid() {
        return platform != null && !platform.equals("") && !platform.equals("destroy");
    }

    /**
     * Returns 0 whenever mediaId is 0; otherwise returns the best price as received from the load
     * callbacks, without the rescaling done in biddingResult.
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

    /**
     * Entry point for each load. When SdkCommon.isSandbox is false it returns CJ-10005 at once,
     * calling the given listener directly rather than through innerListener.
     */
    public void loadAd(Context context, String adId, CJInterstitialListener listener) {
        if (!SdkCommon.isSandbox) {
            listener.onError("CJ-10005", "请检查初始化是否成功");
            return;
        }
        this.context = context;
        this.adId = adId;
        this.listener = listener;
        // destroy runs before the reset so the previous load's holders are freed; it also sets
        // platform to "destroy", which the next lines replace with "".
        destroy();
        mediaId = 0;
        platform = "";
        requestId = "";
        adType = "";
        secondPrice = -1;
        listCount = 0;
        bidCount = 0;
        bestIsBidding = false;
        retried = false;
        pendingCount = 0;
        pendingBidCount = 0;
        bidFailed = false;
        timedOut = false;
        biddingDone = false;
        loadIndex = 0;
        closed = false;
        bidIndex = 0;
        ecpm = -1;
        advertId = "";
        listFailed = false;
        // A new round begins, and the platform callbacks are rewrapped for it; the HTTP callback
        // below is wrapped in the same round.
        loadRound.current++;
        loadCallback = loadRound.wrap(loadResults);
        bidCallback = loadRound.wrap(bidResults);
        // The worker thread is started on first use, while it has no looper; the handler built
        // from its looper runs the walk tasks.
        if (SdkCommon.workerThread.getLooper() == null) {
            SdkCommon.workerThread.start();
        }
        // The handler must exist before parseResponse runs, because parseResponse posts the walk
        // tasks to it; the cached parse below depends on this order.
        handler = new Handler(SdkCommon.workerThread.getLooper());
        startTime = System.currentTimeMillis();
        AdDebugLog.log("开始调用Interstitial", adId);
        // A cached config for this adId is parsed at once with an empty requestId, so the cached
        // rId is used. This happens before the timeout is scheduled, so the cached load value
        // applies to this load.
        if (!AdDebugLog.getCache(context, "ad" + this.adId).equals("")) {
            parseResponse(AdDebugLog.getCache(context, StringUtil.builderOf("ad").append(this.adId).toString()), "");
        }
        SdkCommon.mainHandler.removeCallbacks(loadTimeoutTask);
        // removeCallbacks first drops any timeout left from an earlier load before the new one is
        // scheduled.
        SdkCommon.mainHandler.postDelayed(loadTimeoutTask, loadTimeout);
        Map<String, Object> map = new HashMap<>();
        map.put("appKey", SdkCommon.channelId);
        map.put("advertId", adId);
        AdReporter.post(context, "https://api.adserver.example/ad/map", map, loadRound.wrap(new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                // The network answer starts the walks, with a fresh random request id, only when
                // no cache existed; either way it replaces the cached copy used by the next load.
                if (AdDebugLog.getCache(context, StringUtil.builderOf("ad").append(CJInterstitial.this.adId).toString()).equals("")) {
                    parseResponse(result, SdkCommon.randomId());
                }
                AdDebugLog.putCache(context, StringUtil.builderOf("ad").append(CJInterstitial.this.adId).toString(), result);
            }

            @Override
            public void onFailure(IOException e) {
                // A network failure is reported only when there is no cache; with a cache, the
                // walks have already started from it.
                if (AdDebugLog.getCache(context, StringUtil.builderOf("ad").append(CJInterstitial.this.adId).toString()).equals("")) {
                    errorCode = "CJ-10001";
                    errorMessage = "网络状态较差，请稍后重试~";
                    SdkCommon.mainHandler.post(listErrorTask);
                    SdkCommon.mainHandler.post(bidErrorTask);
                }
            }
        }));
    }

    /**
     * Applies a config JSON and starts both walks. code 1 means success. Any other code is
     * reported as CJ-<code> with the server message, and text that cannot be parsed as CJ-10002;
     * both go through the two error tasks, so a single error is raised once both sides have
     * failed.
     */
    public final void parseResponse(String result, String requestId) {
        try {
            JSONObject object = new JSONObject(result);
            int code = object.optInt("code");
            String message = object.optString("message");
            // 加载成功，获取广告列表和请求id
            if (code == 1) {
                adList = object.optJSONArray("data");
                bidList = object.optJSONArray("bid");
                // A non-empty requestId argument takes precedence over the response's rId.
                this.requestId = !requestId.equals("") ? requestId : object.optString("rId");
                priceFloor = object.optInt("fp");
                concurrency = object.optInt("con");
                if (concurrency < 1) {
                    concurrency = 6;
                }
                networkType = object.optInt("lns");
                mediaId = object.optInt("mId");
                loadTimeout = object.optInt("load");
                if (loadTimeout < 100) {
                    loadTimeout = 5000;
                }
                // Missing arrays count as empty, and a walk with zero entries reaches its end
                // checks on its first run.
                listCount = adList != null ? adList.length() : 0;
                bidCount = bidList != null ? bidList.length() : 0;
                AdDebugLog.log("interstitial-http", this.requestId + "-" + concurrency);
                // When SdkCommon.errorCount is 1, both walks start after 200 ms instead of at
                // once.
                if (SdkCommon.errorCount == 1) {
                    AdDebugLog.logDebug("interstitial", "waitInit");
                    handler.postDelayed(loadListTask, 200);
                    handler.postDelayed(loadBidTask, 200);
                } else {
                    handler.post(loadListTask);
                    handler.post(loadBidTask);
                }
                // 加载失败，响应码提示：
            } else {
                errorCode = "CJ-" + code;
                errorMessage = message;
                SdkCommon.mainHandler.post(listErrorTask);
                SdkCommon.mainHandler.post(bidErrorTask);
            }
        } catch (JSONException jsonException) {
            //解析错误:"数据解析失败"
            jsonException.printStackTrace();
            errorCode = "CJ-10002";
            errorMessage = "数据解析失败";
            SdkCommon.mainHandler.post(listErrorTask);
            SdkCommon.mainHandler.post(bidErrorTask);
        }
    }

    /**
     * The callbacks handed to this load's platform loads. loadAd makes new ones for each load, so
     * answers still owed to an earlier load are dropped before they reach loadResults or
     * bidResults.
     */
    public AdLoadCallback loadCallback, bidCallback;
    public final LoadRound loadRound = new LoadRound();

    /**
     * Receives the answers for list loads and for the floor-price load.
     */
    public final AdLoadCallback loadResults = new AdLoadCallback() {
        @Override
        public void onSuccess(String plat, String codeId, int price) {
            StringUtil.logJoinedParts(plat, "-", codeId, "interstitial-loadSuccess");
            // Results arriving after destroy are dropped before the pending counter is touched;
            // bidResults decrements first.
            if (platform.equals("destroy")) {
                return;
            }
            removePending(false);
            if (timedOut) {
                return;
            }
            // Only a strictly higher price replaces the best, so on a tie the earlier ad stays,
            // and the previous best becomes the runner-up. Example: best 300 and an answer of 500
            // give secondPrice 300 and ecpm 500, and platform and advertId switch to the answer.
            if (price > ecpm) {
                secondPlatform = platform;
                secondPrice = ecpm;
                secondIsBidding = bestIsBidding;
                bestIsBidding = false;
                secondAdvertId = advertId;
                ecpm = price;
                platform = plat;
                advertId = codeId;
            }
            // When the last list load in flight succeeds, the list walk ends (listCount is lowered
            // as in loadFromList) and the gate runs; the gate still waits for bids.
            if (pendingCount <= 0) {
                listCount = loadIndex - 1;
                innerListener.onLoad();
            }
        }

        @Override
        public void onError(String plat, String codeId) {
            if (platform.equals("destroy")) {
                return;
            }
            removePending(false);
            if (timedOut) {
                return;
            }
            // A failure with nothing left to load and a fill present runs the gate; otherwise one
            // more list entry is started to use the freed slot. If the list is exhausted, that
            // call goes on to the floor-price retry or the list error.
            if (pendingCount <= 0 && loadIndex >= listCount && ecpm >= 0) {
                innerListener.onLoad();
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadFromList(adList, loadIndex, 1);
                    }
                });
            }
        }
    };

    /**
     * Receives the answers for bid loads and continues the bid walk through loadBidTask.
     */
    public final AdLoadCallback bidResults = new AdLoadCallback() {
        @Override
        public void onSuccess(String plat, String codeId, int price) {
            StringUtil.logJoinedParts(plat, "-", codeId, "interstitial-loadSuccess");
            removePending(true);
            if (platform.equals("destroy")) {
                return;
            }
            if (timedOut) {
                return;
            }
            // Same ranking as loadResults, except that the new best is marked as coming from the
            // bid walk.
            if (price > ecpm) {
                secondPlatform = platform;
                secondPrice = ecpm;
                secondIsBidding = bestIsBidding;
                bestIsBidding = true;
                secondAdvertId = advertId;
                ecpm = price;
                platform = plat;
                advertId = codeId;
            }
            // The last bid in flight triggers the gate once every bid entry is started; otherwise
            // the bid walk resumes to use the free slot.
            if (pendingBidCount <= 0 && bidIndex >= bidCount) {
                innerListener.onLoad();
            } else {
                handler.post(loadBidTask);
            }
        }

        @Override
        public void onError(String plat, String codeId) {
            removePending(true);
            if (platform.equals("destroy")) {
                return;
            }
            if (timedOut) {
                return;
            }
            // Ends the wait when no bid is in flight or left to start and something has filled;
            // otherwise the bid walk resumes.
            if (pendingBidCount <= 0 && bidIndex >= bidCount && ecpm >= 0) {
                innerListener.onLoad();
            } else {
                handler.post(loadBidTask);
            }
        }
    };

    /**
     * Replaces the listener that innerListener forwards to; it can be set before or after loadAd.
     */
    public void setListener(CJInterstitialListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the sound flag and returns this so calls can be chained.
     */
    public CJInterstitial setIsVideoSound(boolean isSound) {
        this.videoSoundEnabled = isSound;
        return this;
    }

    /**
     * Shows the winner chosen by the callbacks. biddingResult does nothing if the notices were
     * already sent, so the call here matters only when the gate has not run it.
     */
    public void showAd(Activity activity) {
        if ("destroy".equals(platform)) {
            return;
        }
        biddingResult();
        StringUtil.appendAndLog(new StringBuilder().append(platform).append("-"), advertId, "interstitial-show");
        // A null or empty platform means nothing filled or the ad was already shown, so this takes
        // the CJ-10007 branch.
        if (platform != null && !platform.equals("")) {
            switch (platform) {
                case "gdt":
                    // The holder is looked up by the winning codeId in the map for its platform.
                    GdtAdHolder ghah = gdtAds.get(advertId);
                    if (ghah.unifiedInterstitialAd != null) {
                        VideoOption vOption = new VideoOption.Builder()
                                .setAutoPlayPolicy(1)
                                .setAutoPlayMuted(!ghah.soundEnabled)
                                .build();
                        ghah.unifiedInterstitialAd.setVideoOption(vOption);
                        ghah.unifiedInterstitialAd.show(activity);
                    }
                    break;
                case "csj":
                case "gm":
                    CsjAdHolder tahc = gmAds.get(advertId);
                    if (tahc.fullScreenVideoAd != null) {
                        tahc.fullScreenVideoAd.showFullScreenVideoAd(activity);
                    }
                    break;
                case "bd":
                    AdHolder adh = bdAds.get(advertId);
                    adh.show(activity);
                    break;
                case "ks":
                    KsAdController kac = ksAds.get(advertId);
                    if (kac.interstitialAd != null) {
                        KsVideoPlayConfig videoConfig = new KsVideoPlayConfig.Builder()
                                .videoSoundEnable(kac.enabled)
                                .build();
                        kac.interstitialAd.showInterstitialAd(activity, videoConfig);
                    }
                    break;
                case "sig":
                    SigAdHolder sigAdHolder = sigAds.get(advertId);
                    if (sigAdHolder.interstitialAd != null) {
                        sigAdHolder.interstitialAd.show(null);
                    }
                    break;
                case "yt":
                    AllianceAdapter allianceAdapter = ytAds.get(advertId);
                    if (allianceAdapter.nativeAd != null) {
                        allianceAdapter.nativeAd.g(activity);
                    }
                    break;
                case "tk":
                    TkAdInfo tkAdInfo = tkAds.get(advertId);
                    if (tkAdInfo.atInterstitial != null) {
                        tkAdInfo.atInterstitial.show(activity);
                    }
                    break;
                case "zy":
                    ZyAdInfo zyAdInfo = zyAds.get(advertId);
                    if (zyAdInfo.octopusAd != null) {
                        zyAdInfo.octopusAd.w(activity);
                    }
                    break;
                case "jy":
                    JyAdHolder jyAdHolder = jyAds.get(advertId);
                    if (jyAdHolder.interstitialAd != null) {
                        jyAdHolder.interstitialAd.showAd(activity);
                    }
                    break;
                case "qm":
                    HailiangAdapter qmci = qmAds.get(advertId);
                    IMultiAdObject multiAdObject = qmci.adObject;
                    if (multiAdObject != null) {
                        multiAdObject.showInteractionAd(activity, new QmInterstitialInteractionListener(qmci, activity));
                    }
                    break;
                case "sy":
                    GmHolder gmHolder = syAds.get(advertId);
                    InterstitialAd interstitialAd = gmHolder.interstitialAd;
                    if (interstitialAd != null) {
                        interstitialAd.showAd(activity);
                    }
                    break;
                // The sup case reads supAdHolder instead of a per-platform map.
                case "sup":
                    SupInterstitialAd supAd = supAdHolder.supAd;
                    if (supAd != null) {
                        supAd.show(activity);
                    }
                    break;
                default:
                    break;
            }
            // After the show, every other holder listed in either array is destroyed and the
            // winner's holder is kept. platform is then cleared, so a second showAd takes the
            // CJ-10007 branch.
            destroyExcept(adList, advertId);
            destroyExcept(bidList, advertId);
            platform = "";
        } else {
            innerListener.onError("CJ-10007", "请先确认load成功，再进行展示");
        }
    }

    /**
     * Matching is by codeId only, so any entry with the excepted codeId is kept whatever its
     * platform; a null array is ignored.
     */
    public final void destroyExcept(JSONArray array, String except) {
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            String plat = object.optString("plat");
            String codeId = object.optString("id");
            if (plat.indexOf("-") > 0) {
                plat = plat.substring(0, plat.indexOf("-"));
            }
            if (codeId.equals(except)) {
                continue;
            }
            // Each platform's holder is destroyed or released in the same way as in destroy, then
            // removed from its map; csj and gm share gmAds.
            switch (plat) {
                case "gdt":
                    if (gdtAds.get(codeId) != null) {
                        gdtAds.get(codeId).destroy();
                        gdtAds.remove(codeId);
                    }
                    break;
                case "csj":
                case "gm":
                    if (gmAds.get(codeId) != null) {
                        gmAds.get(codeId).destroy();
                        gmAds.remove(codeId);
                    }
                    break;
                case "bd":
                    if (bdAds.get(codeId) != null) {
                        bdAds.get(codeId).destroy();
                        bdAds.remove(codeId);
                    }
                    break;
                case "ks":
                    if (ksAds.get(codeId) != null) {
                        ksAds.get(codeId).releaseInterstitialAd();
                        ksAds.remove(codeId);
                    }
                    break;
                case "qm":
                    if (qmAds.get(codeId) != null) {
                        qmAds.get(codeId).destroy();
                        qmAds.remove(codeId);
                    }
                    break;
                case "sig":
                    if (sigAds.get(codeId) != null) {
                        SigAdHolder holder = sigAds.get(codeId);
                        if (holder.interstitialAd != null) {
                            holder.interstitialAd.destroy();
                        }
                        sigAds.remove(codeId);
                    }
                    break;
                case "yt":
                    if (ytAds.get(codeId) != null) {
                        AllianceAdapter aa = ytAds.get(codeId);
                        if (aa.bannerAd != null) {
                            aa.bannerAd.destroy();
                        }
                        ytAds.remove(codeId);
                    }
                    break;
                case "tk":
                    if (tkAds.get(codeId) != null) {
                        tkAds.get(codeId).destroy();
                        tkAds.remove(codeId);
                    }
                    break;
                case "zy":
                    if (zyAds.get(codeId) != null) {
                        ZyAdInfo info = zyAds.get(codeId);
                        if (info.octopusAd != null) {
                            info.octopusAd.destroy();
                        }
                        zyAds.remove(codeId);
                    }
                    break;
                case "jy":
                    if (jyAds.get(codeId) != null) {
                        JyAdHolder ah = jyAds.get(codeId);
                        JyInterstitial je = ah.interstitialAd;
                        if (je != null) {
                            je.destroy();
                        }
                        jyAds.remove(codeId);
                    }
                    break;
                case "sy":
                    if (syAds.get(codeId) != null) {
                        GmHolder gmHolder = syAds.get(codeId);
                        InterstitialAd interstitialAd = gmHolder.interstitialAd;
                        if (interstitialAd != null) {
                            interstitialAd.destroyAd();
                        }
                        syAds.remove(codeId);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
