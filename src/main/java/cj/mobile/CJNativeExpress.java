package cj.mobile;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cj.mobile.adapter2.AdHolder;
import cj.mobile.adapter2.AllianceAdapter;
import cj.mobile.adapter2.AllianceNativeListener;
import cj.mobile.adapter2.AnyThinkNativeListener;
import cj.mobile.adapter2.AsHolder;
import cj.mobile.adapter2.BeiziNativeListener;
import cj.mobile.adapter2.CsjAdHolder;
import cj.mobile.adapter2.CsjNativeExpressListener;
import cj.mobile.adapter2.GdtAdHolder;
import cj.mobile.adapter2.GdtNativeListener;
import cj.mobile.adapter2.HailiangAdapter;
import cj.mobile.adapter2.HailiangBindListener;
import cj.mobile.adapter2.HailiangLoadListener;
import cj.mobile.adapter2.HailiangStateListener;
import cj.mobile.adapter2.JdHolder;
import cj.mobile.adapter2.JyAdHolder;
import cj.mobile.adapter2.KsAdController;
import cj.mobile.adapter2.KsFeedLoadListener;
import cj.mobile.adapter2.TkAdInfo;
import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.common.DisplayUtil;
import cj.mobile.common.HttpCallback;
import cj.mobile.common.LoadRound;
import cj.mobile.common.SdkCommon;
import cj.mobile.log.AdDebugLog;
import cj.mobile.listener.CJNativeExpressListener;
import cj.mobile.util.StringUtil;

import com.anythink.nativead.api.ATNative;
import com.beizi.fusion.NativeAd;
import com.beizi.fusion.d.b_2;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.hailiang.advlib.api.AiClkAdManager;
import com.hailiang.advlib.core.AdRequestParam;
import com.hailiang.advlib.core.IMultiAdRequest;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsScene;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the state of one load at a time in public fields that the work thread and the main thread
 * both use. loadAd can be called again, because initData resets the counters, flags and winner,
 * but the per-platform holder maps are emptied only by releaseOldAds and destroy.
 */
public class CJNativeExpress {
    /** 竞价 + 瀑布流都完成后再回调 listener */
    public CJNativeExpressListener adListener = new CJNativeExpressListener() {
        @Override
        public void loadSuccess(final View view) {
            // Ready means no request is in flight on either side and both lists have been fully
            // requested. destroyed, set by timeoutRunnable, overrides both checks so a timeout
            // settles with whatever price exists. Example: every bid has answered with bidIndex 3
            // of bidTotal 3, but normalPending is 1, so this call returns and the last waterfall
            // answer calls again.
            boolean maybeReady = true;
            if (biddingPending > 0 || normalPending > 0) maybeReady = false;
            if (destroyed) maybeReady = true;
            if (adIndex < adTotal || bidIndex < bidTotal) {
                maybeReady = false;
                if (destroyed) maybeReady = true;
            }
            // finished makes this method run through at most once per load, even though both flows
            // call it.
            if (!maybeReady || finished) return;

            // Both flows ended without a single price (bestEcpm still -1), so the load becomes a
            // fill error through adListener.onError, which sets finished itself.
            if (bestEcpm < 0) {
                errorCode = "CJ-10004";
                errorMessage = "广告填充失败，请稍后尝试~";
                adListener.onError("CJ-10004", "广告填充失败，请稍后尝试~");
                return;
            }

            // Set before the view lookup so a second caller arriving in the meantime stops at the
            // finished check.
            setFinished(CJNativeExpress.this, true);

            View adView = null;
            // Each platform code selects its own holder map. csj and gm share toutiaoAds because
            // loadCsj loads both. An unknown code leaves adView null.
            switch (winPlatform) {
                case "gdt": adView = gdtAds.get(winId).adView; break;
                case "csj": case "gm": adView = toutiaoAds.get(winId).adView; break;
                case "ks": adView = kuaishouAds.get(winId).adView; break;
                case "bd": adView = baiduAds.get(winId).getAdView(); break;
                case "yt": adView = allianceAds.get(winId).adView; break;
                case "jd": adView = jdAds.get(winId).adView; break;
                case "tk": adView = anyThinkAds.get(winId).adView; break;
                // The qm holder has no ready view. A layout is inflated with the context stored by
                // HailiangLoader, and the ad object is bound into its rl_native container with
                // state and bind listeners. Without an ad object adView stays null and the load
                // fails below.
                case "qm":
                    HailiangAdapter holder = hailiangAds.get(winId);
                    if (holder.adObject == null) break;
                    ViewGroup container = (ViewGroup) LayoutInflater.from(holder.context)
                            .inflate(R.layout.ly_hailiang_native_express, null).findViewById(R.id.rl_native);
                    adView = container;
                    holder.adObject.setADStateListener(new HailiangStateListener(holder, container));
                    holder.adObject.bindView(container, new HailiangBindListener(holder, container));
                    break;
                case "as": adView = beiziAds.get(winId).adView; break;
                case "jy": adView = jyAds.get(winId).nativeAd.getAdView(); break;
                default: break;
            }

            // A winner whose holder has no view is reported to the caller as a fill error instead
            // of being handed over.
            if (adView == null) {
                errorCode = "CJ-10004";
                errorMessage = "广告填充失败，请稍后尝试~";
                adListener.onError("CJ-10004", "广告填充失败，请稍后尝试~");
                return;
            }

            final View readyView = adView;
            // Posted to the main thread with biddingResult first, so win and loss notices are sent
            // and losing ads are released before the caller receives the view.
            SdkCommon.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    biddingResult();
                    // Read into a local so the null check and the call use the same value even if
                    // listener is replaced meanwhile.
                    CJNativeExpressListener parent = listener;
                    if (parent != null) parent.loadSuccess(readyView);
                }
            });
        }

        @Override
        public void onError(final String reasonCode, final String reasonMsg) {
            if (finished) return;
            setFinished(CJNativeExpress.this, true);
            SdkCommon.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    biddingResult();
                    CJNativeExpressListener parent = listener;
                    if (parent != null) parent.onError(reasonCode, reasonMsg);
                }
            });
        }

        @Override
        public void onShow(final View view) {
            SdkCommon.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    CJNativeExpressListener parent = listener;
                    if (parent != null) parent.onShow(view);
                }
            });
        }

        @Override
        public void onClick(final View view) {
            SdkCommon.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    CJNativeExpressListener parent = listener;
                    if (parent != null) parent.onClick(view);
                }
            });
        }

        @Override
        public void onClose(final View view) {
            SdkCommon.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    CJNativeExpressListener parent = listener;
                    if (parent != null) parent.onClose(view);
                }
            });
        }
    };

    /** 总超时：超过 timeoutMs 仍未完成，有出价则按成功结算，否则报超时 */
    public Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (!finished) {
                // destroyed makes later platform answers return early and lets loadSuccess skip
                // its completion checks.
                setDestroyed(CJNativeExpress.this, true);
                // Any price so far is enough to settle. loadSuccess then shows the current best
                // even with requests still in flight.
                if (bestEcpm >= 0) adListener.loadSuccess(null);
                else {
                    errorCode = "CJ-10008";
                    errorMessage = "加载超时";
                    adListener.onError("CJ-10008", "加载超时");
                }
            }
        }
    };
    /**
     * Marks the waterfall side done. The config-failure paths post it just before fallbackRunnable
     * on the same main handler, so it runs first with loadFailed still false and reports nothing.
     * fallbackRunnable then sets loadFailed, sees both flags and bestEcpm -1, and reports the
     * error once. When the waterfall runs out with no price, only this runnable is posted, and it
     * reports if the bidding side has already set loadFailed.
     */
    public Runnable errorRunnable = new Runnable() {
        @Override
        public void run() {
            setFetchFailed(CJNativeExpress.this, true);
            if (loadFailed && fetchFailed && !finished) {
                adListener.onError(errorCode, errorMessage);
            }
        }
    };
    /**
     * Marks the bidding side done and reports only if the waterfall side is done too and no price
     * was found. nextAdRunnable posts it when every bid entry has been answered without a price.
     */
    public Runnable fallbackRunnable = new Runnable() {
        @Override
        public void run() {
            setLoadFailed(CJNativeExpress.this, true);
            if (loadFailed && fetchFailed && bestEcpm < 0) {
                adListener.onError(errorCode, errorMessage);
            }
        }
    };
    /**
     * The callbacks handed to this load's platform loads. initData makes new ones for each load,
     * so answers still owed to an earlier load are dropped before they reach normalResults or
     * biddingResults.
     */
    public AdLoadCallback normalCallback, biddingCallback;
    /**
     * One counter for the whole object: initData bumps current once per load, and every callback
     * of that load is wrapped with it, including the config request in loadAd.
     */
    public final LoadRound loadRound = new LoadRound();
    /**
     * Unwrapped waterfall result handler. Platform loads receive it only through normalCallback.
     */
    public AdLoadCallback normalResults;

    /** 按并发数加载一批瀑布流广告 */
    public Runnable loadAdsRunnable = new Runnable() {
        @Override
        public void run() {
            loadAdsFromList(CJNativeExpress.this, ads, adIndex, conLimit);
        }
    };

    /**
     * Index of the next bid entry to request. nextAdRunnable advances it for every entry it
     * visits, whether requested or skipped.
     */
    public int bidIndex;

    /** 依次请求竞价广告，正在请求的数量达到并发数时暂停，由竞价回调继续推进 */
    public Runnable nextAdRunnable = new Runnable() {
        @Override
        public void run() {
            CJNativeExpress my = CJNativeExpress.this;
            JSONArray procArr = bids;
            int idx = bidIndex;
            for (int i = idx; i < bidTotal; i++) {
                JSONObject currentAd = procArr.optJSONObject(i);
                // Advanced before the platform check, so an entry that is skipped or fails is
                // never visited again.
                bidIndex++;
                String platform = currentAd.optString("plat");
                // The price is handed to the loader as listed; no discounted comparison is made on
                // this side.
                int price = currentAd.optInt("sort");
                String slotId = currentAd.optString("id");
                // A suffix after the first dash is dropped from the platform code, e.g. "gdt-2"
                // becomes "gdt". A dash at position 0 leaves the code unchanged, so it falls to
                // the default branch.
                if (platform.indexOf("-") > 0) {
                    platform = platform.substring(0, platform.indexOf("-"));
                }
                // Only the bd and ks branches use the token.
                String tkS = currentAd.optString("token");

                switch (platform) {
                    // For most platforms the pending count is raised here and the loader is posted
                    // directly. bd, csj and gm go through loadBaidu or loadCsj, which raise it
                    // themselves, so each requested entry counts once either way.
                    case "as":
                        if (!TextUtils.isEmpty(slotId) && SdkCommon.asInit) {
                            String sid = slotId.trim();
                            AdLoadCallback cb = biddingCallback;
                            // Counted on this thread before posting, so the concurrency check at
                            // the end of this iteration already includes the request.
                            my.markPending(true);
                            SdkCommon.mainHandler.post(my.new BeiziLoader(sid, true, price, cb));
                        } else {
                            StringUtil.logJoin("nativeExpress----", platform, "未初始化，跳过");
                        }
                        break;
                    case "bd":
                        if (!TextUtils.isEmpty(slotId) && SdkCommon.bdInit) {
                            my.loadBaidu(slotId.trim(), price, tkS, true, biddingCallback);
                        } else {
                            StringUtil.logJoin("nativeExpress----", platform, "未初始化，跳过");
                        }
                        break;
                    case "gdt":
                        if (lineSwitch == 0 && SdkCommon.simState == 0) {
                            StringUtil.logJoin("nativeExpress----", platform, "无手机卡，跳过");
                            break;
                        }
                        if (!TextUtils.isEmpty(slotId) && SdkCommon.gdtInit) {
                            String sid = slotId.trim();
                            AdLoadCallback cb = biddingCallback;
                            my.markPending(true);
                            SdkCommon.mainHandler.post(my.new GdtLoader(sid, true, price, cb));
                        } else {
                            StringUtil.logJoin("nativeExpress----", platform, "未初始化，跳过");
                        }
                        break;
                    case "csj":
                        if (!TextUtils.isEmpty(slotId) && SdkCommon.csjInit) {
                            my.loadCsj(slotId.trim(), price, true, biddingCallback);
                        } else {
                            StringUtil.logJoin("nativeExpress----", platform, "未初始化，跳过");
                        }
                        break;
                    // gm entries go through the same loadCsj path and land in toutiaoAds, but they
                    // need SdkCommon.gmInit.
                    case "gm":
                        if (!TextUtils.isEmpty(slotId) && SdkCommon.gmInit) {
                            my.loadCsj(slotId.trim(), price, true, biddingCallback);
                        } else {
                            StringUtil.logJoin("nativeExpress----", platform, "未初始化，跳过");
                        }
                        break;
                    case "jd":
                        if (!TextUtils.isEmpty(slotId) && SdkCommon.jdInit) {
                            String sid = slotId.trim();
                            AdLoadCallback cb = biddingCallback;
                            my.markPending(true);
                            SdkCommon.mainHandler.post(my.new JdLoader(sid, true, price, cb));
                        } else {
                            StringUtil.logJoin("nativeExpress----", platform, "未初始化，跳过");
                        }
                        break;
                    case "ks":
                        if (!TextUtils.isEmpty(slotId) && SdkCommon.ksInit) {
                            String sid = slotId.trim();
                            AdLoadCallback cb = biddingCallback;
                            my.markPending(true);
                            SdkCommon.mainHandler.post(my.new KuaishouLoader(sid, true, price, tkS, cb));
                        } else {
                            StringUtil.logJoin("nativeExpress----", platform, "未初始化，跳过");
                        }
                        break;
                    case "jy":
                        if (!TextUtils.isEmpty(slotId) && SdkCommon.jyInit) {
                            String sid = slotId.trim();
                            AdLoadCallback cb = biddingCallback;
                            my.markPending(true);
                            SdkCommon.mainHandler.post(my.new JyLoader(sid, true, price, cb));
                        } else {
                            StringUtil.logJoin("nativeExpress----", platform, "未初始化，跳过");
                        }
                        break;
                    case "yt":
                        if (!TextUtils.isEmpty(slotId) && SdkCommon.ytInit) {
                            String sid = slotId.trim();
                            AdLoadCallback cb = biddingCallback;
                            my.markPending(true);
                            SdkCommon.mainHandler.post(my.new AllianceLoader(sid, true, price, cb));
                        } else {
                            StringUtil.logJoin("nativeExpress----", platform, "未初始化，跳过");
                        }
                        break;
                    case "qm":
                        if (!TextUtils.isEmpty(slotId) && SdkCommon.qmInit) {
                            String sid = slotId.trim();
                            AdLoadCallback cb = biddingCallback;
                            my.markPending(true);
                            SdkCommon.mainHandler.post(my.new HailiangLoader(sid, true, price, cb));
                        } else {
                            StringUtil.logJoin("nativeExpress----", platform, "未初始化，跳过");
                        }
                        break;
                    case "tk":
                        if (!TextUtils.isEmpty(slotId) && SdkCommon.tkInit) {
                            String sid = slotId.trim();
                            AdLoadCallback cb = biddingCallback;
                            my.markPending(true);
                            SdkCommon.mainHandler.post(my.new AnyThinkLoader(sid, true, price, cb));
                        } else {
                            StringUtil.logJoin("nativeExpress----", platform, "未初始化，跳过");
                        }
                        break;
                    // Unknown platform codes are only logged; bidIndex has already moved past
                    // them.
                    default:
                        StringUtil.logJoin("nativeExpress----", platform, "不在正规渠道内，请联系广告商且提供log日志");
                        break;
                }

                // With conLimit 6, the pass returns after the sixth counted request. The next pass
                // starts when a bidding answer re-posts this runnable and frees a slot.
                if (biddingPending >= conLimit) {
                    return;
                }
            }

            // 全部加载完毕，检查是否没有成功
            if (biddingPending <= 0 && bestEcpm < 0) {
                errorCode = "CJ-10004";
                errorMessage = "广告填充失败，请稍后尝试~";
                // Only the bidding side is marked done here. With an empty or missing bid list
                // this happens on the first pass, since bidTotal is 0 and the loop never runs.
                SdkCommon.mainHandler.post(fallbackRunnable);
            } else if (biddingPending <= 0) {
                // Every bid entry has answered and some price exists. loadSuccess still waits for
                // the waterfall unless the load has timed out.
                adListener.loadSuccess(null);
            }
        }
    };
    /**
     * Holders per platform, keyed by slot id. A loader replaces any holder already stored for the
     * same slot, loadSuccess reads the winner from here by winId, and biddingResult, releaseOldAds
     * and destroy walk or trim these maps.
     */
    public Map<String, GdtAdHolder> gdtAds = new HashMap<>();
    public Map<String, CsjAdHolder> toutiaoAds = new HashMap<>();
    public Map<String, KsAdController> kuaishouAds = new HashMap<>();
    public Map<String, AdHolder> baiduAds = new HashMap<>();
    public Map<String, AllianceAdapter> allianceAds = new HashMap<>();
    public Map<String, JdHolder> jdAds = new HashMap<>();
    public Map<String, TkAdInfo> anyThinkAds = new HashMap<>();
    public Map<String, HailiangAdapter> hailiangAds = new HashMap<>();
    public Map<String, AsHolder> beiziAds = new HashMap<>();
    public Map<String, JyAdHolder> jyAds = new HashMap<>();
    /**
     * The caller's listener. It is read only inside runnables posted to the main handler.
     */
    public CJNativeExpressListener listener;
    /** 为0且无手机卡时跳过优量汇 */
    public int lineSwitch = 1;
    /** 广告展示位ID */
    public String advertId;
    /** 上下文 */
    public Context context;
    /** 广告加载报错的错误码 */
    public String errorCode;
    /** 广告加载报错的错误信息 */
    public String errorMessage;
    /** 瀑布流广告 */
    public JSONArray ads;
    /** 竞价广告 */
    public JSONArray bids;
    /** 广告加载每次并发数 */
    public int conLimit = 6;
    /** 加载方式 */
    public int mode;
    /** 价格折扣（万分比），0为不折扣 */
    public int mediaDiscount;
    /** 获胜平台code */
    public String winPlatform = "";
    /** 获胜广告位id */
    public String winId;
    /** 广告类型 */
    public String adType = "";
    /** 最高出价（折扣后） */
    public int bestEcpm = -1;
    /** 次高出价（折扣后） */
    public int lastEcpm;
    /** 当前请求的广告位宽度 */
    public int adWidth;
    /** 当前请求的广告位高度 */
    public int adHeight;
    /** 广告依次加载的index */
    public int adIndex;
    /** 广告条数 */
    public int adTotal;
    /** 竞价广告条数 */
    public int bidTotal;
    /** 获胜者是否来自竞价 */
    public boolean winFlag;
    /** 请求的唯一Id */
    public String requestId;
    /** 瀑布流正在请求的数量 */
    public int normalPending;
    /** 竞价正在请求的数量 */
    public int biddingPending;

    /** 加载超时时间（毫秒） */
    public int timeoutMs = 5000;
    /** 竞价流程是否已结束 */
    public boolean loadFailed;
    /** 瀑布流流程是否已结束 */
    public boolean fetchFailed;
    /** 是否结束 */
    public boolean finished;
    /** 竞价结果是否已上报 */
    public boolean biddingDone;
    /** 广告开始请求时间 */
    public long startTime;
    /** 是否已超时，超时后不再处理加载回调 */
    public boolean destroyed = false;
    /** HandlerThread 工作线程 */
    public Handler workHandler;
    /** 竞价回调（onSuccess/onError 后继续推进竞价请求） */
    public final AdLoadCallback biddingResults = new AdLoadCallback() {
        // Runs for each bidding answer. The pending count drops under the object lock before any
        // other check, so an answer that arrives after destroy or a timeout still frees its slot
        // and changes nothing else.
        @Override
        public void onSuccess(String platform, String rid, int ecpm) {
            StringUtil.logJoin(platform, "-", rid, "nativeExpress-loadSuccess");
            synchronized (CJNativeExpress.this) { biddingPending--; }
            if (winPlatform.equals("destroy") || destroyed) return;
            // Strictly greater, so a tie keeps the earlier winner. lastEcpm takes the old best
            // only when a new best arrives: answers 300, 500, 400 leave bestEcpm 500 and lastEcpm
            // 300.
            if (ecpm > bestEcpm) {
                lastEcpm = bestEcpm;
                // winFlag records that the current winner came from bidding. biddingResult passes
                // it on with gdt loss notices.
                setWinFlag(CJNativeExpress.this, true);
                bestEcpm = ecpm;
                winPlatform = platform;
                // winId is the slot id that loadSuccess, biddingResult and releaseOldAds match
                // against.
                winId = rid;
            }
            // With nothing in flight and every bid entry requested, loadSuccess decides whether
            // both flows are done. Otherwise, the next bid entry is queued into the slot just freed.
            if (biddingPending <= 0 && bidIndex >= bidTotal) {
                adListener.loadSuccess(null);
            } else {
                workHandler.post(nextAdRunnable);
            }
        }

        @Override
        public void onError(String reasonCode, String reasonMsg) {
            // The slot is freed first so the next pass of nextAdRunnable can use it.
            synchronized (CJNativeExpress.this) { biddingPending--; }
            if (winPlatform.equals("destroy") || destroyed) return;
            // A failure that leaves nothing in flight and no entry unrequested settles the result
            // if some price exists. Otherwise nextAdRunnable goes on through the remaining entries
            // and posts fallbackRunnable once they are exhausted with no price.
            if (biddingPending <= 0 && bidIndex >= bidTotal && bestEcpm >= 0) {
                adListener.loadSuccess(null);
            } else {
                workHandler.post(nextAdRunnable);
            }
        }
    };

    {
        // Built in an instance initializer; initData wraps it into a new normalCallback for each
        // load.
        normalResults = new AdLoadCallback() {
            @Override
            public void onSuccess(String platform, String rid, int ecpm) {
                StringUtil.logJoin(platform, "-", rid, "nativeExpress-loadSuccess");
                if (winPlatform.equals("destroy")) return;
                synchronized (CJNativeExpress.this) { normalPending--; }
                if (destroyed) return;
                // Same best-price rule as on the bidding side, but winFlag is cleared because the
                // winner now comes from the waterfall.
                if (ecpm > bestEcpm) {
                    lastEcpm = bestEcpm;
                    setWinFlag(CJNativeExpress.this, false);
                    bestEcpm = ecpm;
                    winPlatform = platform;
                    winId = rid;
                }
                // With nothing else in flight the waterfall ends here. adTotal is set just below
                // adIndex, e.g. adIndex 6 gives adTotal 5, so loadSuccess finds the index past the
                // total, and any later call of loadAdsFromList stops at its bound check.
                if (normalPending <= 0) {
                    adTotal = adIndex - 1;
                    adListener.loadSuccess(null);
                }
            }

            @Override
            public void onError(String reasonCode, String reasonMsg) {
                if (winPlatform.equals("destroy")) return;
                synchronized (CJNativeExpress.this) { normalPending--; }
                if (destroyed) return;
                if (normalPending <= 0 && adIndex >= adTotal && bestEcpm >= 0) {
                    adListener.loadSuccess(null);
                    return;
                }
                workHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadAdsFromList(CJNativeExpress.this, ads, adIndex, 1);
                    }
                });
            }
        };
    }

    /** 初始化本次请求的状态 */
    public void initData() {
        mediaDiscount = 0;
        winId = "";
        winPlatform = "";
        requestId = "";
        adType = "";
        // -1 means there is no second price; biddingResult scales it the same way as bestEcpm.
        lastEcpm = -1;
        bidTotal = 0;
        adTotal = 0;
        winFlag = false;
        adIndex = 0;
        normalPending = 0;
        biddingPending = 0;
        biddingDone = false;
        loadFailed = false;
        fetchFailed = false;
        bestEcpm = -1;
        bidIndex = 0;
        finished = false;
        destroyed = false;
        // Bumped before wrapping so the new callbacks carry this load's round and not the previous
        // one.
        loadRound.current++;
        normalCallback = loadRound.wrap(normalResults);
        biddingCallback = loadRound.wrap(biddingResults);
        // 启动 HandlerThread 并复用
        if (SdkCommon.workThread.getLooper() == null) {
            SdkCommon.workThread.start();
        }
        // HandlerThread.getLooper waits until a started thread has its looper, so this handler
        // always targets the shared work thread. A new Handler for each load still posts to the
        // same queue.
        workHandler = new Handler(SdkCommon.workThread.getLooper());
    }

    /** 加载广告 */
    public void loadAd(final Context context, int width, int height, String advertId, CJNativeExpressListener listener) {
        this.context = context;
        this.advertId = advertId;
        this.listener = listener;
        adWidth = width;
        adHeight = height;
        mode = 1;
        // Must run before any config is parsed, because it resets adTotal and bidTotal and creates
        // the workHandler that handleResponse posts to.
        initData();
        startTime = System.currentTimeMillis();
        AdDebugLog.debug("开始调用NativeExpress", advertId);
        AdDebugLog.debug("wh", "width:" + width + "-height:" + height);
        // A config stored by an earlier load is parsed at once, with requestId taken from its rId;
        // the network answer below then only refreshes the stored copy. Without a stored copy, the
        // network answer itself is parsed and given a fresh id from SdkCommon.getRequestId.
        if (!AdDebugLog.getString(context, "ad" + this.advertId).equals("")) {
            handleResponse(AdDebugLog.getString(context, "ad" + this.advertId), "");
        }
        // Removing first keeps a single pending timeout when the same object loads again.
        SdkCommon.mainHandler.removeCallbacks(timeoutRunnable);
        SdkCommon.mainHandler.postDelayed(timeoutRunnable, timeoutMs);

        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("appKey", SdkCommon.appKey);
        requestParams.put("advertId", advertId);
        // The config request carries the app key and the ad position id, and its callback is
        // wrapped with this load's round.
        AdReporter.post(context, "https://api.adsdk.example/ad/map", requestParams, loadRound.wrap(new HttpCallback() {
            @Override
            public void onFailure(IOException e) {
                // A network failure is reported only when no stored config was used. The two
                // runnables together produce a single onError with CJ-10001.
                if (AdDebugLog.getString(context, "ad" + CJNativeExpress.this.advertId).equals("")) {
                    errorCode = "CJ-10001";
                    errorMessage = "网络状态较差，请稍后重试~";
                    SdkCommon.mainHandler.post(errorRunnable);
                    SdkCommon.mainHandler.post(fallbackRunnable);
                }
            }

            @Override
            public void onResponse(String response) {
                if (AdDebugLog.getString(context, "ad" + CJNativeExpress.this.advertId).equals("")) {
                    handleResponse(response, SdkCommon.getRequestId());
                }
                // Every response is stored, whatever its code, and the next load for this advertId
                // uses it first.
                AdDebugLog.putString(context, "ad" + CJNativeExpress.this.advertId, response);
            }
        }));
    }

    /**
     * Both the stored-config path and the network path end here. Each failure posts errorRunnable
     * and then fallbackRunnable, so both sides are marked done and one error reaches the caller.
     * On success both flows are posted to the work thread.
     */
    public final void handleResponse(String response, String cache) {
        // Without SDK initialization nothing is requested and the load fails with CJ-10005.
        if (!SdkCommon.initSuccess) {
            errorCode = "CJ-10005";
            errorMessage = "请检查初始化是否成功";
            SdkCommon.mainHandler.post(errorRunnable);
            SdkCommon.mainHandler.post(fallbackRunnable);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.optInt("code");
            String msg = jsonObject.optString("message");
            // Only code 1 starts loading. Any other value becomes the error code "CJ-" followed by
            // that value, e.g. 0 gives "CJ-0", together with the server message.
            if (code == 1) {
                ads = jsonObject.optJSONArray("data");
                bids = jsonObject.optJSONArray("bid");
                if (cache.equals("")) {
                    requestId = jsonObject.optString("rId");
                } else {
                    requestId = cache;
                }
                // A missing or non-positive "con" (optInt gives 0) falls back to 6 requests in
                // flight per flow.
                conLimit = jsonObject.optInt("con");
                if (conLimit < 1) {
                    conLimit = 6;
                }
                // lns, mId and load are read with optInt, so a missing key gives 0: lineSwitch 0,
                // no discount, and a timeout that the check below turns into 5000 ms.
                lineSwitch = jsonObject.optInt("lns");
                mediaDiscount = jsonObject.optInt("mId");
                timeoutMs = jsonObject.optInt("load");
                if (timeoutMs < 100) {
                    timeoutMs = 5000;
                }
                // A missing list gives a total of 0. That flow's loop then does nothing and goes
                // straight to its empty-list ending.
                adTotal = ads == null ? 0 : ads.length();
                bidTotal = bids == null ? 0 : bids.length();
                AdDebugLog.debug("nativeExpress-http", requestId + "-" + conLimit);
                // When SdkCommon.initStatus is 1, which is logged as waitInit, both flows start
                // 200 ms later; otherwise they start at once.
                if (SdkCommon.initStatus == 1) {
                    AdDebugLog.info("nativeExpress", "waitInit");
                    workHandler.postDelayed(loadAdsRunnable, 200);
                    workHandler.postDelayed(nextAdRunnable, 200);
                } else {
                    // Both runnables share one work thread, so the first waterfall batch is
                    // requested before the first bid pass begins.
                    workHandler.post(loadAdsRunnable);
                    workHandler.post(nextAdRunnable);
                }
            } else {
                AdDebugLog.info("http-code", code + "--" + msg);
                errorCode = "CJ-" + code;
                errorMessage = msg;
                SdkCommon.mainHandler.post(errorRunnable);
                SdkCommon.mainHandler.post(fallbackRunnable);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            errorCode = "CJ-10002";
            errorMessage = "数据解析失败";
            SdkCommon.mainHandler.post(errorRunnable);
            SdkCommon.mainHandler.post(fallbackRunnable);
        }
    }

    /**
     * 从列表 list 的 offset 开始，加载 [offset, offset+limit) 范围内的广告。
     * 部分跳过的平台会顺延一个名额；价格低于已有最高出价时停止。
     */
    public static void loadAdsFromList(CJNativeExpress my, JSONArray list, int offset, int limit) {
        for (int i = offset; i < offset + limit; i++) {
            // adTotal can be lowered below the list length by a success or by a price cut; either
            // one ends the loop here.
            if (my.adTotal - 1 < i) break;
            JSONObject currentAd = list.optJSONObject(i);
            // adIndex moves past this entry before any return, so the next call resumes at the
            // following entry.
            my.adIndex = i + 1;
            String platform = currentAd.optString("plat");
            int price = currentAd.optInt("sort");
            String slotId = currentAd.optString("id");
            if (platform.indexOf("-") > 0) {
                platform = platform.substring(0, platform.indexOf("-"));
            }

            // The discounted price is used only for this comparison; loaders get the listed price,
            // and the discount is stored on the holder separately. Example: price 1000 with
            // mediaDiscount 2000 gives (10000 - 2000) * 1000 / 10000 = 800.
            int in = price;
            if (my.mediaDiscount != 0) {
                in = (int) ((10000.0 - my.mediaDiscount) * price / 10000.0);
            }
            // Waterfall entries are listed in descending order, so once a discounted price falls
            // below the best price already won, nothing further down can win. The list is cut at
            // this index. If no waterfall request is in flight, no callback will settle the result,
            // so loadSuccess is called here.
            if (in < my.bestEcpm) {
                AdDebugLog.info("nativeExpress", "已有更高价格：" + platform + "-" + slotId);
                my.adTotal = i;
                if (my.normalPending <= 0) {
                    my.adListener.loadSuccess(null);
                }
                return;
            }

            String tkS = currentAd.optString("token");
            switch (platform) {
                case "as":
                    if (!TextUtils.isEmpty(slotId) && SdkCommon.asInit) {
                        my.loadBeizi(slotId.trim(), price, false, my.normalCallback);
                    } else {
                        limit++;
                        StringUtil.logJoin("nativeExpress----", platform, "未初始化，跳过");
                    }
                    break;
                case "bd":
                    if (!TextUtils.isEmpty(slotId) && SdkCommon.bdInit) {
                        my.loadBaidu(slotId.trim(), price, tkS, false, my.normalCallback);
                    } else {
                        // Skipping this entry adds one to the batch size, so an uninitialised or
                        // unknown platform does not use up a slot in the batch.
                        limit++;
                        StringUtil.logJoin("nativeExpress----", platform, "未初始化，跳过");
                    }
                    break;
                case "gdt":
                    // A gdt entry blocked by lineSwitch 0 with no SIM card also adds one to the
                    // batch.
                    if (my.lineSwitch == 0 && SdkCommon.simState == 0) {
                        limit++;
                        StringUtil.logJoin("nativeExpress----", platform, "无手机卡，跳过");
                        break;
                    }
                    if (!TextUtils.isEmpty(slotId) && SdkCommon.gdtInit) {
                        my.loadGdt(slotId.trim(), price, false, my.normalCallback);
                    } else {
                        limit++;
                        StringUtil.logJoin("nativeExpress----", platform, "未初始化，跳过");
                    }
                    break;
                case "csj":
                    if (!TextUtils.isEmpty(slotId) && SdkCommon.csjInit) {
                        my.loadCsj(slotId.trim(), price, false, my.normalCallback);
                    } else {
                        limit++;
                        StringUtil.logJoin("nativeExpress----", platform, "未初始化，跳过");
                    }
                    break;
                case "gm":
                    if (!TextUtils.isEmpty(slotId) && SdkCommon.gmInit) {
                        my.loadCsj(slotId.trim(), price, false, my.normalCallback);
                    } else {
                        limit++;
                        StringUtil.logJoin("nativeExpress----", platform, "未初始化，跳过");
                    }
                    break;
                case "jd":
                    if (!TextUtils.isEmpty(slotId) && SdkCommon.jdInit) {
                        my.loadJd(slotId.trim(), price, false, my.normalCallback);
                    } else {
                        limit++;
                        StringUtil.logJoin("nativeExpress----", platform, "未初始化，跳过");
                    }
                    break;
                case "ks":
                    if (!TextUtils.isEmpty(slotId) && SdkCommon.ksInit) {
                        my.loadKuaishou(slotId.trim(), price, tkS, false, my.normalCallback);
                    } else {
                        limit++;
                        StringUtil.logJoin("nativeExpress----", platform, "未初始化，跳过");
                    }
                    break;
                case "jy":
                    if (!TextUtils.isEmpty(slotId) && SdkCommon.jyInit) {
                        my.loadJy(slotId.trim(), price, false, my.normalCallback);
                    } else {
                        limit++;
                        StringUtil.logJoin("nativeExpress----", platform, "未初始化，跳过");
                    }
                    break;
                case "yt":
                    if (!TextUtils.isEmpty(slotId) && SdkCommon.ytInit) {
                        my.loadAlliance(slotId.trim(), price, false, my.normalCallback);
                    } else {
                        limit++;
                        StringUtil.logJoin("nativeExpress----", platform, "未初始化，跳过");
                    }
                    break;
                case "qm":
                    if (!TextUtils.isEmpty(slotId) && SdkCommon.qmInit) {
                        my.loadHailiang(slotId.trim(), price, false, my.normalCallback);
                    } else {
                        limit++;
                        StringUtil.logJoin("nativeExpress----", platform, "未初始化，跳过");
                    }
                    break;
                case "tk":
                    if (!TextUtils.isEmpty(slotId) && SdkCommon.tkInit) {
                        my.loadAnyThink(slotId.trim(), price, false, my.normalCallback);
                    } else {
                        limit++;
                        StringUtil.logJoin("nativeExpress----", platform, "未初始化，跳过");
                    }
                    break;
                default:
                    limit++;
                    StringUtil.logJoin("nativeExpress----", platform, "不在正规渠道内，请联系广告商且提供log日志");
                    break;
            }
            // normalPending counts requests from earlier calls too, so a window-of-one call made
            // after a failure also stops here when the waterfall is already full.
            if (my.normalPending >= my.conLimit) {
                return;
            }
        }

        // Reached only when the loop ran out instead of returning. With every entry requested,
        // nothing in flight and no price, only the waterfall side is marked done; the caller's
        // error follows once the bidding side is done as well.
        if (my.normalPending <= 0 && my.bestEcpm < 0 && my.adIndex >= my.adTotal) {
            my.errorCode = "CJ-10004";
            my.errorMessage = "广告填充失败，请稍后尝试~";
            SdkCommon.mainHandler.post(my.errorRunnable);
        }
    }

    /**
     * Each loadX method counts the request on the calling thread and posts its loader to the main
     * handler, where the platform request starts. The loader reads context, advertId, requestId
     * and the sizes from this object when it runs, not when it is posted.
     */
    public final void loadBaidu(String slotId, int price, String token, boolean bidding, AdLoadCallback callback) {
        markPending(bidding);
        SdkCommon.mainHandler.post(new BaiduLoader(slotId, bidding, token, price, callback));
    }

    /**
     * The token comes before the callback here, and KuaishouLoader takes it after the price.
     */
    public final void loadKuaishou(String slotId, int price, String token, boolean bidding, AdLoadCallback callback) {
        markPending(bidding);
        SdkCommon.mainHandler.post(new KuaishouLoader(slotId, bidding, price, token, callback));
    }

    public final void loadJy(String slotId, int price, boolean bidding, AdLoadCallback callback) {
        markPending(bidding);
        SdkCommon.mainHandler.post(new JyLoader(slotId, bidding, price, callback));
    }

    public final void loadHailiang(String slotId, int price, boolean bidding, AdLoadCallback callback) {
        markPending(bidding);
        SdkCommon.mainHandler.post(new HailiangLoader(slotId, bidding, price, callback));
    }

    public final void loadGdt(String slotId, int price, boolean bidding, AdLoadCallback callback) {
        markPending(bidding);
        SdkCommon.mainHandler.post(new GdtLoader(slotId, bidding, price, callback));
    }

    public final void loadAnyThink(String slotId, int price, boolean bidding, AdLoadCallback callback) {
        markPending(bidding);
        SdkCommon.mainHandler.post(new AnyThinkLoader(slotId, bidding, price, callback));
    }

    public final void loadAlliance(String slotId, int price, boolean bidding, AdLoadCallback callback) {
        markPending(bidding);
        SdkCommon.mainHandler.post(new AllianceLoader(slotId, bidding, price, callback));
    }

    public final void loadBeizi(String slotId, int price, boolean bidding, AdLoadCallback callback) {
        markPending(bidding);
        SdkCommon.mainHandler.post(new BeiziLoader(slotId, bidding, price, callback));
    }

    public final void loadJd(String slotId, int price, boolean bidding, AdLoadCallback callback) {
        markPending(bidding);
        SdkCommon.mainHandler.post(new JdLoader(slotId, bidding, price, callback));
    }

    /**
     * Runs the csj request in an inline posted runnable instead of a loader class. Both csj and gm
     * entries use it, so their holders share toutiaoAds.
     */
    public final void loadCsj(final String slotId, final int price, boolean bidding, final AdLoadCallback callback) {
        markPending(bidding);
        SdkCommon.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                toutiaoAds.put(slotId, new CsjAdHolder());
                CsjAdHolder holder = toutiaoAds.get(slotId);
                // The holder keeps the discount and the listed price for its own reporting.
                holder.discount = mediaDiscount;
                holder.price = price;
                Context ctx = context;
                String rid = requestId;
                String pid = advertId;
                int width = adWidth;
                int height = adHeight;
                String s1 = slotId;
                CJNativeExpressListener expressListener = adListener;
                AdLoadCallback cb = callback;
                holder.slotId = s1;
                holder.callback = cb;
                holder.requestId = rid;
                holder.adType = "nativeExpress";
                String loadTag = StringUtil.join(new StringBuilder(), holder.adType, "-load");
                StringUtil.logJoin(new StringBuilder(), holder.platform, "-", s1, loadTag);
                // A message carrying the slot id is queued on the holder's timeoutHandler 3000 ms
                // ahead. This per-slot timer is separate from the whole-load timeoutRunnable.
                Message message = StringUtil.newMessage(false, holder.timeoutTag, s1);
                message.obj = s1;
                holder.timeoutHandler.sendMessageDelayed(message, 3000L);
                holder.slotId = s1;
                // The express view size is the requested dp size converted to pixels; the image
                // size is 640 by 320, and one ad is requested.
                AdSlot slot = new AdSlot.Builder().setCodeId(s1).setSupportDeepLink(true)
                        .setExpressViewAcceptedSize(DisplayUtil.dp2px(ctx, width), DisplayUtil.dp2px(ctx, height))
                        .setImageAcceptedSize(640, 320)
                        .setAdCount(1).build();
                AdReporter.reportLoad(holder.platform, s1, rid);
                TTAdSdk.getAdManager().createAdNative(ctx)
                        .loadNativeExpressAd(slot, new CsjNativeExpressListener(holder, s1, rid, cb, ctx, pid, expressListener));
            }
        });
    }

    /**
     * Only the entry's own values are captured: slot id, bidding flag, price and callback.
     * Context, ids, sizes and adListener are read from the outer object when the loader runs on
     * the main thread.
     */
    final class BeiziLoader implements Runnable {
        private final String slotId;
        private final boolean bidding;
        private final int sortIndex;
        private final AdLoadCallback callback;

        BeiziLoader(String s, boolean z, int i, AdLoadCallback h_) {
            slotId = s;
            bidding = z;
            sortIndex = i;
            callback = h_;
        }

        @Override
        public void run() {
            AsHolder created = new AsHolder();
            created.isBidding = bidding;
            // The new holder replaces any holder stored for this slot id, so a slot listed twice
            // keeps only its latest request.
            beiziAds.put(slotId, created);
            AsHolder holder = beiziAds.get(slotId);
            holder.discount = mediaDiscount;
            holder.price = sortIndex;
            Context ctx = context;
            String advertId = CJNativeExpress.this.advertId;
            String requestId = CJNativeExpress.this.requestId;
            String s1 = slotId;
            int width = adWidth;
            CJNativeExpressListener listener = CJNativeExpress.this.adListener;
            AdLoadCallback h_temp = callback;
            b_2.a();
            b_2.a = SdkCommon.beiziConfig;
            holder.callback = h_temp;
            holder.requestId = requestId;
            holder.adType = "nativeExpress";
            String loadTag = StringUtil.join(new StringBuilder(), holder.adType, "-load");
            AdDebugLog.info(holder.isBidding ? StringUtil.concat(loadTag, "-bidding") : loadTag, "as-" + s1);
            AdReporter.reportLoad("as", s1, requestId);
            // loadFinished starts false for this request before the per-slot timer is queued.
            holder.loadFinished = Boolean.FALSE;
            Message message = new Message();
            message.obj = s1;
            holder.timeoutHandler.sendMessageDelayed(message, 3000L);
            (holder.nativeAd = new NativeAd(ctx, s1,
                    new BeiziNativeListener(holder, s1, requestId, h_temp, ctx, advertId, listener), 3000L, 1))
                    .loadAd(DisplayUtil.dp2px(ctx, width), 0.0F);
        }
    }

    final class GdtLoader implements Runnable {
        private final String slotId;
        private final boolean bidding;
        private final int sortIndex;
        private final AdLoadCallback callback;

        GdtLoader(String s, boolean z, int i, AdLoadCallback h_) {
            slotId = s;
            bidding = z;
            sortIndex = i;
            callback = h_;
        }

        @Override
        public void run() {
            GdtAdHolder created = new GdtAdHolder();
            created.isBidding = bidding;
            gdtAds.put(slotId, created);
            GdtAdHolder holder = gdtAds.get(slotId);
            holder.discount = mediaDiscount;
            holder.price = sortIndex;
            Context ctx = context;
            String p = CJNativeExpress.this.advertId;
            String requestId = CJNativeExpress.this.requestId;
            int width = adWidth;
            int height = adHeight;
            String s1 = slotId;
            CJNativeExpressListener listener = CJNativeExpress.this.adListener;
            AdLoadCallback h_temp = callback;
            StringUtil.logStart("gdt-", s1,
                    holder.isBidding ? StringUtil.concat("nativeExpress-load", "-bidding") : "nativeExpress-load");
            holder.callback = h_temp;
            holder.requestId = requestId;
            // The holder is marked as a native express request before the platform call.
            holder.adTypeCode = 6;
            holder.adType = "nativeExpress";
            Message message = StringUtil.newMessage(false, holder.timeoutTag, s1);
            message.obj = s1;
            holder.timeoutHandler.sendMessageDelayed(message, 3000L);
            int widthPx = DisplayUtil.dp2px(ctx, width);
            int heightPx = DisplayUtil.dp2px(ctx, height);
            // 未指定宽高时使用 -2（自适应）
            int sizeWidth = width == 0 ? -2 : widthPx;
            int sizeHeight = height == 0 ? -2 : heightPx;
            AdReporter.reportLoad("gdt", s1, requestId);
            NativeExpressAD ad = new NativeExpressAD(ctx, new ADSize(sizeWidth, sizeHeight), s1,
                    new GdtNativeListener(holder, s1, h_temp, requestId, ctx, p, listener));
            // Videos in the ad start muted.
            ad.setVideoOption(new VideoOption.Builder().setAutoPlayPolicy(0).setAutoPlayMuted(true).build());
            ad.loadAD(1);
        }
    }

    /**
     * Stores in the holder everything loadSuccess needs later for qm, namely context, sizes,
     * listener and ids, because the qm view is inflated and bound only once the ad wins.
     */
    final class HailiangLoader implements Runnable {
        private final String slotId;
        private final boolean bidding;
        private final int sortIndex;
        private final AdLoadCallback callback;

        HailiangLoader(String s, boolean z, int i, AdLoadCallback h_) {
            slotId = s;
            bidding = z;
            sortIndex = i;
            callback = h_;
        }

        @Override
        public void run() {
            HailiangAdapter created = new HailiangAdapter();
            created.isBidding = bidding;
            hailiangAds.put(slotId, created);
            HailiangAdapter holder = hailiangAds.get(slotId);
            holder.discount = mediaDiscount;
            holder.price = sortIndex;
            Context ctx = context;
            String p = CJNativeExpress.this.advertId;
            String requestId = CJNativeExpress.this.requestId;
            String s1 = slotId;
            int width = adWidth;
            int height = adHeight;
            CJNativeExpressListener listener = CJNativeExpress.this.adListener;
            AdLoadCallback h_temp = callback;
            holder.slotId = s1;
            holder.listener = listener;
            holder.callback = h_temp;
            holder.advertId = p;
            holder.requestId = requestId;
            holder.context = ctx;
            holder.adType = "nativeExpress";
            holder.width = width;
            holder.height = height;
            String loadTag = StringUtil.join(new StringBuilder(), holder.adType, "-load");
            holder.loadFinished = StringUtil.logLoad("qm-", s1,
                    holder.isBidding ? StringUtil.concat(loadTag, "-bidding") : loadTag, false);
            Message message = new Message();
            message.obj = s1;
            holder.timeoutHandler.sendMessageDelayed(message, 3000L);
            AdReporter.reportLoad("qm", s1, requestId);
            holder.statusCode = "101";
            holder.adRequest = AiClkAdManager.getInstance().createAdRequest();
            AdRequestParam param = new AdRequestParam.Builder().adslotID(s1).adType(3)
                    .adLoadListener(new HailiangLoadListener(holder, s1, requestId, h_temp)).build();
            IMultiAdRequest request = holder.adRequest;
            // When createAdRequest gives no request object, the entry ends at once: loadFinished
            // is set, an error is reported, and the callback's onError is called directly on this
            // thread.
            if (request != null) {
                request.invokeADV(param);
                return;
            }
            holder.loadFinished = Boolean.TRUE;
            AdReporter.reportError("qm", s1, requestId, "IMultiAdRequest=null");
            StringUtil.logJoin("qm-", s1, "-IMultiAdRequest=null", holder.adType);
            h_temp.onError("qm", s1);
        }
    }

    final class KuaishouLoader implements Runnable {
        private final String slotId;
        private final boolean bidding;
        private final int sortIndex;
        private final String token;
        private final AdLoadCallback callback;

        KuaishouLoader(String s, boolean z, int i, String s1, AdLoadCallback h_) {
            slotId = s;
            bidding = z;
            sortIndex = i;
            token = s1;
            callback = h_;
        }

        @Override
        public void run() {
            KsAdController created = new KsAdController();
            created.isBidding = bidding;
            kuaishouAds.put(slotId, created);
            KsAdController holder = kuaishouAds.get(slotId);
            holder.discount = mediaDiscount;
            holder.price = sortIndex;
            // The token is stored as bidToken on the holder before the request.
            holder.bidToken = token;
            Context ctx = context;
            String advertId = CJNativeExpress.this.advertId;
            String requestId = CJNativeExpress.this.requestId;
            String s1 = slotId;
            int width = adWidth;
            int height = adHeight;
            CJNativeExpressListener listener = CJNativeExpress.this.adListener;
            AdLoadCallback h_temp = callback;
            // The holder is initialised with the context and SdkCommon.ksConfig before its fields
            // are set.
            holder.init(ctx, SdkCommon.ksConfig);
            holder.callback = h_temp;
            holder.slotId = s1;
            holder.requestId = requestId;
            holder.adTypeCode = 6;
            holder.adType = "nativeExpress";
            String loadTag = StringUtil.join(new StringBuilder(), holder.adType, "-load");
            StringUtil.logStart("ks-", s1, holder.isBidding ? StringUtil.concat(loadTag, "-bidding") : loadTag);
            // Load state for ks is kept per slot id in loadFinishedMap.
            holder.loadFinishedMap.put(s1, Boolean.FALSE);
            AdReporter.reportLoad("ks", s1, requestId);
            Message message = new Message();
            message.obj = s1;
            holder.timeoutHandler.sendMessageDelayed(message, 3000L);
            // Long.valueOf needs a numeric slot id; any other id throws NumberFormatException
            // here, on the main thread.
            KsScene.Builder builder = new KsScene.Builder(Long.valueOf(s1));
            // Width and height are passed unconverted and left unset when they are 0.
            if (width != 0) {
                builder.width(width);
            }
            if (height != 0) {
                builder.height(height);
            }
            KsScene scene = builder.adNum(1).build();
            KsAdSDK.getLoadManager().loadConfigFeedAd(scene,
                    new KsFeedLoadListener(holder, s1, requestId, h_temp, ctx, advertId, listener));
        }
    }

    final class JyLoader implements Runnable {
        private final String slotId;
        private final boolean bidding;
        private final int sortIndex;
        private final AdLoadCallback callback;

        JyLoader(String s, boolean z, int i, AdLoadCallback h_) {
            slotId = s;
            bidding = z;
            sortIndex = i;
            callback = h_;
        }

        @Override
        public void run() {
            JyAdHolder created = new JyAdHolder();
            created.isBidding = bidding;
            jyAds.put(slotId, created);
            JyAdHolder holder = jyAds.get(slotId);
            holder.discount = mediaDiscount;
            holder.price = sortIndex;
            // The whole request is delegated to JyAdHolder.load with this object's current ids,
            // sizes and listener.
            holder.load(context, CJNativeExpress.this.advertId, CJNativeExpress.this.requestId, slotId,
                    adWidth, adHeight, CJNativeExpress.this.adListener, callback);
        }
    }

    final class BaiduLoader implements Runnable {
        private final String slotId;
        private final boolean bidding;
        private final String token;
        private final int sortIndex;
        private final AdLoadCallback callback;

        /**
         * The argument order is slot, bidding, token, price, unlike KuaishouLoader's slot,
         * bidding, price, token; loadBaidu passes them in this order.
         */
        BaiduLoader(String s, boolean z, String tok, int i, AdLoadCallback h_) {
            slotId = s;
            bidding = z;
            token = tok;
            sortIndex = i;
            callback = h_;
        }

        @Override
        public void run() {
            AdHolder created = new AdHolder();
            created.isBidding = bidding;
            baiduAds.put(slotId, created);
            AdHolder holder = baiduAds.get(slotId);
            holder.discount = mediaDiscount;
            holder.price = sortIndex;
            holder.bidToken = token;
            // Only the width reaches the holder's load.
            holder.load(context, CJNativeExpress.this.advertId, CJNativeExpress.this.requestId, slotId,
                    adWidth, CJNativeExpress.this.adListener, callback);
        }
    }

    final class JdLoader implements Runnable {
        private final String slotId;
        private final boolean bidding;
        private final int sortIndex;
        private final AdLoadCallback callback;

        JdLoader(String s, boolean z, int i, AdLoadCallback h_) {
            slotId = s;
            bidding = z;
            sortIndex = i;
            callback = h_;
        }

        @Override
        public void run() {
            JdHolder created = new JdHolder();
            created.isBidding = bidding;
            jdAds.put(slotId, created);
            JdHolder holder = jdAds.get(slotId);
            holder.discount = mediaDiscount;
            holder.price = sortIndex;
            // Delegates to JdHolder.load with both sizes as given.
            holder.load(context, CJNativeExpress.this.advertId, CJNativeExpress.this.requestId, slotId,
                    adWidth, adHeight, CJNativeExpress.this.adListener, callback);
        }
    }

    final class AnyThinkLoader implements Runnable {
        private final String slotId;
        private final boolean bidding;
        private final int sortIndex;
        private final AdLoadCallback callback;

        AnyThinkLoader(String s, boolean z, int i, AdLoadCallback h_) {
            slotId = s;
            bidding = z;
            sortIndex = i;
            callback = h_;
        }

        @Override
        public void run() {
            TkAdInfo created = new TkAdInfo();
            created.isBidding = bidding;
            anyThinkAds.put(slotId, created);
            TkAdInfo holder = anyThinkAds.get(slotId);
            holder.discount = mediaDiscount;
            holder.price = sortIndex;
            Context ctx = context;
            String advertId = CJNativeExpress.this.advertId;
            String requestId = CJNativeExpress.this.requestId;
            String s1 = slotId;
            int width = adWidth;
            int height = adHeight;
            CJNativeExpressListener listener = CJNativeExpress.this.adListener;
            // Stores the callback on the holder and keeps it in a local for the listener in one
            // step.
            AdLoadCallback h_temp = holder.callback = callback;
            holder.requestId = requestId;
            holder.adType = "nativeExpress";
            String loadTag = StringUtil.join(new StringBuilder(), holder.adType, "-load");
            holder.loadFinished = StringUtil.logLoad("tk-", s1,
                    holder.isBidding ? StringUtil.concat(loadTag, "-bidding") : loadTag, false);
            Message message = new Message();
            message.obj = s1;
            holder.timeoutHandler.sendMessageDelayed(message, 3000L);
            AdReporter.reportLoad("tk", s1, requestId);
            holder.atNative = new ATNative(ctx, s1,
                    new AnyThinkNativeListener(holder, s1, requestId, h_temp, listener, ctx, advertId));
            // Width and height reach the request unconverted, as local extras under key_width and
            // key_height.
            Map<String, Object> extra = new HashMap<>();
            extra.put("key_width", width);
            extra.put("key_height", height);
            holder.atNative.setLocalExtra(extra);
            holder.atNative.makeAdRequest();
        }
    }

    final class AllianceLoader implements Runnable {
        private final String slotId;
        private final boolean bidding;
        private final int sortIndex;
        private final AdLoadCallback callback;

        AllianceLoader(String s, boolean z, int i, AdLoadCallback h_) {
            slotId = s;
            bidding = z;
            sortIndex = i;
            callback = h_;
        }

        @Override
        public void run() {
            AllianceAdapter created = new AllianceAdapter();
            created.isBidding = bidding;
            allianceAds.put(slotId, created);
            AllianceAdapter holder = allianceAds.get(slotId);
            holder.discount = mediaDiscount;
            holder.price = sortIndex;
            Context ctx = context;
            String p = CJNativeExpress.this.advertId;
            String requestId = CJNativeExpress.this.requestId;
            String s1 = slotId;
            int width = adWidth;
            CJNativeExpressListener listener = CJNativeExpress.this.adListener;
            AdLoadCallback h_temp = callback;
            holder.callback = h_temp;
            holder.requestId = requestId;
            holder.adType = "nativeExpress";
            // This platform needs an Activity. With any other context the entry fails at once: an
            // error is reported, and the callback's onError is called if a callback was given.
            if (ctx instanceof Activity) {
                Activity activity = (Activity) ctx;
                String loadTag = StringUtil.join(new StringBuilder(), holder.adType, "-load");
                holder.loadFinished = StringUtil.logLoad("yt-", s1,
                        holder.isBidding ? StringUtil.concat(loadTag, "-bidding") : loadTag, false);
                Message message = new Message();
                message.obj = s1;
                holder.timeoutHandler.sendMessageDelayed(message, 3000L);
                AdReporter.reportLoad("yt", s1, requestId);
                com.seldenix.ssp.ad.api.e request = new com.seldenix.ssp.ad.api.e();
                request.z(s1);
                request.v(width);
                (holder.nativeLoader = com.seldenix.ssp.ad.api.f_2.b().a(activity))
                        .o(request, null, new AllianceNativeListener(holder, s1, requestId, h_temp, activity, p, listener));
                return;
            }
            AdReporter.reportError("yt", s1, requestId, "context不属于Activity");
            StringUtil.logJoin("yt-", s1, "-context不属于Activity", holder.adType);
            if (h_temp != null) {
                h_temp.onError("yt", s1);
            }
        }
    }

    /** 销毁广告，管理页面的生命周期 */
    public void destroy() {
        // Both result handlers check for this value and drop any later answer.
        winPlatform = "destroy";
        winId = "";
        SdkCommon.mainHandler.removeCallbacks(timeoutRunnable);
        AdDebugLog.info("nativeExpress:" + advertId, "destroy");
        // 释放广告资源
        // 穿山甲
        for (Map.Entry<String, CsjAdHolder> entry : toutiaoAds.entrySet()) {
            // Views still held for csj and gdt are destroyed before their maps are emptied.
            TTNativeExpressAd toutiaoAd = entry.getValue().expressAd;
            if (toutiaoAd != null) {
                toutiaoAd.destroy();
            }
        }
        toutiaoAds.clear();
        // 优量汇
        for (Map.Entry<String, GdtAdHolder> entry : gdtAds.entrySet()) {
            NativeExpressADView gdtAd = entry.getValue().adView;
            if (gdtAd != null) {
                gdtAd.destroy();
            }
        }
        gdtAds.clear();
        // jd holders are released, and qm and as holders destroyed, before their maps are emptied.
        for (Map.Entry<String, JdHolder> entry : jdAds.entrySet()) {
            entry.getValue().release();
        }
        jdAds.clear();
        for (Map.Entry<String, HailiangAdapter> entry : hailiangAds.entrySet()) {
            entry.getValue().destroy();
        }
        hailiangAds.clear();
        for (Map.Entry<String, AsHolder> entry : beiziAds.entrySet()) {
            entry.getValue().destroy();
        }
        beiziAds.clear();
        // These maps are only emptied; their holders get no release call here.
        jyAds.clear();
        anyThinkAds.clear();
        baiduAds.clear();
        kuaishouAds.clear();
        allianceAds.clear();
    }

    /** 获取广告的类型 */
    public String getAdType() {
        return adType;
    }

    /**
     * With mediaDiscount 0 this returns 0; otherwise it returns bestEcpm, the discounted best
     * price as stored.
     */
    public int getEcpm() {
        if (mediaDiscount == 0) {
            return 0;
        }
        return bestEcpm;
    }

    /** 上报竞价结果，并按折扣还原价格后通知各平台输赢 */
    public void biddingResult() {
        // Runs once per load, guarded by biddingDone, from both the success and the error path on
        // the main thread.
        if (biddingDone) return;
        biddingDone = true;

        int best = bestEcpm;
        int second = lastEcpm;
        // Prices are scaled back up by the discount factor: with mediaDiscount 2000, d is 0.8 and
        // a bestEcpm of 800 becomes 1000. A lastEcpm of -1 stays -1, since the int cast truncates
        // -1.25 toward zero.
        if (mediaDiscount != 0) {
            double d = (10000.0 - mediaDiscount) / 10000.0;
            best = (int) (best / d);
            second = (int) (second / d);
        }

        // Time elapsed since loadAd recorded startTime.
        long biddingTime = System.currentTimeMillis() - startTime;
        AdReporter.reportBidding(context, advertId, mediaDiscount, requestId, biddingTime);
        SdkCommon.reportWinner(context, advertId, winPlatform, best);

        // 通知各平台竞价输赢
        for (Map.Entry<String, GdtAdHolder> entry : gdtAds.entrySet()) {
            GdtAdHolder adapter = entry.getValue();
            String key = entry.getKey();
            if (!key.equals(winId)) {
                adapter.sendLossNotification(best, winFlag, winPlatform);
            } else {
                adapter.sendWinNotification(second);
            }
        }
        for (Map.Entry<String, KsAdController> entry : kuaishouAds.entrySet()) {
            KsAdController adapter = entry.getValue();
            String key = entry.getKey();
            if (!key.equals(winId)) {
                adapter.sendLossNotification(best, winPlatform);
            } else {
                adapter.sendWinNotification(second);
            }
        }
        for (Map.Entry<String, AdHolder> entry : baiduAds.entrySet()) {
            AdHolder adapter = entry.getValue();
            String key = entry.getKey();
            if (!key.equals(winId)) {
                adapter.sendLossNotification(best);
            } else {
                adapter.sendWinNotification(second);
            }
        }
        for (Map.Entry<String, AllianceAdapter> entry : allianceAds.entrySet()) {
            AllianceAdapter adapter = entry.getValue();
            String key = entry.getKey();
            if (!key.equals(winId)) {
                adapter.sendLossNotification(best);
            } else {
                adapter.sendWinNotification(second);
            }
        }
        for (Map.Entry<String, JyAdHolder> entry : jyAds.entrySet()) {
            JyAdHolder adapter = entry.getValue();
            String key = entry.getKey();
            if (!key.equals(winId)) {
                adapter.sendLossNotification(best, winPlatform);
            } else {
                adapter.sendWinNotification(second);
            }
        }
        // Both lists are walked so losing ads from either flow are released; the winner stays in
        // its map for display and for destroy.
        releaseOldAds(ads);
        releaseOldAds(bids);
    }

    /** 释放列表中未获胜的广告 */
    public final void releaseOldAds(JSONArray list) {
        // Matches list entries to holders by platform code and slot id, skips the winning slot,
        // releases the holder's ad and removes it from its map so destroy does not reach it again.
        // qm, as and jy entries fall to the default branch and stay in their maps.
        if (list == null) return;
        for (int i = 0; i < list.length(); i++) {
            JSONObject oldAdObj = list.optJSONObject(i);
            String platform = oldAdObj.optString("plat");
            String slotId = oldAdObj.optString("id");
            if (platform.indexOf("-") > 0) {
                platform = platform.substring(0, platform.indexOf("-"));
            }
            // Compared by slot id only, so any entry carrying the winning id is kept, whatever its
            // platform.
            if (slotId.equals(winId)) continue;
            switch (platform) {
                case "gdt":
                    if (gdtAds.get(slotId) != null) {
                        NativeExpressADView ad = gdtAds.get(slotId).adView;
                        if (ad != null) ad.destroy();
                        gdtAds.remove(slotId);
                    }
                    break;
                case "csj":
                case "gm":
                    if (toutiaoAds.get(slotId) != null) {
                        TTNativeExpressAd ad = toutiaoAds.get(slotId).expressAd;
                        if (ad != null) ad.destroy();
                        toutiaoAds.remove(slotId);
                    }
                    break;
                case "ks":
                    if (kuaishouAds.get(slotId) != null) {
                        KsAdController controller = kuaishouAds.get(slotId);
                        // For ks the ad reference is only dropped before the holder is removed.
                        if (controller.feedAd != null) controller.feedAd = null;
                        kuaishouAds.remove(slotId);
                    }
                    break;
                case "bd":
                    if (baiduAds.get(slotId) != null) {
                        baiduAds.get(slotId).release();
                        baiduAds.remove(slotId);
                    }
                    break;
                case "yt":
                    if (allianceAds.get(slotId) != null) {
                        com.seldenix.ssp.ad.api.a_2 ad = allianceAds.get(slotId).nativeAd;
                        if (ad != null) ad.destroy();
                        allianceAds.remove(slotId);
                    }
                    break;
                case "jd":
                    if (jdAds.get(slotId) != null) {
                        jdAds.get(slotId).release();
                        jdAds.remove(slotId);
                    }
                    break;
                case "tk":
                    if (anyThinkAds.get(slotId) != null) {
                        anyThinkAds.get(slotId).release();
                        anyThinkAds.remove(slotId);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Static setters that assign the flag on the given instance and return the new value.
     */
    public static boolean setFetchFailed(CJNativeExpress ref, boolean v) { ref.fetchFailed = v; return v; }
    public static boolean setFinished(CJNativeExpress ref, boolean v) { ref.finished = v; return v; }
    public static boolean setLoadFailed(CJNativeExpress ref, boolean v) { ref.loadFailed = v; return v; }
    public static boolean setWinFlag(CJNativeExpress ref, boolean v) { ref.winFlag = v; return v; }
    public static boolean setDestroyed(CJNativeExpress ref, boolean v) { ref.destroyed = v; return v; }

    /**
     * Synchronized on this object, the same lock the result handlers take to lower the counts, so
     * increments from the work thread and decrements from platform callbacks are not lost.
     */
    public final synchronized void markPending(boolean isBidding) {
        if (isBidding) {
            biddingPending++;
        } else {
            normalPending++;
        }
    }
}
