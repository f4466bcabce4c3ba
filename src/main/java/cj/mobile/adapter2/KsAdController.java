/*
 * Holds the state of one ks ad request and drives the ks SDK for it: initialising the SDK on a
 * background thread, loading a content page, showing a reward video, sending bid results back to
 * the loaded ad, and wiring feed and banner interaction listeners. Public fields such as adType,
 * biddingEnabled, bidPrice and the typed ad references are read here to pick which ad object gets
 * a bid or exposure report. A main-looper Handler turns each message carrying a key into one
 * timeout error for that key, recorded in timeoutFlags. initKsSdk stores its thread so awaitKsInit
 * can join it before the load manager is used.
 */
package cj.mobile.adapter2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cj.mobile.CJMobileAd;
import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.common.SdkCommon;
import cj.mobile.listener.CJBannerListener;
import cj.mobile.listener.CJNativeExpressListener;
import cj.mobile.listener.CJVideoContentListener;
import cj.mobile.log.AdDebugLog;
import cj.mobile.util.StringUtil;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsContentPage;
import com.kwad.sdk.api.KsCustomController;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.SdkConfig;
import com.kwad.sdk.api.model.AdExposureFailedReason;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KsAdController {
    /**
     * Per-key timeout state, true once a timeout for that key has been reported. The handler
     * unboxes the value for its key, so each key posted to timeoutHandler needs an entry here
     * first.
     */
    public Map<String, Boolean> timeoutFlags;

    public View bannerView;
    public String codeId;
    /**
     * Passed as videoSoundEnable when the reward video is shown; starts as true.
     */
    public boolean enabled;
    public String appId;
    public String reportId;
    public String slotName;
    public String contentId;
    public String adChannel;
    public int basePrice;
    /**
     * Sent as the first argument of setBidEcpm and as the price in click and show reports.
     */
    public int bidPrice;
    public boolean biddingEnabled;
    /**
     * Chooses the ad reference for bid and exposure reports: 1, 3, 5 and 7 in updateBidEcpm, only
     * 1, 5 and 7 in reportExposureFailed; any other value sends nothing.
     */
    public int adType;
    /**
     * Recomputed from the activity on every showRewardVideo call.
     */
    public boolean landscape;
    /**
     * Sent as the failure code in reportAdExposureFailed; the timeout handler sets it to 0.
     */
    public int errorCode;

    public View feedView;
    public View contentView;

    public KsRewardVideoAd rewardVideoAd;
    public KsInterstitialAd interstitialAd;
    public KsSplashScreenAd splashAd;
    public KsFullScreenVideoAd fullScreenAd;
    public KsFeedAd feedAd;
    public KsNativeAd nativeAd;
    public KsDrawAd drawAd;

    public AdLoadCallback adListener;
    public int mediaId;
    public String token;
    public String userId;
    public String extend;
    public boolean loaded;
    /**
     * Banner container that KsFeedInteractionListener empties when the user dislikes the banner.
     */
    public ViewGroup adContainer;

    /**
     * 构造函数，初始化默认值
     */
    public KsAdController() {
        this.timeoutFlags = new HashMap();
        this.enabled = true;
        // Bound to the main looper, so handleMessage runs on the main thread whatever thread posts
        // the message, and timeoutFlags is touched there.
        this.timeoutHandler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                // The message's obj must be the key String; the cast fails for anything else.
                String key = (String) msg.obj;
                // A key already marked true was handled before, so a repeated message for it does
                // nothing.
                if (((Boolean) KsAdController.this.timeoutFlags.get(key))) {
                    return;
                }
                KsAdController.this.errorCode = 0;
                // The key is marked before onError is called, so a second message for the same key
                // stops at the check above.
                KsAdController.this.timeoutFlags.put(key, true);
                StringUtil.log("ks-", key, "----timeOut", KsAdController.this.reportId);
                AdReporter.reportLoadError("ks", key, KsAdController.this.slotName, "timeOut");
                KsAdController.this.adListener.onError("ks", key);
            }
        };
    }

    public Handler timeoutHandler;

    /**
     * Thread started by the latest initKsSdk call; it stays null until initKsSdk has run once, and
     * awaitKsInit joins it.
     */
    private Thread ksInitThread;

    /**
     * 释放插屏广告引用
     */
    public void releaseInterstitialAd() {
        if (this.interstitialAd != null) {
            this.interstitialAd = null;
        }
    }

    /**
     * 更新竞价广告的 ECPM（有效千次展示收益）
     * 支持多种广告类型（开屏广告、插屏广告、激励视频、Draw 广告）
     * 仅在启用竞价功能时生效
     *
     * @param ecpm 广告的有效千次展示收益（ECPM），用于竞价价格设置
     */
    public void updateBidEcpm(int ecpm) {
        // Nothing is sent unless bidding is on and the ad reference chosen by adType is non-null.
        // Example: adType 5 with a loaded reward video calls setBidEcpm(bidPrice, ecpm); adType 3
        // with no interstitial sends nothing.
        boolean isBidding = this.biddingEnabled;
        if (isBidding) {// 若未启用竞价则直接返回
            switch (this.adType) {
                case 1: //开屏
                    if (this.splashAd != null && isBidding) {
                        this.splashAd.setBidEcpm(this.bidPrice, ecpm);
                        break;
                    }
                    break;
                case 3: // 插屏广告竞价
                    if (this.interstitialAd != null && isBidding) {
                        this.interstitialAd.setBidEcpm(this.bidPrice, ecpm);
                        break;
                    }
                    break;
                case 5: // 激励视频竞价
                    if (this.rewardVideoAd != null && isBidding) {
                        this.rewardVideoAd.setBidEcpm(this.bidPrice, ecpm);
                        break;
                    }
                    break;
                case 7: //draw
                    if (this.drawAd != null && isBidding) {
                        this.drawAd.setBidEcpm(this.bidPrice, ecpm);
                        break;
                    }
                    break;
            }
        }
    }

    /**
     * 报告竞价广告曝光失败事件，用于竞价结果反馈。
     * 仅在启用竞价功能且广告类型为 激励视频、开屏广告 或 Draw 广告 时生效。
     *
     * @param winEcpm 当前最高出价
     * @param adnName 胜出的广告联盟标识："ks"（快手）、"bd"（百度）、"csj"（穿山甲）、"gdt"（广点通），其他记为 other
     */
    public void reportExposureFailed(int winEcpm, String adnName) {
        if (this.biddingEnabled) {// 未启用竞价，直接返回
            // adnName must be non-null, since equals is called on it below.
            AdExposureFailedReason reason = new AdExposureFailedReason();
            reason.winEcpm = winEcpm;// 当前最高出价
            // 快手自身记为 1，其他联盟记为 2 并填写联盟名称
            if (adnName.equals("ks")) {
                reason.adnType = 1;
            } else {
                // Example: "gdt" gives adnType 2 and adnName "guangdiantong"; "ks" gives adnType 1
                // and leaves adnName unset.
                reason.adnType = 2;
                switch (adnName) {
                    case "bd":
                        reason.adnName = "baidu";
                        break;
                    case "csj":
                        reason.adnName = "chuanshanjia";
                        break;
                    case "gdt":
                        reason.adnName = "guangdiantong";
                        break;
                    default:
                        reason.adnName = "other";
                }
            }
            switch (this.adType) {// 根据广告类型使用不同的广告实例上报曝光失败原因
                case 1: //开屏
                    if (this.splashAd != null) {
                        this.splashAd.reportAdExposureFailed(this.errorCode, reason);
                    }
                    break;
                case 5:// 激励视频曝光失败上报
                    if (this.rewardVideoAd != null) {
                        this.rewardVideoAd.reportAdExposureFailed(this.errorCode, reason);
                    }
                    break;
                case 7: //draw
                    if (this.drawAd != null) {
                        this.drawAd.reportAdExposureFailed(this.errorCode, reason);
                    }
                    break;
            }

        }
    }

    /**
     * 显示快手SDK的激励视频广告，并根据当前屏幕方向（横屏/竖屏）进行适配。
     *
     * @param activity 宿主Activity，用于显示全屏视频广告
     */
    public void showRewardVideo(Activity activity) {
        // A requested orientation of 0 is SCREEN_ORIENTATION_LANDSCAPE in Android, so only an
        // explicit landscape request counts; sensor or reverse landscape is shown as portrait.
        this.landscape = activity.getRequestedOrientation() == 0;// 判断是否是横屏
        // With no loaded reward video nothing is shown and no callback is made.
        if (this.rewardVideoAd != null) {
            this.rewardVideoAd.showRewardVideoAd(activity, new KsVideoPlayConfig.Builder().videoSoundEnable(this.enabled).showLandscape(this.landscape).build());
        }

    }

    /**
     * 加载快手内容页
     *
     * @param activity      宿主Activity，用于初始化快手SDK
     * @param contentId     内容页ID
     * @param videoListener 视频播放状态监听器，用于回调播放开始、结束、暂停、恢复等事件
     */
    public void loadContentPage2(Activity activity, String contentId, CJVideoContentListener videoListener) {
        // initKsSdk returns at once and initialises on its own thread, so that thread is joined
        // before the content page is requested below.
        this.initKsSdk(activity, SdkCommon.sdkTag);
        this.awaitKsInit();
        // The scene needs contentId as a decimal long; Long.valueOf throws NumberFormatException
        // for anything else, null included.
        this.contentId = contentId;
        // 构建内容页加载场景
        KsScene scene = (new KsScene.Builder(Long.valueOf(contentId))).build();
        KsContentPage contentPage = KsAdSDK.getLoadManager().loadContentPage(scene);
        contentPage.setAddSubEnable(true); // 设置支持添加订阅功能
        contentPage.setPageListener(new KsContentPage.PageListener() {
            public void onPageEnter(KsContentPage.ContentItem contentItem) {
            }

            public void onPageLeave(KsContentPage.ContentItem contentItem) {
            }

            public void onPagePause(KsContentPage.ContentItem contentItem) {
            }

            public void onPageResume(KsContentPage.ContentItem contentItem) {
                // Resume and play start call initKsSdk again, each on a new thread that is not
                // awaited; that thread returns early when the SDK already uses the same AppID.
                KsAdController.this.initKsSdk(activity, SdkCommon.sdkTag);
            }
        });
        contentPage.setVideoListener(new KsContentPage.VideoListener() {
            @Override
            public void onVideoPlayError(KsContentPage.ContentItem contentItem, int i, int i1) {

            }

            public void onVideoPlayPaused(KsContentPage.ContentItem contentItem) {
                videoListener.pauseVideo(contentItem);
            }

            public void onVideoPlayResume(KsContentPage.ContentItem contentItem) {
                videoListener.resumeVideo(contentItem);
            }

            public void onVideoPlayStart(KsContentPage.ContentItem contentItem) {
                KsAdController.this.initKsSdk(activity, SdkCommon.sdkTag);
                videoListener.startVideo(contentItem);
            }

            @Override
            public void onVideoPlayCompleted(KsContentPage.ContentItem contentItem) {
                videoListener.endVideo(contentItem);
            }
        });
        // The page's fragment goes to onLoad for the caller to place in its layout.
        videoListener.onLoad(contentPage.getFragment());
    }


    /**
     * 在子线程中初始化快手广告SDK。
     * <p>
     * 若SDK当前使用的AppID与待用AppID一致，则不重复初始化。
     * 优先使用 appId 字段，该字段为空时使用传入的 appId。
     *
     * @param context 上下文（初始化时使用其ApplicationContext）
     * @param appId   传入的广告AppID（appId 字段为空时生效）
     */
    public void initKsSdk(Context context, String appId) {
        // Each call starts a new thread; callers that load right after it wait with awaitKsInit.
        Thread initThread = new Thread(new Runnable() {
            public void run() {
                // A null context ends the thread without initialising, so awaitKsInit still
                // returns.
                if (context == null) {
                    AdDebugLog.log("init-ks", "context==null");
                    return;
                }
                long start;
                String sdkCurrentAppId = ""; // 临时存储SDK当前配置的AppID
                // Any exception from getAppId is ignored, so the lookup never stops
                // initialisation.
                try {
                    // 获取SDK当前实际使用的AppID，用于配置变更检测
                    sdkCurrentAppId = KsAdSDK.getAppId();
                } catch (Exception ignored) {
                }
                // appId 字段已配置时优先使用
                if (KsAdController.this.appId != null && !KsAdController.this.appId.equals("")) {
                    // 广告配置未发生变更（SDK当前AppID与新配置一致），无需重复初始化，直接返回
                    if (sdkCurrentAppId != null && sdkCurrentAppId.equals(KsAdController.this.appId)) {
                        return;
                    }
                    // In this branch only the appId field counts and the passed appId is ignored.
                    // Example: field "A" with the SDK already on "A" returns above; the SDK on "B"
                    // is initialised again with "A".
                    start = System.currentTimeMillis();
                    // 执行SDK初始化
                    KsAdSDK.init(context.getApplicationContext(), (new SdkConfig.Builder()).appId(KsAdController.this.appId).showNotification(true).customController(new KsCustomController() {
                        // Reading installed packages follows SdkCommon.isEnabled, while location,
                        // MAC, network, phone state and storage are refused in test mode.
                        public boolean canReadInstalledPackages() {
                            return SdkCommon.isEnabled;
                        }

                        public boolean canReadLocation() { // 测试模式下关闭定位
                            return !SdkCommon.isTestMode;
                        }

                        public boolean canUseMacAddress() {
                            return !SdkCommon.isTestMode;
                        }

                        public boolean canUseNetworkState() {
                            return !SdkCommon.isTestMode;
                        }

                        public boolean canUsePhoneState() {
                            return !SdkCommon.isTestMode;
                        }

                        public boolean canUseStoragePermission() {
                            return !SdkCommon.isTestMode;
                        }

                        /**
                         * 获取已安装应用包名列表
                         * 测试模式：返回 CJMobileAd 提供的应用列表中的包名
                         * 其他情况：返回 null
                         */
                        public List<String> getInstalledPackages() {
                            if (SdkCommon.isTestMode) {
                                List<String> packages = new ArrayList<>();
                                if (CJMobileAd.getAppList() != null) {
                                    for (int i = 0; i < CJMobileAd.getAppList().size(); i++) {
                                        packages.add(((PackageInfo) CJMobileAd.getAppList().get(i)).packageName);
                                    }
                                }
                                return packages;
                            } else {
                                return null;
                            }
                        }
                    }).build());
                    // 启动SDK
                    KsAdSDK.start();
                }// appId 字段未配置时使用传入的 appId
                else {
                    // 传入的 appId 为空，直接返回不初始化
                    if (appId == null || appId.equals("")) {
                        return;
                    }
                    // AppID无变更，无需重复初始化，直接返回
                    if (sdkCurrentAppId != null && sdkCurrentAppId.equals(appId)) {
                        return;
                    }
                    // Only this branch records the passed appId in SdkCommon.sdkTag; the field
                    // branch leaves sdkTag as it was.
                    start = System.currentTimeMillis();
                    // 执行SDK初始化
                    KsAdSDK.init(context.getApplicationContext(), (new SdkConfig.Builder()).appId(appId).showNotification(true).customController(new KsCustomController() {
                        // Same permission rules as the controller in the appId-field branch.
                        public boolean canReadInstalledPackages() {
                            return SdkCommon.isEnabled;
                        }

                        public boolean canReadLocation() { // 测试模式下关闭定位
                            return !SdkCommon.isTestMode;
                        }

                        public boolean canUseMacAddress() {
                            return !SdkCommon.isTestMode;
                        }

                        public boolean canUseNetworkState() {
                            return !SdkCommon.isTestMode;
                        }

                        public boolean canUsePhoneState() {
                            return !SdkCommon.isTestMode;
                        }

                        public boolean canUseStoragePermission() {
                            return !SdkCommon.isTestMode;
                        }

                        /**
                         * 获取已安装应用包名列表
                         * 测试模式：返回 CJMobileAd 提供的应用列表中的包名
                         * 其他情况：返回 null
                         */
                        public List<String> getInstalledPackages() {
                            if (SdkCommon.isTestMode) {
                                List<String> packages = new ArrayList<>();
                                if (CJMobileAd.getAppList() != null) {
                                    for (int i = 0; i < CJMobileAd.getAppList().size(); i++) {
                                        packages.add(((PackageInfo) CJMobileAd.getAppList().get(i)).packageName);
                                    }
                                }
                                return packages;
                            } else {
                                return null;
                            }
                        }
                    }).build());
                    // 启动SDK
                    KsAdSDK.start();
                    // 记录本次初始化使用的AppID
                    SdkCommon.sdkTag = appId;
                }
                // 输出SDK版本及初始化耗时
                long end = System.currentTimeMillis();
                // Reached only after an init; start was set just before it, so the logged number
                // is the milliseconds spent in init and start.
                AdDebugLog.log("init-ks", StringUtil.builder("version-").append(KsAdSDK.getSDKVersion()).append(":").append(end - start).toString());
            }
        });
        // Overwritten on each call, so awaitKsInit waits only for the latest thread, not earlier
        // ones still running.
        this.ksInitThread = initThread;
        initThread.start();
    }

    /**
     * Waits until the thread of the last initKsSdk call has ended, so KsAdSDK.getLoadManager() can
     * be used.
     */
    public void awaitKsInit() {
        try {
            this.ksInitThread.join();
        } catch (InterruptedException e) {
            // The interrupt flag is restored and the method returns without the init having
            // finished.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * 绑定信息流广告的交互监听（点击/展示/关闭等事件）
     */
    public final void bindFeedAd(final Context context, final String sdkType, final String pageId, final View adView, KsFeedAd ksFeedAd, final CJNativeExpressListener nativeExpressListener) {
        // adView, pageId and sdkType are fixed for every event, while contentId, prices and
        // adChannel are read from this controller when the event fires, so later changes to them
        // show up in reports.
        ksFeedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
            public void onAdClicked() {
                AdReporter.reportClick(context, pageId, "ks", KsAdController.this.contentId, KsAdController.this.bidPrice, KsAdController.this.basePrice, KsAdController.this.adChannel, sdkType);
                nativeExpressListener.onClick(adView);
            }

            public void onAdShow() {
                AdReporter.reportShow(context, pageId, "ks", KsAdController.this.contentId, KsAdController.this.bidPrice, KsAdController.this.basePrice, KsAdController.this.adChannel, sdkType);
                nativeExpressListener.onShow(adView);
            }

            public void onDislikeClicked() {
                // A dislike is passed on as a close of the same view.
                nativeExpressListener.onClose(adView);
            }

            public void onDownloadTipsDialogDismiss() {
            }

            public void onDownloadTipsDialogShow() {
            }
        });
    }

    /**
     * 绑定 Banner 广告的交互监听器
     * 处理点击、展示、关闭等核心交互事件，并回调外部监听器
     *
     * @param context        上下文对象（用于埋点上报）
     * @param adChannel      广告渠道（用于埋点区分）
     * @param pageId         页面唯一标识（区分不同页面广告）
     * @param ksFeedAd       快手 Feed 广告实例
     * @param bannerListener 外部 Banner 监听器（回调点击、展示、关闭事件）
     */
    public final void bindBannerAd(Context context, String adChannel, String pageId, KsFeedAd ksFeedAd, CJBannerListener bannerListener) {
        // Unlike bindFeedAd, the banner listener also empties adContainer when the user closes the
        // ad.
        ksFeedAd.setAdInteractionListener(new KsFeedInteractionListener(this, context, pageId, adChannel, bannerListener));
    }
}
