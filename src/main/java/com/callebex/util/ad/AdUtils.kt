/*
 * Sets up the LinkPage (CJ) ad SDK and loads and shows reward, splash and interstitial ads through
 * it and through two other SDK paths (TT and GDT), reporting show, skip and click events to
 * AppLogUtil. initAd asks for an OAID first, then initializes the SDK, whose callback sets
 * mLinkInitSuccess; loadRewardVideoAd and loadSplashAd do nothing useful until that flag is true.
 * The TT and GDT reward paths keep the loaded ad, a loaded flag and a listener in shared fields,
 * and showing a ready ad starts the next load at once. Every reward listener shares
 * isShowComplete: it is cleared on show, set on reward, and read on close. loadSplashAd wraps the
 * caller's AdCallback so that results and a timeout reach it on the main thread through a shared
 * completion object.
 */
package com.callebex.util.ad

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.widget.Toast

import cj.mobile.CJInterstitial
import cj.mobile.CJMobileAd
import cj.mobile.CJRewardVideo
import cj.mobile.CJSplash
import cj.mobile.listener.CJInitListener
import cj.mobile.listener.CJInterstitialListener
import cj.mobile.listener.CJRewardListener
import cj.mobile.listener.CJSplashListener

import com.anythink.odopt.api.ATOaidHandler
import com.anythink.odopt.api.OaidSDKCallbackListener
import com.blankj.utilcode.util.ToastUtils
import com.bun.miitmdid.interfaces.IdSupplier
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdManager
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.callebex.gameaccelerater.CallebexApplication
import com.callebex.util.huoshan.AppLogUtil
import com.nirvana.tools.core.ComponentSdkCore
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.managers.GDTAdSdk
import com.qq.e.comm.managers.setting.GlobalSetting
import com.qq.e.comm.util.AdError

import org.json.JSONObject

object AdUtils {
    const val TTAppId = "YOUR_TT_APP_ID"
    const val GDTAppId = "YOUR_GDT_APP_ID"

    const val LinkPageKey = "YOUR_LINKPAGE_KEY"
    const val LinkPageRewardAdId = "YOUR_LINKPAGE_REWARD_AD_ID"
    const val LinkPageSplashAdId = "YOUR_LINKPAGE_SPLASH_AD_ID"
    const val LinkPageInterstitialAdId = "YOUR_LINKPAGE_INTERSTITIAL_AD_ID"

    @Volatile
    var mLinkInitSuccess = false
    /**
     * No code in this object assigns it. It is only read as the number passed to the AppLogUtil
     * show and skip events.
     */
    var adShowNumber = 0
    const val TAG = "adutils"

    /**
     * Shared by the TT, GDT and LinkPage reward listeners. Each show resets it to false and each
     * reward callback sets it to true. On close, false means the viewer left before the reward, so
     * a skip event is logged.
     */
    var isShowComplete=false
    /**
     * Evaluated when AdUtils is first touched, together with ttAdNative below, not when
     * initTTAdSdk runs.
     */
    var ttAdManager : TTAdManager = TTAdSdk.getAdManager()


    var GDTAdId ="YOUR_GDT_REWARD_AD_ID"
    var GDTSplashAdId ="YOUR_GDT_SPLASH_AD_ID"

    var splashAdLoadErrorNum = 0

    /**
     * Configures the TT SDK with the app id and display options, then starts it. Both start
     * callbacks are empty, so a failed start leaves no trace here and later TT loads simply report
     * errors.
     */
    fun initTTAdSdk(application: Application){
        TTAdSdk.init(
            application,
            TTAdConfig.Builder()
                .appId(TTAppId)
                .appName("APP测试媒体")
                .titleBarTheme(1)
                .allowShowNotify(true)
                .directDownloadNetworkType(4)
                .supportMultiProcess(false)
                .build());
        TTAdSdk.start(object :TTAdSdk.Callback{
            override fun success() {
            }
            override fun fail(code: Int, message: String?) {
            }

        })
    }

    /**
     * Created once at object initialization from the ComponentSdkCore application context.
     * loadTTRewardVideoAd issues every TT reward load through it.
     */
    var ttAdNative = ttAdManager.createAdNative(ComponentSdkCore.getApplicationContext())







    var TTadId = "YOUR_TT_REWARD_AD_ID"

    /**
     * Must run before any TT reward ad is cached. onRewardVideoCached reads the lateinit
     * rewardAdInteractionListener, and reading it uninitialized throws
     * UninitializedPropertyAccessException.
     */
    fun initTTRewardListener(){
        rewardAdInteractionListener = object : TTRewardVideoAd.RewardAdInteractionListener {
            override fun onAdShow() {
                isShowComplete=false
                AppLogUtil.onEventShowAd(adShowNumber,"穿山甲")
            }

            override fun onAdVideoBarClick() {

            }

            // A close with isShowComplete still false means onRewardArrived never fired for this
            // show, so the close is logged as a skip.
            override fun onAdClose() {
                if (!isShowComplete) {
                    AppLogUtil.onEventAdJump(adShowNumber, "穿山甲")
                }
            }

            override fun onVideoError() {

            }

            override fun onRewardVerify(
                rewardVerify: Boolean,
                rewardAmount: Int,
                rewardName: String,
                errorCode: Int,
                errorMsg: String
            ) {

            }

            override fun onRewardArrived(
                isRewardValid: Boolean,
                rewardType: Int,
                extraInfo: Bundle
            ) {
                // Marks the show as rewarded, so the following onAdClose does not log a skip.
                isShowComplete=true
                extraInfo.toString()
            }

            override fun onSkippedVideo() {

            }

            override fun onVideoComplete() {

            }

        }
    }


    /**
     * Replaced on every loadTTRewardVideoAd call. It holds the slot of the most recent request.
     */
    lateinit var adSlotReward: AdSlot

    /**
     * Holds a cached TT ad until showTTRewardVideoAd shows it and clears it. Null means nothing is
     * ready, and the next show request loads with isNeedShow true.
     */
    var ttRewardVideoAd: TTRewardVideoAd? = null

    lateinit var rewardAdInteractionListener: TTRewardVideoAd.RewardAdInteractionListener

    var TTSplashAdID="YOUR_TT_SPLASH_AD_ID"

    /**
     * Reward requests from the app go only to the LinkPage path. adType ends up in the extend JSON
     * built by showLinkPageRewardAd.
     */
    fun showRewardVideoAd(activity: Activity,number:Int, adType: String = ""){

        showLinkPageRewardAd(activity, adType)
    }

    /**
     * Does nothing silently while the LinkPage SDK is uninitialized. No retry is scheduled when
     * init completes later.
     */
    fun loadRewardVideoAd(activity: Activity, isNeedShow: Boolean = false, adType: String = "") {
        if (mLinkInitSuccess) {
            loadLinkPageRewardVideoAd(activity, isNeedShow, adType)
        }
    }


    /**
     * Issues the load on the shared CJRewardVideo instance, then installs a fresh listener on it.
     * Each call replaces the listener from any earlier call, so show, reward and close events go
     * to the newest one.
     */
    fun loadLinkPageRewardVideoAd(activity: Activity,isNeedShow:Boolean,adType: String = "") {
        CJRewardVideo.getInstance()
            .setMainActivity(activity)
            .loadAd(LinkPageRewardAdId)
        CJRewardVideo.getInstance().setListener(
            object : CJRewardListener {
                override fun onShow() {
                   // Resets the shared flag so that a reward left over from an earlier show cannot
                   // suppress this show's skip event.
                   isShowComplete=false
                    AppLogUtil.onEventShowAd(adShowNumber, "LinkPage")

                }

                override fun onClick() {

                }

                override fun onClose() {
                    if (!isShowComplete) {
                        AppLogUtil.onEventAdJump(adShowNumber, "优量汇")
                    }
                }

                override fun onVideoStart() {
                }

                override fun onVideoEnd() {
                }

                override fun onReward(result: String?) {
                    isShowComplete=true
                }

                override fun onLoad() {
                }

                override fun onError(code: String?, message: String?) {

                }

            }
        )
        // Showing right after issuing the load usually finds the ad not yet valid. In that case
        // showLinkPageRewardAd takes its loading branch and only shows a toast.
        if(isNeedShow){
            showLinkPageRewardAd(activity, adType)
        }
    }

    /**
     * Two OAID callback variants are handled, and both hand the id to realInitLinkPageSdk. When no
     * IdSupplier is given, the OAID becomes an empty string and init still proceeds.
     */
    fun initLinkPage(application: Application) {
        var oaid = ""
        ATOaidHandler.handleInitOaidSDK(application, object : OaidSDKCallbackListener {
            override fun OnSupport(isSupport: Boolean, idSupplier: IdSupplier?) {
                oaid = idSupplier?.getOAID() ?: ""
                realInitLinkPageSdk(application, oaid)
            }

            override fun onSupport(idSupplier: IdSupplier?) {
                oaid = idSupplier?.getOAID() ?: ""
                realInitLinkPageSdk(application, oaid)
            }
        })
    }

    /**
     * The OAID and privacy settings are applied before CJMobileAd.init, so they are in place when
     * the SDK starts. The GDT GlobalSetting map turns off android_id reading.
     */
    private fun realInitLinkPageSdk(application: Application, oaid: String) {
        CJMobileAd.setOaid(application, oaid)
        val map = hashMapOf("android_id" to false)
        GlobalSetting.setAgreeReadPrivacyInfo(map)
        CJMobileAd.privacyCompliance(application, true)
        CJMobileAd.isCanUseAppList(false)

        CJMobileAd.init(
            application,
            LinkPageKey,
            object : CJInitListener {
                override fun initSuccess() {
                    mLinkInitSuccess = true
                }

                override fun initFailed(errorMsg: String) {
                    mLinkInitSuccess = false
                }
            }
        )
    }

    /**
     * Handles three cases in order. A valid ad is tagged with the user id and an extend JSON, then
     * shown. An ad that is still loading gets only a wait toast. Otherwise a new load starts and
     * the user is told to tap again later. No case retries or shows automatically afterward.
     */
    fun showLinkPageRewardAd(activity: Activity, adType: String) {
        if (CJRewardVideo.getInstance().isValid) {
            val extendJson = JSONObject().apply {
                // Epoch seconds truncated to Int. For example, 1,234,567 ms becomes 1234.
                put("timestamp", (System.currentTimeMillis() / 1000).toInt())
                // ad_type is added only when the caller passes non-blank text, so the default ""
                // leaves the key out.
                if (adType.isNotBlank()) {
                    put("ad_type", adType)
                }
            }
            CJRewardVideo.getInstance()
                .setUserId(CallebexApplication.uid)
                .setExtend(extendJson.toString())
            CJRewardVideo.getInstance().showAd(activity)
            return
        }

        if (CJRewardVideo.getInstance().isLoading) {
            Toast.makeText(activity, "请稍等2秒，广告正在拉取中", Toast.LENGTH_SHORT).show()
            return
        }

        // A second load is never started while one is pending, because the isLoading branch above
        // returns first.
        CJRewardVideo.getInstance().loadAd(LinkPageRewardAdId)
        Toast.makeText(activity, "开始拉取广告，请3秒后点击试试", Toast.LENGTH_SHORT).show()
    }

    var ttRewardIsLoaded=false

    /**
     * isNeedShow picks LOAD for a user waiting on screen and PRELOAD for a background refill. It
     * also decides whether errors show a toast and whether the cached ad is shown at once.
     */
    fun loadTTRewardVideoAd(activity: Activity = Activity(), isNeedShow:Boolean=false){
        val loadType = if (isNeedShow) TTAdLoadType.LOAD else TTAdLoadType.PRELOAD
        val adSlot = AdSlot.Builder()
            .setCodeId(TTadId)
            .setAdLoadType(loadType)
            .setUserID(CallebexApplication.uid)
            .build()
        adSlotReward=adSlot
        ttAdNative.loadRewardVideoAd(adSlotReward, object :TTAdNative.RewardVideoAdListener{
            override fun onError(code: Int, message: String) {
                if(isNeedShow) ToastUtils.showShort("请稍后再试")
            }

            override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
            }

            // Keeps the ad for later showing and shows it at once when a user is waiting. It also
            // attaches the shared interaction listener, which must already be initialized.
            override fun onRewardVideoCached(ad: TTRewardVideoAd) {
                ttRewardIsLoaded=true
                ttRewardVideoAd=ad
                if(isNeedShow) ttRewardVideoAd?.showRewardVideoAd(activity)
                ttRewardVideoAd?.setRewardAdInteractionListener(rewardAdInteractionListener)
            }

            override fun onRewardVideoCached() {

            }

        })
    }

    /**
     * A cached ad is shown and dropped from the field, then a background preload refills it. With
     * nothing cached, a load with isNeedShow true shows the ad once it is cached. Any exception is
     * printed and turned into a retry toast.
     */
    fun showTTRewardVideoAd(activity: Activity) {
        try {
            if(ttRewardVideoAd!=null){
                ttRewardVideoAd?.showRewardVideoAd(activity)
                ttRewardVideoAd = null
                loadTTRewardVideoAd(activity)
            }else{
                loadTTRewardVideoAd(activity,true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showShort("请稍后再试")
        }
    }

    /**
     * Builds a new CJInterstitial for each request. AdFrequencyPolicy is consulted before the
     * request and again on load, because conditions such as the activity's state can change while
     * the ad loads. A showing is recorded only when it passed the second check.
     */
    fun showLinkPageInterstitialAd(activity: Activity) {
        // Skip the request when the frequency policy does not allow it.
        if (!AdFrequencyPolicy.canRequestInterstitial()) return

        val interstitial = CJInterstitial()
        interstitial.loadAd(
            activity,
            LinkPageInterstitialAdId,
            object : CJInterstitialListener {
                override fun onLoad() {
                    // Check the policy again right before showing.
                    if (!AdFrequencyPolicy.canShowInterstitialNow(activity)) return
                    interstitial.showAd(activity)
                    AdFrequencyPolicy.recordInterstitialShown()
                    AppLogUtil.onEventShowAdInterstitial()
                }

                override fun onError(code: String, message: String) {}
                override fun onShow() {}
                override fun onClick() {
                    AppLogUtil.onEventClickAdInterstitial()
                }

                override fun onClose() {
                    AppLogUtil.onEventAdJumpInterstitial()
                }
            },
        )
    }



    /**
     * Rebuilds the listener first, because the RewardVideoAD constructor reads
     * gdtRewardVideoADListener, and the new listener captures this call's activity and isNeedShow.
     * Each call replaces gdtRewardVideoAD with a new ad bound to the current user id for
     * server-side verification.
     */
    fun loadGDTRewardAd(activity: Activity, isNeedShow:Boolean=false){
        initGdtRewardVideoAdListener(activity, isNeedShow)
        gdtRewardVideoAD = RewardVideoAD(activity,GDTAdId,gdtRewardVideoADListener)
        gdtRewardVideoAD!!.setServerSideVerificationOptions(
            ServerSideVerificationOptions.Builder()
                .setUserId(CallebexApplication.uid)
                .build()
        )
        gdtRewardVideoAD?.loadAD()
    }

    var gdtRewardVideoAD:RewardVideoAD?=null

    lateinit var gdtRewardVideoADListener: RewardVideoADListener

    var gdtRewardIsLoaded=false

    /**
     * The listener is stored in a shared field, so every load replaces the callbacks used by the
     * next RewardVideoAD that is created.
     */
    fun initGdtRewardVideoAdListener(activity: Activity, isNeedShow:Boolean){
        gdtRewardVideoADListener = object :RewardVideoADListener{
            // When isNeedShow is true, showGDTRewardAd runs from here, finds the ad valid, shows
            // it and starts a background reload.
            override fun onADLoad() {
                gdtRewardIsLoaded=true
                if(isNeedShow){
                    showGDTRewardAd(activity)
                }
            }

            override fun onVideoCached() {

            }

            override fun onADShow() {
                isShowComplete=false
                AppLogUtil.onEventShowAd(adShowNumber,"优量汇")
            }

            override fun onADExpose() {
            }

            // Only a non-empty reward map counts as a completed view. A null or empty map leaves
            // isShowComplete false, so onADClose logs a skip.
            override fun onReward(map: Map<String, Any>?) {
                if(map!=null&&map.isNotEmpty()){
                    isShowComplete=true
                    map.toString()
                }else{
                    map?.toString()
                }
            }

            override fun onADClick() {


            }

            override fun onVideoComplete() {
            }

            override fun onADClose() {
                if (!isShowComplete) {
                    AppLogUtil.onEventAdJump(adShowNumber, "优量汇")
                }
            }

            override fun onError(adError: AdError) {
                adError.errorCode
                adError.errorMsg
            }

        }
    }

    /**
     * A valid ad is shown, then loadGDTRewardAd at once replaces gdtRewardVideoAD with a new
     * preloading ad. Otherwise a load is started that shows itself from onADLoad.
     */
    fun showGDTRewardAd(activity: Activity){
        if (gdtRewardVideoAD != null && gdtRewardVideoAD!!.isValid) {
            gdtRewardVideoAD?.showAD()
            loadGDTRewardAd(activity)
        } else {
            loadGDTRewardAd(activity, true)
        }
    }

    lateinit var splashADListener : SplashADListener
    var splashAD: SplashAD? = null

    var gdtSplashAdIsLoaded=false
    /**
     * Builds the GDT splash listener. Dismissal maps to onSuccess and no-fill maps to onError, so
     * the caller sees exactly one of these kinds of outcome per listener event.
     */
    fun initSplashAdListener( adContainer:ViewGroup, adCallback: AdCallback){
        splashADListener = object : SplashADListener{
            override fun onADDismissed() {
                adCallback.onSuccess()
            }

            override fun onNoAD(error: AdError?) {
                error?.errorCode
                error?.errorMsg
                adCallback.onError()


            }

            override fun onADPresent() {

            }

            override fun onADTick(millisUntilFinished: Long) {

            }

            // TT and GDT splash loads race each other. GDT shows only if TT has not already
            // rendered, and it sets its own flag so that a later TT render backs off.
            override fun onADLoaded(expireTimestamp: Long) {
                if(!ttSplashAdIsLoaded){
                    gdtSplashAdIsLoaded=true
                    splashAD?.showAd(adContainer)
                    AppLogUtil.onEventShowAdSplash("优量汇")
                }
            }

            override fun onADExposure() {
            }

            override fun onADClicked() {
            }
        }
    }


    /**
     * Clears both race flags before loading. fetchAdOnly loads without displaying, and display
     * happens in onADLoaded once the TT flag has been checked.
     */
    fun loadGDTSplashAd(activity: Activity,adContainer:ViewGroup,posId:String,fetchDelay:Int,adCallback: AdCallback){
        gdtSplashAdIsLoaded=false
        ttSplashAdIsLoaded=false
        initSplashAdListener(adContainer, adCallback)
        splashAD = SplashAD(activity,posId,splashADListener,fetchDelay)
        splashAD!!.fetchAdOnly()
    }

    var ttSplashAdIsLoaded=false
    /**
     * Also clears both race flags. fetchDelay is passed to loadSplashAd as its timeout, and the
     * image and express sizes tell the SDK what view area is available.
     */
    fun loadTTSplashAd(
        activity: Activity,
        viewGroup: ViewGroup, adCallback: AdCallback,
        fetchDelay:Int, imageViewWidth: Int,
        imageViewHeight: Int, expressViewWidth: Float,
        expressViewHeight: Float) {
        gdtSplashAdIsLoaded=false
        ttSplashAdIsLoaded=false
        val adSlot = AdSlot.Builder()
            .setCodeId(TTSplashAdID)
            .setImageAcceptedSize(imageViewWidth, imageViewHeight)
            .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
            .setAdLoadType(TTAdLoadType.LOAD)
            .build()
        TTAdSdk.getAdManager().createAdNative(activity)
            .loadSplashAd(adSlot, object : TTAdNative.CSJSplashAdListener {

                override fun onSplashRenderSuccess(csjSplashAd: CSJSplashAd?) {
                    // Mirror of the GDT check. The first network to load claims the container, and
                    // the other one then skips showing.
                    if(!gdtSplashAdIsLoaded){
                        ttSplashAdIsLoaded=true
                        if (csjSplashAd != null) {
                            csjSplashAd.showSplashView(viewGroup)
                            csjSplashAd.setSplashAdListener(object : CSJSplashAd.SplashAdListener {
                                override fun onSplashAdShow(csjSplashAd: CSJSplashAd?) {
                                    AppLogUtil.onEventShowAdSplash("穿山甲")
                                }

                                override fun onSplashAdClick(csjSplashAd: CSJSplashAd?) {
                                }

                                override fun onSplashAdClose(csjSplashAd: CSJSplashAd?, closeType: Int) {
                                    adCallback.onSuccess()
                                }
                            })
                        } else {
                            // A successful render with no ad object is reported as an error so
                            // that the caller does not wait forever.
                            adCallback.onError()
                        }
                    }
                }

                override fun onSplashLoadSuccess(csjSplashAd: CSJSplashAd?) {

                }

                override fun onSplashLoadFail(csjAdError: CSJAdError?) {
                    csjAdError?.code
                    csjAdError?.msg
                    adCallback.onError()


                }

                override fun onSplashRenderFail(csjSplashAd: CSJSplashAd?, csjAdError: CSJAdError?) {
                    adCallback.onError()
                }

            }, fetchDelay)
    }

    /**
     * Only the LinkPage splash is used here. Without a completed SDK init, the caller gets onError
     * at once. fetchDelay is the timeout, for example 3500 gives 3.5 s after the request, and a
     * negative value is raised to 0, so the timeout check is posted without delay.
     */
    fun loadSplashAd(
        activity: Activity,
        viewGroup: ViewGroup,
        adCallback: AdCallback,
        posId: String,
        fetchDelay: Int = 3500,
        imageViewWidth: Int,
        imageViewHeight: Int,
        expressViewWidth: Float,
        expressViewHeight: Float
    ) {
        if (!mLinkInitSuccess) {
            adCallback.onError()
            return
        }

        val completion = SplashAdCompletion()
        val mainHandler = Handler(Looper.getMainLooper())
        // Reports an error only when the completion object says the load was still pending, and
        // only to a live activity.
        val timeoutRunnable = Runnable {
            if (completion.finishIfStillLoading() && !activity.isFinishing && !activity.isDestroyed) {
                adCallback.onError()
            }
        }
        // Every SDK result is posted to the main thread, so it runs on the same thread as the
        // timeout runnable. A result goes to the caller only when completion.finish() returns
        // true, and it then cancels the pending timeout.
        val onceCallback = object : AdCallback {
            override fun onError() {
                mainHandler.post {
                    if (completion.finish()) {
                        mainHandler.removeCallbacks(timeoutRunnable)
                        if (!activity.isFinishing && !activity.isDestroyed) {
                            adCallback.onError()
                        }
                    }
                }
            }

            override fun onSuccess() {
                mainHandler.post {
                    if (completion.finish()) {
                        mainHandler.removeCallbacks(timeoutRunnable)
                        if (!activity.isFinishing && !activity.isDestroyed) {
                            adCallback.onSuccess()
                        }
                    }
                }
            }
        }
        // Report an error if the ad is still loading once fetchDelay has passed.
        mainHandler.postDelayed(timeoutRunnable, fetchDelay.coerceAtLeast(0).toLong())

        // Errors thrown while starting the load go to onceCallback.onError, so they pass the same
        // completion gate and timeout cancellation as SDK errors.
        try {
            loadLinkPageSplashAd(
                activity = activity,
                viewGroup = viewGroup,
                adCallback = onceCallback,
                imageViewWidth = imageViewWidth,
                imageViewHeight = imageViewHeight,
                beginDisplay = {
                    !activity.isFinishing &&
                        !activity.isDestroyed &&
                        completion.beginDisplay()
                },
            )
        } catch (e: Exception) {
            e.printStackTrace()
            onceCallback.onError()
        }
    }

    /**
     * beginDisplay is checked on the main thread just before showing. When called directly, the
     * default lets every load display. loadSplashAd instead passes a gate that also requires a
     * live activity and completion.beginDisplay().
     */
    fun loadLinkPageSplashAd(
        activity: Activity,
        viewGroup: ViewGroup,
        adCallback: AdCallback,
        imageViewWidth: Int,
        imageViewHeight: Int,
        beginDisplay: () -> Boolean = { true },
    ) {
        val splash = CJSplash()
        splash.loadAd(
            activity,
            LinkPageSplashAdId,
            imageViewWidth,
            imageViewHeight,
            object : CJSplashListener {
                // Display is posted to the main thread because showAd adds views to viewGroup. A
                // rejected gate simply returns, leaving any result to the timeout or the other
                // callbacks.
                override fun onLoad() {
                    val handler = Handler(Looper.getMainLooper())
                    handler.post {
                        if (!beginDisplay()) return@post
                        try {
                            splash.showAd(activity, viewGroup)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            adCallback.onError()
                        }
                    }
                }

                override fun onError(code: String, e: String) {
                    adCallback.onError()
                }

                override fun onShow() {
                    AppLogUtil.onEventShowAdSplash("LinkPage")
                }

                override fun onClick() {}

                // A closed splash counts as success, so the caller can continue once the ad is
                // dismissed.
                override fun onClose() {
                    adCallback.onSuccess()
                }
            },
        )
    }

    /**
     * Registers the app id without starting, then starts separately. A failed start is swallowed,
     * so GDT loads later fail through their own error callbacks.
     */
    fun initGDTAdSdk(application: Application) {
        GDTAdSdk.initWithoutStart(application, GDTAppId)
        GDTAdSdk.start(object : GDTAdSdk.OnStartListener {
            override fun onStartSuccess() {}
            override fun onStartFailed(e: Exception) {
                e.toString()
            }
        })
    }

    /**
     * Starts only the LinkPage setup. initTTAdSdk and initGDTAdSdk are not called from here.
     */
    fun initAd(application: Application, isHonorChannel: Boolean) {
        initLinkPage(application)
    }
}
