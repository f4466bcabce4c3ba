/*
 * Loads one native ad for an ad position by running a waterfall list and a bidding list of
 * platform slots ("gdt", "qm", "ks") and keeping the highest-priced fill. loadAd resets state
 * through initData and feeds a cached or fetched JSON config to handleAdResponse. That method
 * posts requestTask and requestLoopTask to a worker handler, and those issue per-platform load
 * tasks on SdkCommon.mainHandler. Each load answers through loadResults or biddingResults, which
 * keep the winner in currentPlatform, currentId and ecpm and call innerListener, whose
 * resultDispatched flag lets at most one onLoad or onError reach the caller. Once loaded, the
 * getters, transformView and bindMediaView read the winner's ad from gdtAds, ksAds or qmAds, so
 * they need a successful load first.
 */
package cj.mobile;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cj.mobile.adapter.NoFillReportTask;
import cj.mobile.adapter2.GdtAdHolder;
import cj.mobile.adapter2.HailiangAdapter;
import cj.mobile.adapter2.KsAdController;
import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.common.HttpCallback;
import cj.mobile.common.LoadRound;
import cj.mobile.common.SdkCommon;
import cj.mobile.log.AdDebugLog;
import cj.mobile.listener.CJMediaListener;
import cj.mobile.listener.CJRenderListener;
import cj.mobile.util.StringUtil;

import com.hailiang.advlib.core.IMultiAdObject;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsNativeAd;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.os.Message;
import cj.mobile.adapter2.GdtAdListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import cj.mobile.adapter2.KsAdListener;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsScene;
import cj.mobile.adapter2.QmAdListener;
import com.hailiang.advlib.api.AiClkAdManager;
import com.hailiang.advlib.core.AdRequestParam;
import com.hailiang.advlib.core.IMultiAdRequest;

public class CJRenderNative {

    /**
     * Set by loadAd and read by the load tasks, the reports and the timeouts; requestLoopTask and
     * loadNextAd stop with CJ-10006 when it is null.
     */
    public Context context;
    public CJRenderListener listener;
    public String advertId;
    public String requestId;
    public long startTime;
    /**
     * Waterfall entries from the config's "data" array; each object gives "plat", "sort" (the
     * price that loadNextAd discounts and compares), "id" (the slot id) and "token".
     */
    public JSONArray adList;
    /**
     * Bidding entries from the config's "bid" array, with the same fields; requestLoopTask issues
     * all of them without a concurrency limit.
     */
    public JSONArray bidList;
    /**
     * Read from "lns"; when it is 0 and SdkCommon.sdkVersionCodeValue is also 0, "gdt" entries are
     * skipped in both lists.
     */
    public int sortMode = 1;
    /**
     * Highest number of waterfall loads kept pending at once; read from "con", and any value below
     * 1 is turned into 6.
     */
    public int concurrency = 6;
    /**
     * Read from "mId" as parts of 10000. loadNextAd scales floors by (10000 - mId) / 10000, and
     * biddingResult divides prices by the same factor. With 1000, a floor of 500 becomes 450, and
     * a winning 450 is reported as 500. Zero means no scaling and also makes getEcpm return 0.
     */
    public int bidDiscount;
    /**
     * Set by noFillTask. Together with callbackTimedOut, which bidTimeoutTask sets, it decides
     * when a stored error may be sent, so such an error goes out only after both tasks have run.
     */
    public boolean requestFinished;
    /**
     * Exclusive end of the waterfall entries that may still be requested. It starts as the length
     * of adList and is cut to requestIndex - 1 when the waterfall stops early, which also
     * satisfies onLoad's requestIndex >= maxIndex check.
     */
    public int maxIndex;
    /**
     * Index of the next waterfall entry to request; loadNextAd advances it before loading each
     * entry, so later calls resume from here.
     */
    public int requestIndex;
    public int bidCount;
    /**
     * Platform key of the best fill so far, and "" after initData. The load callbacks ignore
     * answers while it equals "destroy". Together with currentId, it selects the map entry that
     * every getter and binder reads.
     */
    public String currentPlatform;
    /**
     * Slot id of the best fill. It is the key into gdtAds, ksAds or qmAds, and the entry that
     * biddingResult treats as the winner.
     */
    public String currentId;
    /**
     * Whether the best fill came from the bidding list; it is passed to gdt loss notices.
     */
    public boolean currentBidding;
    /**
     * Best price so far, where -1 means no fill; onLoad, the timeouts and the no-fill checks all
     * branch on whether it is negative.
     */
    public int ecpm = -1;
    /**
     * Previous best, shifted here from the current* fields whenever a strictly higher price
     * arrives; lastEcpm becomes the price given to the winner's notifyWin.
     */
    public String lastPlatform;
    public int lastEcpm;
    public String lastId;
    public boolean lastBidding;
    /**
     * Per-platform ad wrappers keyed by slot id and filled by the load tasks; a second load of the
     * same slot id replaces the earlier entry.
     */
    public Map<String, GdtAdHolder> gdtAds = new HashMap();
    public Map<String, KsAdController> ksAds = new HashMap();
    public Map<String, HailiangAdapter> qmAds = new HashMap();
    public String errorCode;
    public String errorMessage;
    /**
     * Waterfall loads issued but not yet answered. countPending raises it and loadResults lowers
     * it, both under the lock on this object, because the two sides run on different threads.
     */
    public int pendingCount;
    /**
     * Same count for bidding loads, lowered in biddingResults.
     */
    public int pendingBiddingCount;
    /**
     * One-shot guard set by the first onLoad or onError that gets through, so later answers,
     * timeouts and errors never reach the caller a second time.
     */
    public boolean resultDispatched;
    /**
     * Delay before loadTimeoutTask; read from "load", with values below 100 replaced by 5000.
     * loadAd arms the timeout after any cached config is parsed but before the network reply
     * arrives, so a freshly fetched value takes effect only on a later load.
     */
    public int loadTimeoutMs = 5000;
    /**
     * Worker-thread handler made in initData; requestTask, requestLoopTask and the follow-up
     * loadNextAd calls run on it.
     */
    public Handler handler;
    /**
     * Set by loadTimeoutTask; it makes onLoad skip its completion checks, and it makes loadResults
     * and biddingResults drop further answers.
     */
    public boolean loadTimedOut = false;
    public boolean biddingReported;
    /**
     * Set by bidTimeoutTask and read together with requestFinished.
     */
    public boolean callbackTimedOut;
    /**
     * Index of the next bidding entry; it is advanced before each entry, so a repeated
     * requestLoopTask never issues an entry twice.
     */
    public int requestCursor;
    public boolean videoSoundEnabled = true;
    /**
     * Position of the gdt ad logo, passed to bindAdToView in transformView; it stays null unless
     * setAdLogoLayoutParams is called.
     */
    public FrameLayout.LayoutParams logoLayoutParams;

    /**
     * When false, gdt auto-play is muted, and ks videos receive it as their sound flag; it only
     * affects players created by a later bindMediaView.
     */
    public CJRenderNative setVideoSound(boolean enable) {
        this.videoSoundEnabled = enable;
        return this;
    }

    /**
     * Funnel for the final result. onLoad goes on only once nothing is pending and every waterfall
     * and bidding entry has been issued, or once loadTimedOut is set; with one bid still pending
     * it returns, and that bid's callback calls it again. A pass with no fill becomes onError with
     * CJ-10004. The caller is notified on the main thread, after biddingResult has sent the win
     * and loss notices.
     */
    public CJRenderListener innerListener = new CJRenderListener() {
        @Override
        public void onLoad() {
            if (!(pendingBiddingCount <= 0 && pendingCount <= 0) && !loadTimedOut)
                return;
            if (!(requestIndex >= maxIndex && requestCursor >= bidCount) && !loadTimedOut)
                return;
            if (resultDispatched)
                return;
            if (ecpm < 0) {
                errorCode = "CJ-10004";
                errorMessage = "广告填充失败，请稍后尝试~";
                innerListener.onError("CJ-10004", "广告填充失败，请稍后尝试~");
                return;
            }
            // The flag is set before posting, so a second onLoad or onError that arrives before
            // the post runs is already blocked.
            resultDispatched = true;
            SdkCommon.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    biddingResult();
                    if (listener != null)
                        listener.onLoad();
                }
            });
        }

        // Shares resultDispatched with onLoad, so only the first of the two reaches the caller;
        // biddingResult still runs here, possibly with ecpm at -1.
        @Override
        public void onError(final String code, final String message) {
            if (resultDispatched)
                return;
            resultDispatched = true;
            SdkCommon.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    biddingResult();
                    if (listener != null)
                        listener.onError(code, message);
                }
            });
        }

        // Show and click are forwarded on the main thread without a one-shot guard; the gdt load
        // task hands this listener to GdtAdListener, so gdt events can arrive here.
        @Override
        public void onShow() {
            SdkCommon.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onShow();
                }
            });
        }

        @Override
        public void onClick() {
            SdkCommon.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onClick();
                }
            });
        }
    };

    /**
     * Maps the winner's platform material type to 1, 2 or 3, with 1 as the default. For example,
     * gdt type 3 gives 2 and type 2 gives 3; qm 4 or 9 gives 3; ks 3 or 5 gives 2, and ks 1 gives
     * 3. The raw platform value is logged. Like every getter here, it must follow a successful
     * load: if currentId is not a key of the winner's map, get returns null and the call throws.
     */
    public int getAdType() {
        int adType = 1;
        int patternType = 0;
        switch (currentPlatform) {
            case "gdt":
                patternType = gdtAds.get(currentId).adData.getAdPatternType();
                if (patternType == 4 || patternType == 1) {
                    adType = 1;
                } else if (patternType == 3) {
                    adType = 2;
                } else if (patternType == 2) {
                    adType = 3;
                } else {
                    adType = 1;
                }
                break;
            case "qm":
                patternType = qmAds.get(currentId).adObject.getMaterialType();
                if (patternType == 3) {
                    adType = 2;
                } else if (patternType == 4 || patternType == 9) {
                    adType = 3;
                } else {
                    adType = 1;
                }
                break;
            case "ks":
                patternType = ksAds.get(currentId).nativeAd.getMaterialType();
                if (patternType == 2) {
                    adType = 1;
                } else if (patternType == 3 || patternType == 5) {
                    adType = 2;
                } else if (patternType == 1) {
                    adType = 3;
                } else {
                    adType = 1;
                }
                break;
        }
        AdDebugLog.debug("renderNative", "adtype：" + patternType);
        return adType;
    }

    /**
     * For ks, the title is the app name when the interaction type is 1 and the product name
     * otherwise; the other platforms give their own title.
     */
    public String getTitle() {
        String title = "";
        switch (currentPlatform) {
            case "gdt":
                title = gdtAds.get(currentId).adData.getTitle();
                break;
            case "qm":
                title = qmAds.get(currentId).adObject.getTitle();
                break;
            case "ks":
                KsNativeAd nativeAd = ksAds.get(currentId).nativeAd;
                if (nativeAd.getInteractionType() == 1) {
                    title = nativeAd.getAppName();
                } else {
                    title = nativeAd.getProductName();
                }
                break;
        }
        return title;
    }

    public String getDesc() {
        String desc = "";
        switch (currentPlatform) {
            case "gdt":
                desc = gdtAds.get(currentId).adData.getDesc();
                break;
            case "qm":
                desc = qmAds.get(currentId).adObject.getDesc();
                break;
            case "ks":
                desc = ksAds.get(currentId).nativeAd.getAdDescription();
                break;
        }
        return desc;
    }

    /**
     * Only gdt reports a download progress; every other platform gives 0.
     */
    public int getDownProgress() {
        int progress = 0;
        switch (currentPlatform) {
            case "gdt":
                progress = gdtAds.get(currentId).adData.getProgress();
                break;
            case "ks":
                break;
            default:
                break;
        }
        return progress;
    }

    /**
     * gdt takes the app name from its MIIT info only when that object exists, so a gdt ad without
     * it yields "".
     */
    public String getAppName() {
        String appName = "";
        switch (currentPlatform) {
            case "gdt":
                if (gdtAds.get(currentId).adData.getAppMiitInfo() != null)
                    appName = gdtAds.get(currentId).adData.getAppMiitInfo().getAppName();
                break;
            case "qm":
                appName = qmAds.get(currentId).adObject.getAppName();
                break;
            case "ks":
                appName = ksAds.get(currentId).nativeAd.getAppName();
                break;
        }
        return appName;
    }

    /**
     * qm supplies no button text, so a fixed label is picked: one label for interaction type 1 and
     * a download label for any other type.
     */
    public String getButtonText() {
        String buttonText = "";
        switch (currentPlatform) {
            case "gdt":
                buttonText = gdtAds.get(currentId).adData.getButtonText();
                break;
            case "qm":
                if (qmAds.get(currentId).adObject.getInteractionType() == 1)
                    buttonText = "去查看";
                else
                    buttonText = "下载";
                break;
            case "ks":
                buttonText = ksAds.get(currentId).nativeAd.getActionDescription();
                break;
        }
        return buttonText;
    }

    public String getAppIconUrl() {
        String iconUrl = "";
        switch (currentPlatform) {
            case "gdt":
                iconUrl = gdtAds.get(currentId).adData.getIconUrl();
                break;
            case "qm":
                iconUrl = qmAds.get(currentId).adObject.getAppLogoUrl();
                break;
            case "ks":
                iconUrl = ksAds.get(currentId).nativeAd.getAppIconUrl();
                break;
        }
        return iconUrl;
    }

    /**
     * Logo of the ad source; gdt has no such value here and gives "", while ks reads the logo at
     * index 0.
     */
    public String getIconUrl() {
        String iconUrl = "";
        switch (currentPlatform) {
            case "gdt":
                break;
            case "qm":
                iconUrl = qmAds.get(currentId).adObject.getQMLogo();
                break;
            case "ks":
                iconUrl = ksAds.get(currentId).nativeAd.getAdSourceLogoUrl(0);
                break;
        }
        return iconUrl;
    }

    /**
     * Returns the first image only: qm and ks read element 0 of their lists, which throws on an
     * empty list, while gdt has a single-image getter.
     */
    public String getImgUrl() {
        String imgUrl = "";
        switch (currentPlatform) {
            case "gdt":
                imgUrl = gdtAds.get(currentId).adData.getImgUrl();
                break;
            case "qm":
                imgUrl = qmAds.get(currentId).adObject.getImageUrls().get(0);
                break;
            case "ks":
                imgUrl = ksAds.get(currentId).nativeAd.getImageList().get(0).getImageUrl();
                break;
        }
        return imgUrl;
    }

    /**
     * Returns null when the platform is unknown or when a ks ad has no images. ks image URLs are
     * gathered into a new list, while gdt and qm return whatever their platform getter returns.
     */
    public List<String> getImageList() {
        List<String> imageList = null;
        switch (currentPlatform) {
            case "gdt":
                imageList = gdtAds.get(currentId).adData.getImgList();
                break;
            case "qm":
                imageList = qmAds.get(currentId).adObject.getImageUrls();
                break;
            case "ks":
                if (ksAds.get(currentId).nativeAd.getImageList().size() > 0) {
                    imageList = new ArrayList<>();
                    for (KsImage image : ksAds.get(currentId).nativeAd.getImageList()) {
                        imageList.add(image.getImageUrl());
                    }
                }
                break;
        }
        return imageList;
    }

    /**
     * Must be called before transformView for the gdt logo position to apply.
     */
    public void setAdLogoLayoutParams(FrameLayout.LayoutParams params) {
        this.logoLayoutParams = params;
    }

    /**
     * Binds the caller's layout to the winning ad for tracking and returns the view to place on
     * screen. The layout is first detached from any parent, because a View that already has a
     * parent cannot be added to another ViewGroup. gdt wraps the layout in a NativeAdContainer and
     * returns that container; qm and ks register listeners on the layout itself, report show and
     * click, and return it.
     */
    public View transformView(Activity activity, final ViewGroup viewGroup, List<View> list) {
        View adView = null;
        switch (currentPlatform) {
            case "gdt":
                NativeAdContainer container = new NativeAdContainer(activity);
                if (viewGroup.getParent() != null) {
                    ((ViewGroup) viewGroup.getParent()).removeView(viewGroup);
                }
                // The layout becomes the container's only child, and that container is what gdt's
                // bindAdToView registers.
                container.addView(viewGroup);
                gdtAds.get(currentId).adData.bindAdToView(activity, container, logoLayoutParams, list);
                adView = container;
                break;
            case "qm":
                if (viewGroup.getParent() != null) {
                    ((ViewGroup) viewGroup.getParent()).removeView(viewGroup);
                }
                qmAds.get(currentId).adObject.bindEvent(viewGroup, list, new IMultiAdObject.ADEventListener() {
                    @Override
                    public void onADExposed() {
                        // The report uses the stored ecpm and bidDiscount as they are, and the
                        // caller's listener is called directly, not posted through innerListener.
                        AdReporter.reportShow(context, advertId, "qm", currentId, ecpm, bidDiscount, "", requestId);
                        if (listener != null)
                            listener.onShow();
                    }

                    @Override
                    public void onAdFailed(String pS) {
                    }

                    @Override
                    public void onAdClick() {
                        AdReporter.reportClick(context, advertId, "qm", currentId, ecpm, bidDiscount, "", requestId);
                        if (listener != null)
                            listener.onClick();
                    }
                });
                adView = viewGroup;
                break;
            case "ks":
                if (viewGroup.getParent() != null) {
                    ((ViewGroup) viewGroup.getParent()).removeView(viewGroup);
                }
                ksAds.get(currentId).nativeAd.registerViewForInteraction(activity, viewGroup, list, new KsNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                        AdReporter.reportClick(context, advertId, "ks", currentId, ecpm, bidDiscount, "", requestId);
                        if (listener != null)
                            listener.onClick();
                    }

                    @Override
                    public void onAdShow(KsNativeAd ksNativeAd) {
                        AdReporter.reportShow(context, advertId, "ks", currentId, ecpm, bidDiscount, "", requestId);
                        if (listener != null)
                            listener.onShow();
                    }

                    @Override
                    public void onDownloadTipsDialogShow() {

                    }

                    @Override
                    public void onDownloadTipsDialogDismiss() {

                    }

                    @Override
                    public boolean handleDownloadDialog(DialogInterface.OnClickListener clickListener) {
                        return false;
                    }
                });
                adView = viewGroup;
                break;
        }
        return adView;
    }

    /**
     * Appends the winning ad's video player to viewGroup and forwards its playback events to
     * mediaListener, which may be null.
     */
    public void bindMediaView(Activity activity, final ViewGroup viewGroup, final CJMediaListener mediaListener) {
        switch (currentPlatform) {
            case "gdt":
                final MediaView mediaView = new MediaView(activity);
                viewGroup.addView(mediaView);
                // The auto-play mute flag is the inverse of videoSoundEnabled, so sound on means
                // not muted; the detail page is disabled, and playback always starts
                // automatically.
                VideoOption videoOption = new VideoOption.Builder()
                        .setAutoPlayMuted(!videoSoundEnabled)
                        .setDetailPageMuted(false)
                        .setEnableDetailPage(false)
                        .setNeedCoverImage(true)
                        .setNeedProgressBar(false)
                        .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS)
                        .build();
                gdtAds.get(currentId).adData.bindMediaView(mediaView, videoOption, new NativeADMediaListener() {
                    @Override
                    public void onVideoInit() {
                        if (mediaListener != null)
                            mediaListener.onVideoInit();
                    }

                    @Override
                    public void onVideoLoading() {
                        if (mediaListener != null)
                            mediaListener.onVideoLoading();
                    }

                    @Override
                    public void onVideoReady() {
                        if (mediaListener != null)
                            mediaListener.onVideoReady();
                    }

                    @Override
                    public void onVideoStart() {
                        if (mediaListener != null)
                            mediaListener.onVideoStart();
                    }

                    @Override
                    public void onVideoPause() {
                        if (mediaListener != null)
                            mediaListener.onVideoPause();
                    }

                    @Override
                    public void onVideoResume() {
                        if (mediaListener != null)
                            mediaListener.onVideoResume();
                    }

                    @Override
                    public void onVideoCompleted() {
                        if (mediaListener != null)
                            mediaListener.onVideoCompleted();
                    }

                    @Override
                    public void onVideoStop() {
                        if (mediaListener != null)
                            mediaListener.onVideoStop();
                    }

                    @Override
                    public void onVideoError(AdError adError) {
                        if (mediaListener != null)
                            mediaListener.onVideoError(adError.getErrorCode() + "", adError.getErrorMsg());
                    }

                    @Override
                    public void onVideoLoaded(int i) {
                        if (mediaListener != null)
                            mediaListener.onVideoLoaded(i);
                    }

                    @Override
                    public void onVideoClicked() {
                        if (mediaListener != null)
                            mediaListener.onVideoInit();
                    }
                });
                // 开始广点通视频的播放
                gdtAds.get(currentId).adData.startVideo();
                break;
            case "ks":
                KsAdVideoPlayConfig videoPlayConfig = new KsAdVideoPlayConfig.Builder()
                        .videoSoundEnable(videoSoundEnabled)
                        .build();
                // getVideoView may return null, in which case nothing is added but the play
                // listener is still set; a returned view is first detached from any old parent.
                final View ksVideoView = ksAds.get(currentId).nativeAd.getVideoView(activity, videoPlayConfig);
                if (ksVideoView != null) {
                    if (ksVideoView.getParent() != null) {
                        ((ViewGroup) ksVideoView.getParent()).removeView(ksVideoView);
                    }
                    viewGroup.addView(ksVideoView);
                }
                ksAds.get(currentId).nativeAd.setVideoPlayListener(new KsNativeAd.VideoPlayListener() {
                    @Override
                    public void onVideoPlayStart() {
                        if (mediaListener != null)
                            mediaListener.onVideoStart();
                    }

                    @Override
                    public void onVideoPlayPause() {
                        if (mediaListener != null)
                            mediaListener.onVideoPause();
                    }

                    @Override
                    public void onVideoPlayResume() {
                        if (mediaListener != null)
                            mediaListener.onVideoResume();
                    }

                    @Override
                    public void onVideoPlayComplete() {
                        if (mediaListener != null)
                            mediaListener.onVideoCompleted();
                    }

                    @Override
                    public void onVideoPlayError(int i, int i1) {
                        // ks reports errors as two ints, which become the code and message
                        // strings.
                        if (mediaListener != null)
                            mediaListener.onVideoError(i + "", i1 + "");
                    }

                    @Override
                    public void onVideoPlayReady() {
                        if (mediaListener != null)
                            mediaListener.onVideoReady();
                    }
                });
                break;
            case "qm":
                // The qm view is added to the group only after its state listener is set.
                View qmVideoView = qmAds.get(currentId).adObject.getVideoView(activity);
                qmAds.get(currentId).adObject.setOnMediaStateListener(new IMultiAdObject.MediaStateListener() {

                    @Override
                    public void onVideoReady() {
                        if (mediaListener != null)
                            mediaListener.onVideoReady();
                    }

                    @Override
                    public void onVideoStart() {
                        if (mediaListener != null)
                            mediaListener.onVideoStart();
                    }

                    @Override
                    public void onVideoPause() {
                        if (mediaListener != null)
                            mediaListener.onVideoPause();
                    }

                    @Override
                    public void onVideoResume() {
                        if (mediaListener != null)
                            mediaListener.onVideoResume();
                    }

                    @Override
                    public void onVideoCompleted() {
                        if (mediaListener != null)
                            mediaListener.onVideoCompleted();
                    }

                    @Override
                    public void onVideoStop() {
                        if (mediaListener != null)
                            mediaListener.onVideoStop();
                    }
                });
                viewGroup.addView(qmVideoView);
                break;
        }
    }

    /**
     * Runs loadTimeoutMs after loadAd. Setting loadTimedOut makes onLoad skip its pending and
     * index checks, so any fill already held is delivered at once; with no fill, the caller gets
     * CJ-10008. Later load answers are then dropped by the result callbacks.
     */
    public Runnable loadTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (resultDispatched)
                return;
            loadTimedOut = true;
            if (ecpm >= 0) {
                innerListener.onLoad();
            } else {
                errorCode = "CJ-10008";
                errorMessage = "加载超时";
                innerListener.onError("CJ-10008", "加载超时");
            }
        }
    };

    /**
     * The callbacks handed to this load's platform loads. initData makes new ones for each load,
     * so answers still owed to an earlier load are dropped before they reach loadResults or
     * biddingResults.
     */
    public AdLoadCallback loadListener, biddingListener;
    /**
     * Counter of loads. initData raises it and wraps both result callbacks with it, and loadAd
     * wraps its HTTP callback with it too.
     */
    public final LoadRound loadRound = new LoadRound();

    /**
     * Waterfall answers. A success replaces the winner only for a strictly higher price: with ecpm
     * at 300, a reply of 300 changes nothing, while 450 moves the 300 fill into the last* fields
     * and marks the winner as non-bidding.
     */
    public final AdLoadCallback loadResults = new AdLoadCallback() {
        @Override
        public void onSuccess(String appId, String events, int ecpm_bf) {
            StringUtil.logEvent(appId, "-", events, "renderNative-loadSuccess");
            if (currentPlatform.equals("destroy"))
                return;
            synchronized (CJRenderNative.this) { pendingCount--; }
            if (loadTimedOut || resultDispatched)
                return;
            if (ecpm_bf > ecpm) {
                lastPlatform = currentPlatform;
                lastEcpm = ecpm;
                lastBidding = currentBidding;
                currentBidding = false;
                lastId = currentId;

                ecpm = ecpm_bf;
                currentPlatform = appId;
                currentId = events;
            }
            // When the last pending waterfall load answers, maxIndex is cut to requestIndex - 1,
            // so no further waterfall entries are requested and onLoad's index check passes.
            if (pendingCount <= 0) {
                maxIndex = requestIndex - 1;
                innerListener.onLoad();
            }
        }

        // A failed waterfall load either finishes the load (nothing pending, all entries issued, a
        // fill held) or posts loadNextAd for one more entry on the worker handler, so each failure
        // is replaced by the next entry in the list.
        @Override
        public void onError(String s, String s1) {
            if (currentPlatform.equals("destroy"))
                return;
            synchronized (CJRenderNative.this) { pendingCount--; }
            if (loadTimedOut)
                return;
            if (pendingCount <= 0 && requestIndex >= maxIndex && ecpm >= 0) {
                innerListener.onLoad();
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadNextAd(adList, requestIndex, 1);
                    }
                });
            }
        }
    };
    /**
     * Same as loadResults for bidding loads, except that the winner is marked as bidding and
     * progress is rechecked through requestLoopTask.
     */
    public final AdLoadCallback biddingResults = new AdLoadCallback() {
        // Here the pending count is lowered before the "destroy" check. requestLoopTask issues
        // every remaining bid in one run, so a re-post mostly just reaches its closing no-fill
        // check.
        @Override
        public void onSuccess(String appId, String events, int ecpm_bf) {
            StringUtil.logEvent(appId, "-", events, "renderNative-loadSuccess");
            synchronized (CJRenderNative.this) { pendingBiddingCount--; }
            if (currentPlatform.equals("destroy"))
                return;
            if (loadTimedOut || resultDispatched)
                return;
            if (ecpm_bf > ecpm) {
                lastPlatform = currentPlatform;
                lastEcpm = ecpm;
                lastBidding = currentBidding;
                currentBidding = true;
                lastId = currentId;

                ecpm = ecpm_bf;
                currentPlatform = appId;
                currentId = events;
            }
            if (pendingBiddingCount <= 0) {
                innerListener.onLoad();
            } else {
                handler.post(requestLoopTask);
            }
        }

        @Override
        public void onError(String s, String s1) {
            synchronized (CJRenderNative.this) { pendingBiddingCount--; }
            if (currentPlatform.equals("destroy"))
                return;
            if (loadTimedOut)
                return;
            // A failed bid finishes the load only when no bids are pending and a fill is held;
            // onLoad itself still checks the waterfall side.
            if (pendingBiddingCount <= 0 && ecpm >= 0) {
                innerListener.onLoad();
            } else {
                handler.post(requestLoopTask);
            }
        }
    };

    /**
     * The pending count is raised here, on the calling thread, before the task is posted to the
     * main thread, so loadNextAd's concurrency check and the completion checks already see this
     * load.
     */
    public final void loadQmAd(String str, int prices, boolean isBidding, AdLoadCallback callback) {
        countPending(isBidding);
        SdkCommon.mainHandler.post(new QmLoadTask(this, str, isBidding, prices, callback));
    }

    public final void loadKsAd(String str, String appId, int prices, boolean isBidding, AdLoadCallback callback) {
        countPending(isBidding);
        SdkCommon.mainHandler.post(new KsLoadTask(this, str, isBidding, appId, prices, callback));
    }

    public final void loadGdtAd(String id, int prices, boolean isBidding, AdLoadCallback callback) {
        countPending(isBidding);
        SdkCommon.mainHandler.post(new GdtLoadTask(this, id, isBidding, prices, callback));
    }

    /**
     * Synchronized on this object, the same lock the result callbacks use to lower the counts.
     */
    public final synchronized void countPending(boolean isBidding) {
        if (isBidding) {
            pendingBiddingCount++;
        } else {
            pendingCount++;
        }
    }

    /**
     * On the error paths, this task is posted just before noFillTask. Run first, it finds
     * requestFinished unset and returns; noFillTask then sees both flags and sends the error if no
     * fill exists. When noFillTask has run first, this task sends errorCode and errorMessage
     * itself, unless a result has already gone out.
     */
    public Runnable bidTimeoutTask = new Runnable() {
        @Override
        public void run() {
            callbackTimedOut = true;
            if (!requestFinished || !callbackTimedOut || resultDispatched) {
                return;
            }
            innerListener.onError(errorCode, errorMessage);
        }
    };

    /**
     * Starts the waterfall with up to concurrency entries from requestIndex.
     */
    public Runnable requestTask = new Runnable() {
        @Override
        public void run() {
            loadNextAd(adList, requestIndex, concurrency);
        }
    };

    /**
     * Issues every remaining bidding entry in one pass, without a concurrency limit, all through
     * biddingListener. A "plat" such as "gdt-2" is cut at the first dash to "gdt", while a dash at
     * position 0 is kept. Each platform loads only when the id is not empty and its SdkCommon flag
     * holds: isInitDone for gdt, isEnabled for qm and isDebugMode for ks. Other entries are logged
     * and skipped. Bidding prices are passed without the discount.
     */
    public Runnable requestLoopTask = new Runnable() {
        @Override
        public void run() {
            JSONArray bids = bidList;
            int index = requestCursor;
            if (context == null) {
                errorCode = "CJ-10006";
                errorMessage = "Context为null";
                SdkCommon.mainHandler.post(noFillTask);
                return;
            }
            while (index < bidCount) {
                JSONObject object = bids.optJSONObject(index);
                // The cursor moves past this entry before it is loaded, so a later run of this
                // task resumes after it.
                index = requestCursor = index + 1;
                String platform = object.optString("plat");
                int leastPrices = object.optInt("sort");
                String adId = object.optString("id");
                int dashIndex = platform.indexOf("-");
                if (dashIndex > 0) {
                    platform = platform.substring(0, platform.indexOf("-"));
                }
                String appId = object.optString("token");
                String skipReason;
                switch (platform) {
                    case "gdt":
                        if (sortMode == 0 && SdkCommon.sdkVersionCodeValue == 0) {
                            skipReason = "无手机卡，跳过";
                        } else if (!TextUtils.isEmpty(adId) && SdkCommon.isInitDone) {
                            loadGdtAd(adId.trim(), leastPrices, true, biddingListener);
                            continue;
                        } else {
                            skipReason = "未初始化，跳过";
                        }
                        break;
                    case "qm":
                        if (!TextUtils.isEmpty(adId) && SdkCommon.isEnabled) {
                            loadQmAd(adId.trim(), leastPrices, true, biddingListener);
                            continue;
                        }
                        skipReason = "未初始化，跳过";
                        break;
                    case "ks":
                        if (!TextUtils.isEmpty(adId) && SdkCommon.isDebugMode) {
                            loadKsAd(adId.trim(), appId, leastPrices, true, biddingListener);
                            continue;
                        }
                        skipReason = "未初始化，跳过";
                        break;
                    default:
                        StringUtil.logMessage("renderNative----", platform, "不在正规渠道内，请联系广告商且提供log日志");
                        continue;
                }
                StringUtil.logMessage("renderNative----", platform, skipReason);
            }
            // With no bids pending and no fill, noFillTask is posted; it sends the error only once
            // bidTimeoutTask has also run, so pending waterfall loads are not cut short here.
            if (pendingBiddingCount <= 0 && ecpm < 0) {
                errorCode = "CJ-10004";
                errorMessage = "广告填充失败，请稍后尝试~";
                SdkCommon.mainHandler.post(noFillTask);
            }
        }
    };

    /**
     * Marks the request side as finished. If bidTimeoutTask has already run and no fill exists, it
     * sends the stored error; innerListener.onError ignores that error when a result has already
     * gone out.
     */
    public Runnable noFillTask = new Runnable() {
        @Override
        public void run() {
            requestFinished = true;
            if (!requestFinished || !callbackTimedOut) {
                return;
            }
            if (ecpm < 0) {
                innerListener.onError(errorCode, errorMessage);
            }
        }
    };

    /**
     * Resets the per-load counters, indexes, flags and winner before each loadAd. lastPlatform,
     * lastId, lastBidding, the ad maps and the last error are left as they were.
     */
    public void initData() {
        bidDiscount = 0;
        currentId = "";
        currentPlatform = "";
        requestId = "";
        lastEcpm = -1;

        bidCount = 0;
        maxIndex = 0;
        currentBidding = false;
        requestIndex = 0;
        pendingCount = 0;
        pendingBiddingCount = 0;
        requestFinished = false;
        biddingReported = false;
        callbackTimedOut = false;
        ecpm = -1;
        requestCursor = 0;
        resultDispatched = false;
        loadTimedOut = false;
        loadRound.current++;
        loadListener = loadRound.wrap(loadResults);
        biddingListener = loadRound.wrap(biddingResults);

        // HandlerThread.getLooper returns null until the thread is started, so the shared worker
        // thread is started by the first load that finds it idle.
        if (SdkCommon.workerThread.getLooper() == null) {
            SdkCommon.workerThread.start();
        }
        handler = new Handler(SdkCommon.workerThread.getLooper());
    }

    /**
     * initData must come first, because handleAdResponse posts to the handler created there. A
     * cached config drives the load at once, and the fetched config only refreshes the cache; with
     * no cache, the fetched config drives the load and is then cached. So the first call loads
     * from the network, and later calls use the config saved last time.
     */
    public void loadAd(Context context, String str, CJRenderListener interactionListener) {
        this.listener = interactionListener;
        this.context = context;
        this.advertId = str;
        initData();
        startTime = System.currentTimeMillis();

        AdDebugLog.info("开始调用RenderNative", str);

        // 有缓存时先使用缓存数据
        String cacheData = AdDebugLog.getCache(context, "ad" + str);
        if (!cacheData.equals(""))
            handleAdResponse(AdDebugLog.getCache(context, "ad" + str), "");

        // Cancels a timeout still pending from an earlier load before arming the new one.
        SdkCommon.mainHandler.removeCallbacks(loadTimeoutTask);
        SdkCommon.mainHandler.postDelayed(loadTimeoutTask, loadTimeoutMs);

        Map<String, Object> requestParams = new HashMap();
        requestParams.put("appKey", SdkCommon.channelId);
        requestParams.put("advertId", str);
        AdReporter.post(context, "https://api.example/ad/map", requestParams, loadRound.wrap(new HttpCallback() {
            @Override
            public void onSuccess(String responseString) {
                // The cache is read again here, so the fetched config is used only when nothing
                // was cached. Its requestId is a fresh SdkCommon.randomId(), while a cached config
                // keeps its stored "rId".
                if (AdDebugLog.getCache(context, "ad" + advertId).equals("")) {
                    handleAdResponse(responseString, SdkCommon.randomId());
                }
                AdDebugLog.putCache(context, "ad" + advertId, responseString);
            }

            @Override
            public void onFailure(final IOException e) {
                // A network failure is reported only when there is no cache, since a cached config
                // has already started loading; bidTimeoutTask and then noFillTask carry CJ-10001
                // to the caller.
                if (AdDebugLog.getCache(context, "ad" + advertId).equals("")) {
                    errorCode = "CJ-10001";
                    errorMessage = "网络状态较差，请稍后重试~";
                    SdkCommon.mainHandler.post(bidTimeoutTask);

                    SdkCommon.mainHandler.post(noFillTask);
                }
            }
        }));
    }

    /**
     * Parses a config and starts loading. Nothing loads unless SdkCommon.isSandbox is true;
     * otherwise the error is CJ-10005. A "code" other than 1 becomes "CJ-" plus that code (3 gives
     * "CJ-3") with the server's message, and bad JSON gives CJ-10002. Each error path posts
     * bidTimeoutTask and then noFillTask, so the error reaches the caller. A missing "data" or
     * "bid" array counts as length 0, so that side issues nothing.
     */
    public final void handleAdResponse(String responeString, String cacheId) {
        if (!SdkCommon.isSandbox) {
            errorCode = "CJ-10005";
            errorMessage = "请检查初始化是否成功";
            SdkCommon.mainHandler.post(bidTimeoutTask);
            SdkCommon.mainHandler.post(noFillTask);
            return;
        }
        try {
            JSONObject result = new JSONObject(responeString);
            int respondCode = result.optInt("code");
            String respondText = result.optString("message");
            if (respondCode != 1) {
                AdDebugLog.debug("http-code", respondCode + "--" + respondText);
                errorCode = "CJ-" + respondCode;
                errorMessage = respondText;
                SdkCommon.mainHandler.post(bidTimeoutTask);
                SdkCommon.mainHandler.post(noFillTask);
                return;
            }
            adList = result.optJSONArray("data");
            bidList = result.optJSONArray("bid");
            if (cacheId.equals(""))
                requestId = result.optString("rId");
            else
                requestId = cacheId;
            concurrency = result.optInt("con");
            if (concurrency < 1)
                concurrency = 6;
            sortMode = result.optInt("lns");
            bidDiscount = result.optInt("mId");
            loadTimeoutMs = result.optInt("load");
            if (loadTimeoutMs < 100)
                loadTimeoutMs = 5000;

            this.maxIndex = adList == null ? 0 : adList.length();
            this.bidCount = bidList != null ? bidList.length() : 0;

            AdDebugLog.info("renderNative-http", requestId + "-" + concurrency);

            // When SdkCommon.initStatus is 1, both tasks wait 200 ms; both run on the same worker
            // handler in posting order, so the waterfall starts before the bids.
            if (SdkCommon.initStatus == 1) {
                AdDebugLog.debug("renderNative", "waitInit");
                handler.postDelayed(requestTask, 200);
                handler.postDelayed(requestLoopTask, 200);
            } else {
                handler.post(requestTask);
                handler.post(requestLoopTask);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            errorCode = "CJ-10002";
            errorMessage = "数据解析失败";
            SdkCommon.mainHandler.post(bidTimeoutTask);
            SdkCommon.mainHandler.post(noFillTask);
        }
    }

    /**
     * Requests waterfall entries from startIndex until requestCount loads are issued, the list end
     * at maxIndex is reached, or concurrency loads are pending. Skipped entries raise
     * requestCount, so they do not use up the budget: with a count of 3 and entries [unknown, gdt,
     * qm, ks], the unknown one is skipped and gdt, qm and ks are all requested. Runs on the worker
     * thread.
     */
    public void loadNextAd(JSONArray adList, int startIndex, int requestCount) {
        if (context == null) {
            errorCode = "CJ-10006";
            errorMessage = "Context为null";
            SdkCommon.mainHandler.post(bidTimeoutTask);
            return;
        }
        int cursor = startIndex;
        while (cursor < startIndex + requestCount) {
            if (maxIndex - 1 < cursor) {
                break;
            }
            JSONObject object = adList.optJSONObject(cursor);
            int current = cursor;
            // requestIndex moves past the entry before it is loaded, so a failure callback that
            // posts loadNextAd starts from the following entry.
            cursor = (requestIndex = cursor + 1);
            String platform = object.optString("plat");
            int leastPrices = object.optInt("sort");
            String adId = object.optString("id");
            // As in requestLoopTask, any suffix after the first dash is dropped.
            if (platform.indexOf("-") > 0) {
                platform = platform.substring(0, platform.indexOf("-"));
            }

            // With bidDiscount 1000, a "sort" of 500 gives (10000 - 1000) * 500 / 10000 = 450. The
            // discounted value is used only in the comparison below; the load itself gets the raw
            // price.
            int leastPrice = leastPrices;
            if (bidDiscount != 0) {
                leastPrice = (int) ((10000.0 - bidDiscount) * leastPrices / 10000.0);
            }

            // When this entry's discounted floor is below the best fill, the waterfall stops here.
            // maxIndex is cut to this entry's own index, so neither this entry nor any later one
            // is requested.
            if (leastPrice < ecpm) {
                AdDebugLog.debug("renderNative", "已有更高价格：" + platform + "-" + adId);
                maxIndex = requestIndex - 1;
                // A NoFillReportTask is posted only when no waterfall load is pending.
                if (pendingCount <= 0) {
                    SdkCommon.mainHandler.post(new NoFillReportTask(this));
                }
                return;
            }

            String appId = object.optString("token");
            switch (platform) {
                // 广点通
                case "gdt":
                    if (sortMode == 0 && SdkCommon.sdkVersionCodeValue == 0) {
                        // 无手机卡，不加载
                        requestCount++;
                        StringUtil.logMessage("renderNative----", platform, "无手机卡，跳过");
                    } else if (!TextUtils.isEmpty(adId) && SdkCommon.isInitDone) {
                        loadGdtAd(adId.trim(), leastPrices, false, loadListener);
                    } else {
                        requestCount++;
                        StringUtil.logMessage("renderNative----", platform, "未初始化，跳过");
                    }
                    break;
                // 海量
                case "qm":
                    if (!TextUtils.isEmpty(adId) && SdkCommon.isEnabled) {
                        loadQmAd(adId.trim(), leastPrices, false, loadListener);
                    } else {
                        requestCount++;
                        StringUtil.logMessage("renderNative----", platform, "未初始化，跳过");
                    }
                    break;
                // 快手
                case "ks":
                    if (!TextUtils.isEmpty(adId) && SdkCommon.isDebugMode) {
                        loadKsAd(adId.trim(), appId, leastPrices, false, loadListener);
                    } else {
                        requestCount++;
                        StringUtil.logMessage("renderNative----", platform, "未初始化，跳过");
                    }
                    break;
                default:
                    requestCount++;
                    StringUtil.logMessage("renderNative----", platform, "未匹配的广告源类型");
            }
            if (this.pendingCount >= this.concurrency)
                return;
        }
        // After the loop, nothing pending, no fill and every entry issued mean the waterfall has
        // failed; CJ-10004 is stored, and bidTimeoutTask together with noFillTask delivers it.
        if ((this.pendingCount <= 0 && this.ecpm < 0) && this.requestIndex >= this.maxIndex) {
            this.errorCode = "CJ-10004";
            this.errorMessage = "广告填充失败，请稍后尝试~";
            SdkCommon.mainHandler.post(bidTimeoutTask);
        }
    }

    /**
     * Runs once per load, just before the caller's onLoad or onError. Prices are scaled back by
     * dividing by (10000 - bidDiscount) / 10000, so with 1000, a winning 450 becomes 500. The
     * winning platform and price are saved, and the result is reported with the time elapsed since
     * loadAd. Each gdt and ks entry whose slot id equals currentId gets notifyWin with the scaled
     * previous best; every other entry gets notifyLoss with the scaled winning price. qm entries
     * get no notice.
     */
    public void biddingResult() {
        if (biddingReported)
            return;
        biddingReported = true;

        int paidEcpm = ecpm;
        int unpaidEcpm = lastEcpm;
        if (bidDiscount != 0) {
            paidEcpm = (int) (ecpm / ((10000 - bidDiscount) / 10000D));
            unpaidEcpm = (int) (lastEcpm / ((10000 - bidDiscount) / 10000D));
        }

        SdkCommon.savePrice(context, advertId, currentPlatform, paidEcpm);
        AdReporter.reportResult(this.context, this.advertId, this.bidDiscount, this.requestId, System.currentTimeMillis() - this.startTime);

        AdDebugLog.debug("renderNative", "sendTask");
        Iterator<Map.Entry<String, GdtAdHolder>> iterator = gdtAds.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, GdtAdHolder> entry = iterator.next();
            GdtAdHolder holder = entry.getValue();
            if (!entry.getKey().equals(currentId)) {
                holder.notifyLoss(paidEcpm, currentBidding, currentPlatform);
            } else {
                holder.notifyWin(unpaidEcpm);
            }
        }
        Iterator<Map.Entry<String, KsAdController>> ksIterator = ksAds.entrySet().iterator();
        while (ksIterator.hasNext()) {
            Map.Entry<String, KsAdController> entry = ksIterator.next();
            KsAdController controller = entry.getValue();
            if (!entry.getKey().equals(currentId)) {
                controller.notifyLoss(paidEcpm, currentPlatform);
            } else {
                controller.notifyWin(unpaidEcpm);
            }
        }
    }

    /**
     * Returns 0 whenever bidDiscount is 0, and otherwise the best fill's price without the scaling
     * used in biddingResult.
     */
    public int getEcpm() {
        return bidDiscount == 0 ? 0 : ecpm;
    }

    /**
     * Posted to the main thread by loadGdtAd. It registers a new holder under the slot id,
     * replacing any earlier one, copies the load's settings into it, arms a 3000 ms timeout
     * message on the holder's timeoutHandler, and requests one ad from a NativeUnifiedAD.
     * GdtAdListener receives the wrapped callback and innerListener, so results flow back to
     * loadResults or biddingResults.
     */
    static class GdtLoadTask implements Runnable {
            private final CJRenderNative owner;
            private final String slotId;
            private final boolean biddingEnabled;
            private final int sort;
            private final AdLoadCallback callback;

            GdtLoadTask(CJRenderNative owner, String slotId, boolean biddingEnabled,
                        int sort, AdLoadCallback callback) {
                this.owner = owner;
                this.slotId = slotId;
                this.biddingEnabled = biddingEnabled;
                this.sort = sort;
                this.callback = callback;
            }

            @Override
            public void run() {
                Map<String, GdtAdHolder> gdtAds = owner.gdtAds;
                GdtAdHolder holder = new GdtAdHolder();
                holder.bidding = biddingEnabled;
                gdtAds.put(slotId, holder);
                // Reads back the holder stored just above, so it is the same object.
                GdtAdHolder loader = owner.gdtAds.get(slotId);
                loader.discount = owner.bidDiscount;
                loader.price = sort;
                Context context = owner.context;
                String advertId = owner.advertId;
                String requestId = owner.requestId;
                CJRenderListener listener = owner.innerListener;
                AdLoadCallback loadCallback = loader.callback = callback;
                loader.requestId = requestId;
                loader.adStyle = 11;
                loader.tag = "renderNative";
                String loadTag = StringUtil.appendAll(new StringBuilder(), loader.tag, "-load");
                String logTag = loader.bidding ? StringUtil.join(loadTag, "-bidding") : loadTag;
                AdReporter.reportLoad("gdt", slotId, requestId);
                AdDebugLog.debug(logTag, "gdt-" + slotId);
                // 加载超时检测
                Message message = StringUtil.obtainMessage(false, loader.loadStatus, slotId);
                message.obj = slotId;
                loader.timeoutHandler.sendMessageDelayed(message, 3000L);
                loader.unifiedAd = new NativeUnifiedAD(context, slotId,
                        new GdtAdListener(loader, slotId, requestId, loadCallback, context, advertId, listener));
                loader.unifiedAd.setMinVideoDuration(10);
                loader.unifiedAd.loadData(1);
            }
        }

    /**
     * Follows the same steps for ks. The holder is initialised with SdkCommon.ksAppId, its
     * loadFlags entry for the slot starts as FALSE, and the scene is built from the slot id parsed
     * with Long.valueOf, which throws NumberFormatException for a non-numeric id.
     */
    static class KsLoadTask implements Runnable {
            private final CJRenderNative owner;
            private final String slotId;
            private final boolean biddingEnabled;
            private final String token;
            private final int sort;
            private final AdLoadCallback callback;

            KsLoadTask(CJRenderNative owner, String slotId, boolean biddingEnabled,
                       String token, int sort, AdLoadCallback callback) {
                this.owner = owner;
                this.slotId = slotId;
                this.biddingEnabled = biddingEnabled;
                this.token = token;
                this.sort = sort;
                this.callback = callback;
            }

            @Override
            public void run() {
                Map<String, KsAdController> ksAds = owner.ksAds;
                KsAdController controller = new KsAdController();
                controller.bidding = biddingEnabled;
                ksAds.put(slotId, controller);
                KsAdController loader = owner.ksAds.get(slotId);
                loader.token = token;
                loader.discount = owner.bidDiscount;
                loader.price = sort;
                Context context = owner.context;
                String requestId = owner.requestId;
                loader.init(context, SdkCommon.ksAppId);
                loader.callback = callback;
                loader.slotId = slotId;
                loader.requestId = requestId;
                loader.adStyle = 11;
                loader.tag = "renderNative";
                String loadTag = StringUtil.appendAll(new StringBuilder(), loader.tag, "-load");
                StringUtil.logLoad("ks-", slotId, loader.bidding ? StringUtil.join(loadTag, "-bidding") : loadTag);
                loader.loadFlags.put(slotId, Boolean.FALSE);
                KsScene scene = new KsScene.Builder(Long.valueOf(slotId)).build();
                AdReporter.reportLoad("ks", slotId, requestId);
                // 加载超时检测
                Message message = new Message();
                message.obj = slotId;
                loader.timeoutHandler.sendMessageDelayed(message, 3000L);
                KsAdSDK.getLoadManager().loadNativeAd(scene, new KsAdListener(loader, slotId, requestId, callback));
            }
        }

    /**
     * Follows the same steps for qm, with errorCode preset to "101". When createAdRequest returns
     * null, the load ends at once: requestState is set to TRUE, the failure is reported, and
     * callback.onError runs, so the pending count is still lowered.
     */
    static class QmLoadTask implements Runnable {
            private final CJRenderNative owner;
            private final String slotId;
            private final boolean biddingEnabled;
            private final int sort;
            private final AdLoadCallback callback;

            QmLoadTask(CJRenderNative owner, String slotId, boolean biddingEnabled,
                       int sort, AdLoadCallback callback) {
                this.owner = owner;
                this.slotId = slotId;
                this.biddingEnabled = biddingEnabled;
                this.sort = sort;
                this.callback = callback;
            }

            @Override
            public void run() {
                Map<String, HailiangAdapter> qmAds = owner.qmAds;
                HailiangAdapter adapter = new HailiangAdapter();
                adapter.bidding = biddingEnabled;
                qmAds.put(slotId, adapter);
                HailiangAdapter loader = owner.qmAds.get(slotId);
                loader.discount = owner.bidDiscount;
                loader.price = sort;
                Context context = owner.context;
                String advertId = owner.advertId;
                String requestId = owner.requestId;
                loader.slotId = slotId;
                loader.callback = callback;
                loader.advertId = advertId;
                loader.requestId = requestId;
                loader.context = context;
                loader.tag = "renderNative";
                loader.width = loader.width;
                loader.height = loader.height;
                String loadTag = StringUtil.appendAll(new StringBuilder(), loader.tag, "-load");
                loader.requestState = StringUtil.logLoad("qm-", slotId, loader.bidding ? StringUtil.join(loadTag, "-bidding") : loadTag, false);
                // 加载超时检测
                Message message = new Message();
                message.obj = slotId;
                loader.timeoutHandler.sendMessageDelayed(message, 3000L);
                AdReporter.reportLoad("qm", slotId, requestId);
                loader.errorCode = "101";
                loader.adRequest = AiClkAdManager.getInstance().createAdRequest();
                AdRequestParam param = new AdRequestParam.Builder().adslotID(slotId).adType(3)
                        .adLoadListener(new QmAdListener(loader, slotId, requestId, callback)).build();
                IMultiAdRequest adRequest = loader.adRequest;
                if (adRequest != null) {
                    adRequest.invokeADV(param);
                    return;
                }
                loader.requestState = Boolean.TRUE;
                AdReporter.reportLoadError("qm", slotId, requestId, "IMultiAdRequest=null");
                StringUtil.logEvent("qm-", slotId, "-IMultiAdRequest=null", loader.tag);
                callback.onError("qm", slotId);
            }
        }
}
