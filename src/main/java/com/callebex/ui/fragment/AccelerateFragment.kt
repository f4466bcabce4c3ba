/*
 * Runs the home screen of a game accelerator: it lists the user's added games, starts acceleration
 * for a tapped game and also hosts update, payment, banner, hot-game and keep-alive prompts. A
 * start goes through startSpeed (install check, VPN consent), then startSpeedFinal (bind check),
 * then checkVersionAndStartAcc, and ends by launching AccelerateActivity through
 * startAccelerateActivityLauncher, whose result callback handles re-login, VIP, failure and
 * game-switch replies. The attempt's state is shared through static flags:
 * AccelerateActivity.accelerating, CallebexApplication.appLaunchCount and the
 * CallebexApplication.allGames list that the adapter shows. A telemetry session id taken at each
 * start ties asynchronous VPN consent results to the attempt that asked for them.
 * initActivityResultLauncher has to run before any launcher is used.
 */
package com.callebex.ui.fragment

import com.callebex.util.MySpUtils
import com.callebex.util.cache.CacheUtil
import com.callebex.util.game.GameUtil
import com.callebex.util.keepalive.KeepAliveGuide
import com.callebex.util.keepalive.KeepAlivePolicy
import com.callebex.util.permission.AllAppPermissionUtil
import com.callebex.util.ping.BeforePingIpsUtil
import com.callebex.util.purchase.AlipayUtils
import com.callebex.util.webview.MyWebViewUtils
import com.callebex.util.huoshan.AppLogUtil
import com.callebex.util.LoadingDialog
import com.callebex.util.StringCipher
import com.callebex.util.PrefsUtil
import com.callebex.util.Analytics
import com.callebex.util.SystemUtils
import com.callebex.util.DownloadPathUtils
import com.callebex.util.GameInfoListUtils
import com.callebex.util.BuildFlags
import com.callebex.util.NullableObserver
import com.callebex.webserver.CallebexApi
import com.callebex.webserver.SslConfig
import com.callebex.base.AppConfig
import com.callebex.gameaccelerater.ApkVerifier
import com.callebex.gameaccelerater.AccelerateActivity
import com.callebex.gameaccelerater.CallebexApplication
import com.callebex.gameaccelerater.R
import com.callebex.gameaccelerater.core.AccelerationCoreController
import com.callebex.gameaccelerater.core.telemetry.AccelerationFailure
import com.callebex.gameaccelerater.core.telemetry.AccelerationTelemetry
import com.callebex.gameaccelerater.core.telemetry.DisconnectTipStore
import com.callebex.gameaccelerater.databinding.FragmentAccelerateBinding
import com.callebex.gameaccelerater.model.GetGameListAndIspModel
import com.callebex.gameaccelerater.myutils.AppStoreUtils
import com.callebex.gameaccelerater.view.AccelerateStopSpeedDialog
import com.callebex.gameaccelerater.view.BindPhoneOrWechatDialog
import com.callebex.gameaccelerater.view.ChildGameDialog
import com.callebex.gameaccelerater.view.NoPubgAccountDialog
import com.callebex.gameaccelerater.view.PurchaseDialog
import com.callebex.gameaccelerater.view.PurchaseSuccessDialog
import com.callebex.gameaccelerater.wxapi.WXPayEntryActivity
import com.callebex.gameselect.GameListAdapter
import com.callebex.gameselect.SearchGameActivity
import com.callebex.regiterlogin.WechatPhoneLoginActivity
import com.callebex.ui.MainActivity
import com.callebex.ui.adapter.HomeGameAdapter
import com.callebex.ui.guide.FirstDayGuide
import com.callebex.ui.guide.FirstDayGuidePolicy
import com.callebex.ui.view.ChooseGameDialog
import com.callebex.ui.view.DownloadApkDialog
import com.callebex.ui.view.HomeNotInstallGameDialog
import com.callebex.ui.view.KeepAliveGuideDialog
import com.callebex.ui.view.ShortStopFeedback
import com.callebex.ui.view.SimpleConfirmDialog
import com.callebex.ui.view.ThanksFeedbackDialog
import com.callebex.ui.view.VpnPermissionDialog
import com.callebex.bean.BannerSettingsBean
import com.callebex.bean.BannerSettingsModel
import com.callebex.bean.GameInfo
import com.callebex.bean.GameService
import com.callebex.bean.GameServiceModel
import com.callebex.bean.UpdateVersionModel
import com.callebex.base.BaseVBFragment
import tracking.ClickTracker
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.tencent.mm.opensdk.modelpay.PayReq
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.http.request.UriRequest
import org.xutils.x
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.net.VpnService
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import java.io.File
import java.lang.ref.WeakReference
import org.json.JSONException

/**
 * attemptSessionId holds the telemetry session id captured when a fresh attempt starts in
 * startSpeed; failure reports use it, and the VPN consent callback ignores any result whose
 * session differs from it.
 */
class AccelerateFragment : BaseVBFragment<FragmentAccelerateBinding>() { private var attemptSessionId: String? = null
    /**
     * Non-null only while a system VPN consent request is outstanding; startSpeed returns at once
     * while it is set, so repeated taps cannot stack prompts, and the consent callback clears it
     * before doing anything else.
     */
    private var permissionSessionId: String? = null
    private var googleVpnAuthorizationPending = false
    /**
     * elapsedRealtime taken just before the consent intent is launched; the result callback
     * subtracts it to tell an instant return (under 600 ms) from a real user refusal.
     */
    private var vpnPermissionLaunchAt = 0L

    /**
     * Abandons a consent retry; the accelerating flag and appLaunchCount are reset only when no
     * core is running, so flags that belong to a live acceleration are left untouched.
     */
    private fun cancelGoogleVpnAuthorization() {
        googleVpnAuthorizationPending = false
        permissionSessionId = null
        if (!AccelerationCoreController.isAnyCoreRunning()) {
            AccelerateActivity.accelerating = false
            CallebexApplication.appLaunchCount = 0
        }
    }

    private val announcement_arraylist = ArrayList<HashMap<String, String>>()
    private val titleList: ArrayList<String> = ArrayList()
    var mGameInfos: List<GameInfo>? = null

    /**
     * Launcher for the system VPN consent intent; it stays null until initActivityResultLauncher
     * runs, and requestGoogleSystemVpnPermission gives up the retry when it is still null.
     */
    private var activityResultLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Every launch of AccelerateActivity goes through this launcher so that its reply (switch,
     * reLogin, VIP, failure) reaches the callback registered in initActivityResultLauncher.
     */
    var startAccelerateActivityLauncher: ActivityResultLauncher<Intent>? = null

    // 确认切换后待启动的目标游戏：加速页带 switchingGame 回包时领取并启动
    var pendingSwitchGame: GameInfo? = null
    /**
     * Shown while a WeChat order is being created in showPurchaseDialog and dismissed from the
     * request's onFinished, which covers success and error alike.
     */
    var mLoadingDialog: LoadingDialog? = null
    /**
     * Drives the 500 ms switch retries in startSwitchedGame and the 1 s loop in
     * refreshAccelerateTime; onPause removes all of its callbacks, which stops both loops.
     */
    var handler: Handler = Handler()
    var homeGameAdapter: HomeGameAdapter = HomeGameAdapter(ArrayList<GameInfo>())
    /**
     * Each non-null list posted here is matched against allGames by GameUtil.pickService in the
     * observer, and then the game list is redrawn.
     */
    val mGameServiceList = MutableLiveData<List<GameService>>()
    /**
     * Feedback result from the not-installed dialog: true opens ChooseGameDialog, false shows a
     * toast asking the user to grant the installed-apps permission in settings.
     */
    val mFeedbackHasAllGamePermission = MutableLiveData<Boolean>()
    /**
     * When true, the observer reports the user's non-system installed packages; false only shows a
     * toast.
     */
    val mMainHasAllGamePermission = MutableLiveData<Boolean>()

    /**
     * lateinit, so touching it before initActivityResultLauncher has assigned it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var startPayResultLauncher: ActivityResultLauncher<Intent>

    /**
     * 弹"是否切换到 ..." 确认框。
     * type: "game" 换游戏 / "area" 换大区。onCancel 为确认框取消后的回调，默认 no-op。
     */
    fun confirmSwitchGame(target: GameInfo, type: String, onCancel: () -> Unit = {}) {
        // The current game id and name are read when the dialog opens, so all three log events and
        // the prompt text describe the game that was running at that moment.
        val curId = AccelerateActivity.appSettedGameId
        val curName = AccelerateActivity.appSettedGameName.ifEmpty { "当前游戏" }
        // For an area switch the target is shown with its area in full-width brackets, e.g. game
        // "X" with area "Asia" becomes "X（Asia）"; a game switch shows only the name.
        val targetName =
            if (type == "area") "${target.game_name}（${target.area}）" else target.game_name
        AppLogUtil.onEventGameSwitch("show", type, curId, target)
        // Confirm does not start the target directly: it parks it in pendingSwitchGame and opens
        // AccelerateActivity with switchingGame=true, and the launcher callback starts the target
        // only when the reply carries both switchingGame and successSeconds.
        SimpleConfirmDialog(
            requireContext(),
            "切换加速",
            "正在加速 $curName，是否切换到 $targetName？\n切换会先停止当前加速。",
            "切换",
            onCancel = {
                AppLogUtil.onEventGameSwitch("cancel", type, curId, target)
                onCancel()
            },
            onConfirm = {
                AppLogUtil.onEventGameSwitch("confirm", type, curId, target)
                // 先让加速页停止当前加速，回包后再启动目标游戏
                pendingSwitchGame = target
                val intent = Intent(activity, AccelerateActivity::class.java)
                intent.putExtra("switchingGame", true)
                startAccelerateActivityLauncher?.launch(intent)
            }
        ).showPopupWindow()
    }

    /**
     * Read-only view of the game of the current attempt; setMGameInfo is its only writer, and
     * startSpeedFinal and the VPN denial retry read it after asynchronous steps.
     */
    val mGameInfo: GameInfo get() = mGameInfoValue
    private var mGameInfoValue: GameInfo = GameInfo()
    var installReceiver: InstallReceiver? = null

    fun setMGameInfo(gameInfo: GameInfo) {
        mGameInfoValue = gameInfo
    }

    /**
     * Fragments only accept registerForActivityResult while they are not yet past CREATED
     * (AndroidX throws IllegalStateException otherwise), so this has to be called early; initData
     * calls it before its own launch.
     */
    fun initActivityResultLauncher() {
        // VPN 系统授权结果
        activityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            val sessionId = permissionSessionId
            permissionSessionId = null
            // The result is dropped when the view is gone, when telemetry has moved to another
            // session, or when a newer attempt replaced the one that asked for consent.
            if (!isAdded || view == null || !AccelerationTelemetry.isCurrentSession(sessionId)
                || sessionId != attemptSessionId
            ) return@registerForActivityResult
            // Consent granted: the flow continues with the game stored in mGameInfo, which
            // startSpeed set before asking.
            if (result.resultCode == Activity.RESULT_OK) {
                AppLogUtil.onEventVpnRequestPermissionResult(result.resultCode)
                startSpeedFinal()
                return@registerForActivityResult
            }
            AppLogUtil.onEventVpnRequestPermissionResult(result.resultCode)
            AccelerationTelemetry.reportFailure(sessionId, "vpn_permission_no")
            // startSpeed set accelerating before asking for consent; it is reset here only when no
            // core is running, so a retry can take the fresh-start branch.
            if (!AccelerationCoreController.isAnyCoreRunning()) {
                AccelerateActivity.accelerating = false
            }
            // 授权框几乎立刻返回，说明系统没弹出授权框
            showVpnDeniedGuide(SystemClock.elapsedRealtime() - vpnPermissionLaunchAt < 600L)
        }
        // 加速详情页返回结果
        startAccelerateActivityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            val switchGame = pendingSwitchGame
            // The parked switch target is used up by this reply whatever its result, so a failed
            // or cancelled reply drops the switch.
            pendingSwitchGame = null
            if (result.resultCode != Activity.RESULT_OK) return@registerForActivityResult
            val data = result.data ?: return@registerForActivityResult
            // A switch reply has to carry both extras; if either is missing, the reply falls
            // through to the type handling below and the target is not started.
            if (switchGame != null && data.getBooleanExtra("switchingGame", false)
                && data.hasExtra("successSeconds")
            ) {
                startSwitchedGame(switchGame)
                return@registerForActivityResult
            }
            when (data.getStringExtra("type")) {
                "reLogin" -> {
                    // reLogin opens the login screen and finishes the host activity, ending the
                    // home screen.
                    requireActivity().startActivity(Intent(requireContext(), WechatPhoneLoginActivity::class.java))
                    requireActivity().finish()
                    return@registerForActivityResult
                }

                "INTENT_NEED_SHOW_VIP_FRAGMENT" -> {
                    ToastUtils.showShort("购买套餐继续使用")
                    (activity as MainActivity).setVipFragment()
                    return@registerForActivityResult
                }

                "accel_failed" -> {
                    // A missing error code is passed on as "unknown" so
                    // AccelerationFailure.message always gets a key.
                    val errorCode = data.getStringExtra("error_code") ?: "unknown"
                    ToastUtils.showLong(AccelerationFailure.message(errorCode))
                    return@registerForActivityResult
                }
            }
            data.getIntExtra("successSeconds", -1)
            runCatching {
                requireContext().packageManager.getPackageInfo(requireContext().packageName, 0).firstInstallTime
            }.getOrDefault(0L)
        }
        // Payment results are handed to AlipayUtils together with the host activity.
        startPayResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            AlipayUtils.onActivityResult(result, requireActivity())
        }
    }

    private fun showShortStopFeedback(gameId: String, gameName: String, seconds: Int) {
        // Feedback is shown only while the fragment is resumed and no attempt is marked
        // (appLaunchCount 0).
        if (isAdded && isResumed && CallebexApplication.appLaunchCount == 0) {
            ShortStopFeedback.show(requireContext(), gameId, gameName, seconds)
        }
    }

    override fun initView() {
        super.initView()
        // onObserve uses viewLifecycleOwner, so it has to run from view setup, after the view
        // exists.
        onObserve()
    }

    override fun initData() {
        super.initData()
        // Launchers are registered before the possible relaunch below, which uses
        // startAccelerateActivityLauncher.
        initActivityResultLauncher()
        // 加速仍在运行时直接回到加速详情页
        if (AccelerationCoreController.isAnyCoreRunning()) {
            val intent_accelerateActivity =
                Intent(requireActivity(), AccelerateActivity::class.java)
            startAccelerateActivityLauncher?.launch(intent_accelerateActivity)
        }
        BannerSettingsModel.getBannerSettings()

        // 获取服务接口
        GameServiceModel.get(WeakReference(this))
    }

    override fun initLisenter() {
        super.initLisenter()

        binding.llHomeSearch.setOnClickListener { view ->
            ClickTracker.trackClick(view)
            AppLogUtil.onEventHomeSearchClick()
            startActivity(Intent(requireContext(), SearchGameActivity::class.java))
        }
        binding.tvAllGame.setOnClickListener { view ->
            ClickTracker.trackClick(view)
            // With no searchable games loaded yet, the list is requested instead of opening the
            // game page.
            if (CallebexApplication.searchGames.isEmpty()) {
                GetGameListAndIspModel.request()
            } else {
                (activity as MainActivity).setGameFragment()
            }
        }

        // Runs during listener setup as well as on every resume, so the invitation entry stays
        // hidden.
        refreshInvitationView()

        //添加游戏
        binding.tvAddGame.setOnClickListener { view ->
            ClickTracker.trackClick(view)
            (activity as MainActivity).setGameFragment()
            // 跳转游戏列表埋点发送
            AppLogUtil.onEventHomePageAddGame()
        }
    }

    /**
     * 首页不展示「邀请好友」入口
     */
    fun refreshInvitationView() {
        // Guard because the binding cannot be touched without a view; this is also called from
        // onMyResume.
        if (view == null) return
        binding.rlInvitation.visibility = View.GONE
        binding.rlInvitation.setOnClickListener(null)
    }

    fun onNumberChange() {
        // The resource text holds a literal "$x" that is replaced by the game count, e.g. 12 added
        // games turn "$x" into "12".
        val numberOfGame = getString(R.string.number_of_game_amount)
        binding.tvAmountNumGames.setText(
            numberOfGame.replace("\$x", CallebexApplication.allGames.size.toString() + "", false)
        )
        // With games, the list and count are shown and the empty block is kept INVISIBLE; with
        // none, the reverse, and the hot-game grid is filled in.
        if (CallebexApplication.allGames.isNotEmpty()) {
            binding.llSelectAccGames.visibility = View.VISIBLE
            binding.tvAmountNumGames.visibility = View.VISIBLE
            binding.llNoGame.visibility = View.INVISIBLE
        } else {
            binding.llSelectAccGames.visibility = View.INVISIBLE
            binding.tvAmountNumGames.visibility = View.INVISIBLE
            binding.llNoGame.visibility = View.VISIBLE
            refreshHotGames()  // 空态时展示热门游戏
        }
    }

    /**
     * Reached after VPN consent is granted or already present; it checks the bind requirement and
     * then the app version before the detail page opens.
     */
    fun startSpeedFinal() {
        // 需绑定才能加速： 没绑定手机号且没绑定安卓互联，则提示绑定
        if (CallebexApplication.appInfoConfig.appStartData.needBindPhoneOrWechat == 1 && !MainActivity.hasBoundPhoneOrConnectAndroid
        ) {
            // When the server config demands binding and the user has neither phone nor Android
            // link bound, the failure is reported and the bind dialog replaces the start; OK opens
            // login and finishes the host.
            AccelerationTelemetry.reportFailure(attemptSessionId, "code_bind_required")
            BindPhoneOrWechatDialog(requireContext(), object : BindPhoneOrWechatDialog.OnClick {
                override fun onOkClick() {
                    startActivity(
                        Intent(
                            requireContext(), WechatPhoneLoginActivity::class.java
                        )
                    )
                    // 主动finish掉这个fragment所属的Activity
                    activity?.finish()
                }
            }).show()
            return
        }
        // 1 marks an attempt in progress; startSpeed offers a game switch only at 2, and
        // cancellation paths reset it to 0.
        CallebexApplication.appLaunchCount = 1
        checkVersionAndStartAcc(mGameInfo)
    }

    /** 点击开始加速：校验安装 → VPN 授权 → 版本 → 进入加速详情页 */
    fun startSpeed(gameInfo: GameInfo) {
        // Ignores taps while a VPN consent request is outstanding; the consent callback clears the
        // guard.
        if (permissionSessionId != null) return
        // Stored before any branch so that the consent callback, the denial guide and
        // startSpeedFinal all act on this game.
        setMGameInfo(gameInfo)
        // 未安装：先尝试申请读取应用列表权限，否则弹未安装框
        if (!GameUtil.isGameInstalled(gameInfo)) {
            if (!requestAppListPermissionForInstallCheck(gameInfo)) {
                showNotInstallDialog(gameInfo)
            }
            return
        }

        val running = AccelerationCoreController.isAnyCoreRunning()

        // A leftover accelerating flag with no running core is treated as stale: flags and the
        // active core record are cleared so the fresh-start branch below runs.
        if (AccelerateActivity.accelerating && !running) {
            // accelerating 残留但加速已不在：清理标志
            AccelerateActivity.accelerating = false
            CallebexApplication.appLaunchCount = 0
            AccelerationCoreController.clearActive(requireContext())
        }
        if (!AccelerateActivity.accelerating && !running) {
            // Marked before any prompt, so until this attempt ends or is cleared, later taps take
            // the already-accelerating branch.
            AccelerateActivity.accelerating = true
            // The source page is taken from mIsFromGameFragment, which is reset right after so it
            // applies to one start only.
            AppLogUtil.onEventStartClick(
                gameInfo.game_name, gameInfo.area, gameInfo.game_id.toString(),
                if (mIsFromGameFragment) "page_all_game" else "page_my_game"
            )
            attemptSessionId = AccelerationTelemetry.currentSessionId()
            mIsFromGameFragment = false

            // VpnService.prepare returns null when the app already holds VPN consent, and an
            // intent for the system dialog otherwise.
            val vpnIntent = VpnService.prepare(requireContext())
            if (vpnIntent != null) {
                // The session is bound before the explanatory dialog, so the guard in startSpeed
                // holds from this point on.
                permissionSessionId = attemptSessionId
                AppLogUtil.onEventVpnRequestPermissionShow(true)
                VpnPermissionDialog(requireContext()) {
                    // Timestamp taken at the moment the system intent is launched, for the 600 ms
                    // instant-return test.
                    vpnPermissionLaunchAt = SystemClock.elapsedRealtime()
                    activityResultLauncher?.launch(vpnIntent)
                }.showPopupWindow()
            } else { // 已授权，直接进行初始化流程
                AppLogUtil.onEventVpnRequestPermissionShow(false)
                startSpeedFinal()
            }
            // Pinging the game's client IPs starts in both consent branches, right after the
            // permission step begins.
            BeforePingIpsUtil.begin(gameInfo.clientGameIpList)
        } else {
            // 已在加速：点到另一款游戏 → 确认切换；否则直接进加速详情页
            if (AccelerationCoreController.isAnyCoreActive(requireContext())) {
                // Only when appLaunchCount is 2 and the tapped game is not the accelerating one is
                // a switch offered; returning here also skips the list reorder below.
                if (CallebexApplication.appLaunchCount == 2 && !HomeGameAdapter.isAccelerating(gameInfo)) {
                    confirmSwitchGame(gameInfo, "game")
                    return
                }
                startAcceleratorActivity(gameInfo)
            } else {
                ToastUtils.showShort("VPN正在停止或启动，请稍候")
            }
        }
        // 刷新列表
        CallebexApplication.allGames =
            GameUtil.moveTop(CallebexApplication.allGames, gameInfo)
        refreshSelectedGames()
    }

    /**
     * Retry path from the denial guide: unlike startSpeed there is no explanatory dialog and the
     * accelerating flag is not set, and attemptSessionId is reused so the consent callback accepts
     * the result only if telemetry is still on that session.
     */
    private fun requestGoogleSystemVpnPermission() {
        googleVpnAuthorizationPending = true
        if (!isAdded || view == null) {
            cancelGoogleVpnAuthorization()
            return
        }
        val intent = VpnService.prepare(requireContext())
        if (intent != null) {
            // The session is bound before launching; a missing launcher abandons the retry through
            // cancelGoogleVpnAuthorization.
            permissionSessionId = attemptSessionId
            val launcher = activityResultLauncher
            if (launcher == null) {
                cancelGoogleVpnAuthorization()
                return
            }
            vpnPermissionLaunchAt = SystemClock.elapsedRealtime()
            launcher.launch(intent)
            return
        }
        // Consent already present: ping the stored game's IPs and continue as a granted result
        // would.
        googleVpnAuthorizationPending = false
        BeforePingIpsUtil.begin(mGameInfo.clientGameIpList)
        startSpeedFinal()
    }

    private fun showVpnDeniedGuide(instant: Boolean) {
        if (!isAdded || view == null) return
        // The game is captured when the guide is shown and restored on retry, so a game set in
        // between does not replace it.
        val game = mGameInfo
        AppLogUtil.onEventVpnDeniedGuide("show", instant)
        val message = if (instant)
            "系统没有弹出授权框，通常是手机里其他 VPN 应用开启了“始终开启的 VPN”。\n请到 设置 → VPN 中关闭它，再回来点加速。"
        else
            "加速需要系统的 VPN 权限，只用于为游戏加速。\n刚才的授权被取消了，请重新授权并点“确定”。"
        SimpleConfirmDialog(
            requireContext(),
            "未获得 VPN 权限",
            message,
            if (instant) "去 VPN 设置" else "重新授权",
            onCancel = {
                AppLogUtil.onEventVpnDeniedGuide("cancel", instant)
            },
            onConfirm = {
                AppLogUtil.onEventVpnDeniedGuide("confirm", instant)
                if (instant) {
                    // Opens VPN settings; openSettings falls back to the main settings page if
                    // that screen cannot be started.
                    openSettings(requireContext(), "android.net.vpn.SETTINGS")
                } else {
                    setMGameInfo(game)
                    requestGoogleSystemVpnPermission()
                }
            }
        ).showPopupWindow()
    }

    /** QUERY_ALL_PACKAGES 授权结果 → 校验已安装状态 */
    fun onInstallCheckPermissionResult(granted: Boolean) {
        // The pending game is taken once; with no outstanding request the call does nothing.
        val g = installCheckPendingGame ?: return
        installCheckPendingGame = null
        if (!isAdded || view == null) return
        // Installation is checked again because the granted permission can change what the package
        // query sees.
        val installed = GameUtil.isGameInstalled(g)
        AppLogUtil.onEventInstallPermissionGuide(if (granted) "allow" else "deny", g, installed)
        refreshSelectedGames()  // 授权后 isGameInstalled 读真实结果重刷列表
        // If the game is now found, startSpeed runs the whole flow again, including its own
        // install check.
        if (installed) startSpeed(g) else showNotInstallDialog(g)
    }

    /**
     * Set when the user confirms the app-list permission dialog, and consumed by
     * onInstallCheckPermissionResult.
     */
    private var installCheckPendingGame: GameInfo? = null

    /**
     * Returns true only when the explanation dialog was shown; it returns false with no activity,
     * when the permission cannot be requested, or after two confirmed requests. The counter grows
     * only on "去授权", so "暂不" does not count; e.g. after two confirmations the third tap goes
     * straight to the not-installed dialog.
     */
    private fun requestAppListPermissionForInstallCheck(gameInfo: GameInfo): Boolean {
        val activity = activity ?: return false
        if (!AllAppPermissionUtil.canRequestPermission(activity)) return false
        // 最多申请两次
        if (MySpUtils.AllInstallAppPermission.getInstallCheckRequestTimes() >= 2) return false
        AppLogUtil.onEventInstallPermissionGuide("show", gameInfo)
        SimpleConfirmDialog(
            activity,
            "需要“读取应用列表”权限",
            "检测 " + gameInfo.game_name + " 是否已安装需要这个权限。\n不授权时手机会对我们隐藏已安装的游戏，可能被误判为未安装。",
            "去授权",
            "暂不",
            onCancel = {
                AppLogUtil.onEventInstallPermissionGuide("cancel", gameInfo)
                showNotInstallDialog(gameInfo)
            },
            onConfirm = {
                MySpUtils.AllInstallAppPermission.addInstallCheckRequestTimes()
                installCheckPendingGame = gameInfo
                AllAppPermissionUtil.requestPermission(activity, 104)
            }
        ).showPopupWindow()
        return true
    }

    /**
     * The dialog's callback checks the installed-apps permission: if granted it posts true; else,
     * if feedback may still ask, it shows ThanksFeedbackDialog and posts the re-checked permission
     * afterwards; otherwise it only thanks the user.
     */
    fun showNotInstallDialog(gameInfo: GameInfo) {
        HomeNotInstallGameDialog(requireContext(), gameInfo) { game: GameInfo ->
            if (AllAppPermissionUtil.judgeHasPermission(requireActivity())) {
                mFeedbackHasAllGamePermission.value = true
            } else if (MySpUtils.AllInstallAppPermission.getFeedbackCanRequestPermission()) {
                ThanksFeedbackDialog(requireContext()) {
                    mFeedbackHasAllGamePermission.value =
                        AllAppPermissionUtil.judgeHasPermission(requireActivity())
                }.showPopupWindow()
            } else {
                ToastUtils.showShort("感谢您的反馈")
            }
        }.showPopupWindow()
    }

    private fun showChildGameDialog(gameInfo: GameInfo, position: Int, onChosen: () -> Unit) {
        // 首次展示大区选择时标记为已展示
        val firstShow: Boolean
        // getGameShow returning true means the area picker has not yet been shown for this id; it
        // is marked as shown right away, so firstShow is true only once per game id.
        if (MySpUtils.GameAreaChosen.getGameShow("" + gameInfo.game_id)) {
            MySpUtils.GameAreaChosen.setGameShowed("" + gameInfo.game_id)
            firstShow = true
        } else {
            firstShow = false
        }
        ChildGameDialog(
            requireContext(), gameInfo.childGameList, gameInfo.childGamesIndex, { index: Int ->
                gameInfo.childGamesIndex = index
                onChosen()
            }, firstShow
        ).showPopupWindow()
    }

    /**
     * The old index is kept so that cancelling the switch can undo the picker's change; e.g. old
     * 0, pick 2, cancel sets it back to 0 and redraws the row. Picking the same area asks nothing.
     */
    private fun switchAreaWhileAccelerating(item: GameInfo, position: Int) {
        val oldIndex = item.childGamesIndex
        showChildGameDialog(item, position) {
            if (item.childGamesIndex != oldIndex) {
                confirmSwitchGame(item, "area") {
                    item.childGamesIndex = oldIndex
                    homeGameAdapter.notifyItemChanged(position)
                }
            }
        }
    }

    //若本地已下载的安装包版本更新则直接安装，否则重新下载
    fun onReceivedConfirmDownload(update_url: String?) {
        UpdateVersionModel.apkFoder = CallebexApplication.updateDir
        UpdateVersionModel.apksavePath = UpdateVersionModel.apkFoder + "gameacc.apk"

        val file = File(UpdateVersionModel.apksavePath!!)
        if (file.exists()) {
            val archiveVersionCode = SystemUtils.getArchiveVersionCode(
                context, UpdateVersionModel.apksavePath!!
            )
            val versionCode = SystemUtils.getVersionCode(context)
            //大于0是有新版  小于0是旧版  等于0是版本相同
            val versionDiff = archiveVersionCode - versionCode
            if (versionDiff > 0) {
                installApk(file)
                return
            }
        }
        startDownload(update_url)
    }

    /**
     * The shared save path from onReceivedConfirmDownload is used, so that method has to run
     * first; the dialog closes on success, error and cancel, and only success installs.
     */
    fun startDownload(downloadurl: String?) {
        val dialog = DownloadApkDialog(requireContext())
        dialog.showPopupWindow()
        val params = RequestParams(downloadurl)
        params.setAutoResume(true)
        params.setAutoRename(true)
        params.setSaveFilePath(UpdateVersionModel.apksavePath)
        // 跟随重定向
        params.setRedirectHandler { request: UriRequest ->
            params.setUri(request.getResponseHeader("Location"))
            params
        }
        // Requests use the socket factory from SslConfig.
        params.setSslSocketFactory(SslConfig.getSslSocketFactory())
        x.http().get(params, object : Callback.ProgressCallback<File> {
            override fun onSuccess(result: File) {
                dialog.dismiss()
                installApk(result)
            }

            override fun onError(ex: Throwable, isOnCallback: Boolean) {
                ex.printStackTrace()
                dialog.dismiss()
            }

            override fun onCancelled(cex: Callback.CancelledException) {
                dialog.dismiss()
            }

            override fun onFinished() {}

            override fun onWaiting() {}

            override fun onStarted() {}

            // Progress callbacks do nothing, so the dialog shows no progress.
            override fun onLoading(total: Long, current: Long, isDownloading: Boolean) {}
        })
    }

    fun installApk(apkFile: File?) {
        // Nothing is installed unless ApkVerifier accepts the file; on failure the user is sent to
        // the app store by toast.
        if (!ApkVerifier.verify(requireContext(), apkFile)) {
            ToastUtils.showShort("安装包校验失败，请到应用商店更新")
            return
        }
        val intent = Intent(Intent.ACTION_VIEW)
        // From Android 7.0 on, file URIs cannot be shared with other apps, so a FileProvider
        // content URI with a read grant is used; the authority string has to match the provider
        // declared in the manifest.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            val uri = FileProvider.getUriForFile(
                requireContext(), "com.callebex.gameaccelerater.fileProvider", apkFile!!
            )
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        } else {
            intent.setDataAndType(
                Uri.fromFile(apkFile), "application/vnd.android.package-archive"
            )
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        startActivity(intent)
    }

    fun launchAppDetail() {
        try {
            // Opens the app's page through the market scheme, limited to the Play Store package; a
            // missing store throws and is caught below.
            val uri = Uri.parse("market://details?id=" + "com.callebex.gameaccelerater")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.setPackage("com.android.vending")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun popupDialog(update_url: String?) {
        val inflater = requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val contentView = inflater.inflate(R.layout.callebex_dialog_layout, null, false)
        // -2 is WRAP_CONTENT in both dimensions; with focus and outside touches off, the popup
        // closes only through its buttons.
        val pw = PopupWindow(contentView, -2, -2, true)
        pw.isFocusable = false
        pw.isOutsideTouchable = false
        (contentView.findViewById<View>(R.id.title) as TextView).text = "发现新版本"
        (contentView.findViewById<View>(R.id.message) as TextView).text = "确认更新到新版本吗？"
        (contentView.findViewById<View>(R.id.positiveButton) as TextView).setOnClickListener { v ->
            ClickTracker.trackClick(v)
            pw.dismiss()
            // Google Play builds go to the store page, "honor" channels to that store, and every
            // other channel downloads the APK directly.
            if (BuildFlags.isGooglePlay) {
                launchAppDetail()
            } else if (AppConfig.channelName.contains("honor")) {
                AppStoreUtils.startHonorMyApp(requireContext())
            } else {
                onReceivedConfirmDownload(update_url)
            }
        }
        (contentView.findViewById<View>(R.id.negativeButton) as TextView).setOnClickListener { v ->
            ClickTracker.trackClick(v)
            pw.dismiss()
        }
        pw.showAtLocation(requireActivity().window.decorView, Gravity.CENTER, 0, 0)
    }

    //调起微信支付
    fun callWxPay(obj: JSONObject) {
        val appId = obj.getString("appid")
        val partnerId = obj.getString("partnerid")
        val prepayId = obj.getString("prepayid")
        val packageValue = obj.getString("package")
        val nonceStr = obj.getString("noncestr")
        val timeStamp = obj.getString("timestamp")
        val sign = obj.getString("sign")

        val payReq = PayReq()
        payReq.appId = appId            //APPID
        payReq.partnerId = partnerId    //商户号
        payReq.prepayId = prepayId      //预支付交易会话ID
        payReq.packageValue = packageValue   //扩展字段
        payReq.nonceStr = nonceStr      // 随机字符串
        payReq.timeStamp = timeStamp    // 时间戳
        payReq.sign = sign              // 签名

        WXPayEntryActivity.wxApi!!.sendReq(payReq)     //调起微信支付
    }

    fun judgeWxPaySuccess() {
        // Both flags are cleared after checking, so the success dialog appears once per payment
        // even though this runs on every resume.
        if (SPUtils.getInstance().getBoolean(WXPayEntryActivity.KEY_WX_PAY_SUCCESS, false)) {
            PurchaseSuccessDialog(requireContext()).showPopupWindow()
        }
        SPUtils.getInstance().put(WXPayEntryActivity.KEY_HAS_WX_PAY, false)
        SPUtils.getInstance().put(WXPayEntryActivity.KEY_WX_PAY_SUCCESS, false)
    }

    /**
     * The disconnect tip is hidden every time this runs, whatever DisconnectTipStore holds.
     */
    private fun refreshDisconnectTip() {
        if (context == null) return
        binding.rlDisconnectTip.visibility = View.GONE
    }

    private fun onDisconnectTipAction(
        tip: DisconnectTipStore.Tip, ctx: Context, view: View
    ) {
        // The stored tip is cleared and hidden before acting, so it does not come back after the
        // user leaves for a settings page.
        AppLogUtil.onEventDisconnectTipClick(tip.action.name.lowercase())
        DisconnectTipStore.clear(ctx)
        binding.rlDisconnectTip.visibility = View.GONE
        when (tip.action) {
            DisconnectTipStore.Action.BACKGROUND_GUIDE -> {
                // The guide dialog is kept in keepAliveDialog so onResume can refresh it and
                // maybeShowAfterKillGuide does not open a second one.
                keepAliveDialog = KeepAliveGuideDialog(ctx, KeepAlivePolicy.Scene.HOME_TIP) {
                    refreshDisconnectTip()
                }
                keepAliveDialog!!.showPopupWindow()
            }

            DisconnectTipStore.Action.CLOSE_OTHER_VPN -> openSettings(ctx, "android.net.vpn.SETTINGS")
            DisconnectTipStore.Action.CHECK_NETWORK -> openSettings(ctx, Settings.ACTION_WIRELESS_SETTINGS)
            DisconnectTipStore.Action.FEEDBACK -> MyWebViewUtils.startDefaultBrowser(
                ctx, CallebexApi.UrlWechatCustomerService
            )

            else -> {}
        }

    }

    /**
     * Dismissal clears the stored tip as well as hiding the row.
     */
    private fun onDisconnectTipDismissed(
        ctx: Context, view: View
    ) {
        DisconnectTipStore.clear(ctx)
        binding.rlDisconnectTip.visibility = View.GONE
    }

    // 打开指定系统设置页，失败时退回系统设置首页
    fun openSettings(ctx: Context, action: String) {
        try {
            startActivity(Intent(action))
        } catch (e: Exception) {
            runCatching { startActivity(Intent(Settings.ACTION_SETTINGS)) }
        }
    }

    /**
     * Shows the keep-alive guide on the home screen when KeepAliveGuide picks a scene and no guide
     * is already showing; the show is recorded and any disconnect tip is cleared and hidden first,
     * and the dialog's callback releases keepAliveDialog.
     */
    private fun maybeShowAfterKillGuide() {
        val ctx = context ?: return
        if (keepAliveDialog?.isShowing == true) return
        val scene = KeepAliveGuide.autoSceneOnHome(ctx) ?: return
        KeepAliveGuide.onAutoShown()
        DisconnectTipStore.clear(ctx)
        binding.rlDisconnectTip.visibility = View.GONE
        val dialog = KeepAliveGuideDialog(ctx, scene) { keepAliveDialog = null }
        dialog.showPopupWindow()
        keepAliveDialog = dialog
    }

    /**
     * Runs on login completion and on every resume; the first callback refreshes counts and the
     * list if the view still exists, and the second posts a game to newAddGameInfo, whose observer
     * starts acceleration for it.
     */
    private fun runFirstDayGuide() {
        val ctx = context ?: return
        FirstDayGuide.maybeRun(ctx, {
            if (isAdded && view != null) {
                onNumberChange()
                refreshSelectedGames()
            }
        }, { game: GameInfo ->
            if (isAdded) {
                setNewAddGameInfo(game)
            }
        })
    }

    //检查是否需要弹出套餐购买界面
    fun checkPurchasePop() {
        // The response is decoded with StringCipher and parsed as JSON; only code 0 with
        // result.show true opens the purchase dialog, which itself does nothing unless the
        // fragment is resumed.
        CallebexApi.checkPurchasePopup(CallebexApplication.uid, object : CallebexApi.DefaultCallback() {
            override fun onSuccess(res: String) {
                super.onSuccess(res)
                val s = StringCipher.decode(res)
                val jsonObject = JSON.parseObject(s)
                val code = jsonObject.getInteger("code")
                jsonObject.getString("msg")
                val result = jsonObject.getJSONObject("result")
                if (code != null && code == 0) {
                    val show = result.getBooleanValue("show")
                    if (show) {
                        showPurchaseDialog()
                    }
                }
            }

            override fun onError(ex: Throwable, isOnCallback: Boolean) {
                ex.printStackTrace()
            }
        })
    }

    fun checkShowPubgAccountDialog(gameInfo: GameInfo) {
        val pubgConfig = CallebexApplication.appInfoConfig.pubgConfigBean
        // The name match is case-insensitive; the counter limits how often the dialog appears,
        // e.g. with show_times 2 the first two calls show it (stored count 1, then 2) and the
        // third goes straight to the detail page.
        if (pubgConfig.show && gameInfo.game_name.lowercase().contains("pubg")) {
            var showTimes = MySpUtils.Pubg.getShowTimes()
            if (showTimes < CallebexApplication.appInfoConfig.pubgConfigBean.show_times) {
                showTimes++
                MySpUtils.Pubg.setShowTimes(showTimes)
                // The first action applies for an account on the server; the second continues to
                // the detail page.
                NoPubgAccountDialog(requireContext(), {
                    CallebexApi.applyPubgAccount(CallebexApplication.uid, object : CallebexApi.DefaultCallback() {
                        override fun onSuccess(res: String) {
                            super.onSuccess(res)
                        }

                        override fun onError(ex: Throwable, isOnCallback: Boolean) {
                            ex.printStackTrace()
                        }
                    })
                }, {
                    startAcceleratorActivity(gameInfo)
                }).showPopupWindow()
                return
            }
        }
        startAcceleratorActivity(gameInfo)
    }

    fun showPurchaseDialog() {
        if (!isResumed) return
        // The first action creates a WeChat order and opens WeChat Pay when the result code is 0;
        // the loading dialog closes in onFinished whatever the outcome. The second action opens
        // the VIP page.
        PurchaseDialog(requireContext(), {
            mLoadingDialog = LoadingDialog(context)
            mLoadingDialog?.show()
            CallebexApi.createWxpayOrder(
                CallebexApplication.uid, object : CallebexApi.DefaultCallback() {
                    override fun onSuccess(res: String) {
                        super.onSuccess(res)
                        val s = StringCipher.decode(res)
                        val jsonObject = JSON.parseObject(s)
                        val code = jsonObject.getInteger("code") // code=0 成功
                        val jsonPayReqs = jsonObject.getJSONObject("result")
                        try {
                            if (code != null && code == 0) callWxPay(jsonPayReqs)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }

                    override fun onFinished() {
                        super.onFinished()
                        mLoadingDialog?.dismiss()
                    }
                })
        }, { openPayActivity() }).showPopupWindow()
    }

    fun openPayActivity() {
        (activity as MainActivity).setVipFragment()
    }

    /**
     * Starts a switch target once the previous acceleration has stopped; n counts retries, so 10
     * retries × 500 ms gives about 5 seconds before giving up with a toast. onPause removes
     * pending retries.
     */
    private fun startSwitchedGame(game: GameInfo, n: Int = 0) {
        if (!isAdded || view == null) return
        if (AccelerationCoreController.isAnyCoreRunning()) {
            // 上一个加速还没停掉：每 500ms 重试一次，最多等 5 秒
            if (n < 10) {
                handler.postDelayed({ startSwitchedGame(game, n + 1) }, 500)
            } else {
                ToastUtils.showShort("上一个加速还在停止，请稍后再点加速")
            }
            return
        }
        // Once no core is running, the target goes through the full startSpeed flow (install
        // check, consent, bind, version).
        startSpeed(game)
    }

    fun startAcceleratorActivity(gameInfo: GameInfo) {
        val intent_accelerateActivity = Intent(activity, AccelerateActivity::class.java)
        // The game travels as the "gameInfo" extra, and the reply returns through the launcher
        // callback.
        intent_accelerateActivity.putExtra("gameInfo", gameInfo)
        startAccelerateActivityLauncher?.launch(intent_accelerateActivity)
    }

    /** 版本不可用时弹更新框并上报失败，否则进入加速详情页 */
    fun checkVersionAndStartAcc(gameInfo: GameInfo) {
        // A missing version value lets the start go on; only useable == 0 blocks it, shows the
        // update popup and reports the failure under the current attempt.
        val versionBean = UpdateVersionModel.updateVersionLiveData.value
        if (versionBean != null && versionBean.useable == 0) {
            popupDialog(versionBean.update_url)
            AccelerationTelemetry.reportFailure(attemptSessionId, "code_version_too_old")
            return
        }
        startAcceleratorActivity(gameInfo)
    }

    fun onObserve() {
        // Every observer is bound to viewLifecycleOwner, so it stops with the view and is added
        // again when the view is rebuilt.
        CallebexApplication.appInfoConfig.bannerSettings.observe(viewLifecycleOwner, object : NullableObserver<BannerSettingsBean>() {
            override fun onChangedNullable(banner: BannerSettingsBean?) {
                if (banner == null) return
                // enable == 1 shows the banner image from the base URL plus its path, and a tap
                // opens its target in the default browser; any other value hides it.
                if (banner.enable == 1) {
                    binding.ivBanner.visibility = View.VISIBLE
                    Glide.with(requireContext()).load(CallebexApi.UrlImageBase + banner.bannerImageUrl)
                        .into(binding.ivBanner)
                    binding.ivBanner.setOnClickListener { v ->
                        ClickTracker.trackClick(v)
                        MyWebViewUtils.startDefaultBrowser(requireContext(), banner.bannerTargetUrl)
                    }
                } else {
                    binding.ivBanner.visibility = View.GONE
                }
            }
        })
        CallebexApplication.loginState.observe(viewLifecycleOwner, object : NullableObserver<Boolean>() {
            override fun onChangedNullable(isInitComplete: Boolean?) {
                // Once login completes, the list is built, counts are refreshed and the first-day
                // guide may run.
                if (isInitComplete == true) {
                    System.currentTimeMillis()
                    setRvSelectAccGames()
                    onNumberChange()
                    runFirstDayGuide()
                }
            }
        })
        // newAddGameInfo is static LiveData, which hands its current value to each new active
        // observer, so a game posted earlier is started as soon as this observer becomes active.
        newAddGameInfo.observe(viewLifecycleOwner, object : NullableObserver<GameInfo>() {
            override fun onChangedNullable(gameInfo: GameInfo?) {
                if (gameInfo == null) return
                startSpeed(gameInfo)
            }
        })
        mGameServiceList.observe(viewLifecycleOwner, object : NullableObserver<List<GameService>>() {
            override fun onChangedNullable(gameServiceList: List<GameService>?) {
                if (gameServiceList == null) return
                GameUtil.pickService(CallebexApplication.allGames, gameServiceList)
                refreshSelectedGames()
            }
        })
        mFeedbackHasAllGamePermission.observe(viewLifecycleOwner, object : NullableObserver<Boolean>() {
            override fun onChangedNullable(hasPermission: Boolean?) {
                if (hasPermission == null) return
                if (hasPermission) {
                    ChooseGameDialog(requireContext()) { refreshSelectedGames() }.showPopupWindow()
                } else {
                    ToastUtils.showShort("未同意权限，请到系统设置中同意获取已安装应用权限")
                }
            }
        })
        mMainHasAllGamePermission.observe(viewLifecycleOwner, object : NullableObserver<Boolean>() {
            override fun onChangedNullable(hasPermission: Boolean?) {
                if (hasPermission == null) return
                if (hasPermission) {
                    // 上报用户安装的非系统应用
                    val installedPackages =
                        requireContext().packageManager.getInstalledPackages(PackageManager.GET_META_DATA)
                    val userApps = ArrayList<PackageInfo>()
                    for (info in installedPackages) {
                        val applicationInfo = info.applicationInfo
                        // Packages without ApplicationInfo or with FLAG_SYSTEM set are skipped, so
                        // only user-installed apps are reported.
                        if (applicationInfo == null || (applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) != 0) {
                            continue
                        }
                        userApps.add(info)
                        println("User App: " + info.packageName)
                    }
                    AppLogUtil.onEventReportInstallGames(userApps)
                } else {
                    ToastUtils.showShort("未同意权限，请到系统设置中同意获取已安装应用权限")
                }
            }
        })
    }

    /**
     * Builds the home list over CallebexApplication.allGames and routes row taps by child view id.
     */
    fun setRvSelectAccGames() {
        val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding.rvSelectAccGames.layoutManager = linearLayoutManager
        homeGameAdapter.setNewInstance(CallebexApplication.allGames)
        binding.rvSelectAccGames.adapter = homeGameAdapter
        homeGameAdapter.addChildClickViewIds(
            R.id.tvStartSpeed, R.id.tv_remove, R.id.tvGameType1, R.id.llAppInfo, R.id.ivGameIcon
        )
        homeGameAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                when (view.id) {
                    R.id.ivGameIcon, R.id.llAppInfo -> {
                        val info = adapter.data[position] as GameInfo
                        // Icon and info taps open the detail page only for the game that is
                        // accelerating.
                        if (HomeGameAdapter.isAccelerating(info)) {
                            startAcceleratorActivity(info)
                        }
                    }

                    R.id.tvGameType1 -> {
                        val info = homeGameAdapter.data[position] as GameInfo
                        // While the row is accelerating, an area change goes through the switch
                        // confirmation; otherwise the picker just updates the row.
                        if (HomeGameAdapter.isAccelerating(info)) {
                            switchAreaWhileAccelerating(info, position)
                            return
                        }
                        showChildGameDialog(homeGameAdapter.data[position] as GameInfo, position) {
                            homeGameAdapter.notifyItemChanged(position)
                        }
                    }

                    R.id.tvStartSpeed -> {
                        val info = adapter.data[position] as GameInfo
                        // Tapping the button of the accelerating row asks to stop instead of
                        // starting.
                        if (HomeGameAdapter.isAccelerating(info)) {
                            AccelerateStopSpeedDialog(requireContext()) { refreshSelectedGames() }.showPopupWindow()
                            return
                        }
                        // 多大区游戏：使用当前选中大区的信息
                        if (info.childGameList.size > 1) {
                            val childGame = info.childGameList[info.childGamesIndex]
                            info.game_id = childGame.game_id
                            info.game_name = childGame.name
                            info.area = childGame.area
                        }
                        // 首次加速多大区游戏时先弹出大区选择
                        if (info.childGamesIndex == 0 && info.childGameList.size > 1
                            && MySpUtils.GameAreaChosen.getGameShow("" + info.game_id)
                        ) {
                            binding.rvSelectAccGames.findViewHolderForAdapterPosition(position)
                                ?.itemView?.findViewById<View>(R.id.tvGameType1)?.performClick()
                            return
                        }
                        startSpeed(info)
                        CallebexApi.reportClickEvent("accelerate_button", info.game_name)
                        // "first_click_connect" is logged once per install and then the flag is
                        // cleared; later clicks log "click_connect".
                        val firstClick = PrefsUtil.getValue(context, "first_click_connect", true) as Boolean
                        if (firstClick) {
                            PrefsUtil.putValue(context, "first_click_connect", false)
                            Analytics.logEvent("first_click_connect")
                            return
                        }
                        Analytics.logEvent("click_connect")
                    }

                    R.id.tv_remove -> {
                        val gameId = (adapter.data[position] as GameInfo).game_id.toString()
                        // 删除该游戏已下载的安装包及临时文件
                        try {
                            // The APK path comes from the first package name of the game; a
                            // missing entry throws and is caught, so removal still goes on.
                            val path = DownloadPathUtils.getApkPath((adapter.data[position] as GameInfo).phonePackageList[0] as String)
                            val tmpPath = path + ".tmp"
                            val file = File(path)
                            val tmpFile = File(tmpPath)
                            if (file.isFile && file.exists()) {
                                file.delete()
                            }
                            if (tmpFile.isFile && tmpFile.exists()) {
                                tmpFile.delete()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // The id is added to the persisted deleted list before the row is removed;
                        // refreshHotGames takes it out again when the game is re-added.
                        CallebexApplication.deletedGameIds.add(gameId)
                        CallebexApplication.saveDeletedGameIds()
                        CallebexApplication.allGames.removeAt(position)
                        onNumberChange()
                        mGameInfos = CallebexApplication.allGames
                        adapter.notifyDataSetChanged()
                    }

                    else -> {}
                }
            }
        })
    }

    fun refreshSelectedGames() {
        homeGameAdapter.setNewInstance(CallebexApplication.allGames)
        homeGameAdapter.notifyDataSetChanged()
    }

    // 加速运行期间每秒刷新一次
    fun refreshAccelerateTime() {
        if (AccelerationCoreController.isAnyCoreRunning()) {
            AccelerateActivity.accelerating = true
            handler.postDelayed({ refreshAccelerateTime() }, 1000L)
        }
    }

    /**
     * Shared refresh for onResume and for the fragment being shown again through onHiddenChanged.
     */
    fun onMyResume() {
        onNumberChange()
        refreshSelectedGames()
        judgeWxPaySuccess()
        refreshDisconnectTip()
        maybeShowAfterKillGuide()
        runFirstDayGuide()
        refreshInvitationView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            onMyResume()
        }
    }

    override fun onPause() {
        super.onPause()
        // Removes every pending callback, which ends switch retries and the once-a-second refresh
        // loop.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onResume() {
        super.onResume()
        onMyResume()
        // An open keep-alive guide is refreshed on return, e.g. after visiting a settings page.
        keepAliveDialog?.refresh()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
        // The list is cached on every stop.
        CacheUtil.setHomeShowGameList(CallebexApplication.allGames)
    }

    companion object {
        /**
         * Static, so a game posted here reaches whichever fragment's view is observing it.
         */
        var newAddGameInfo: MutableLiveData<GameInfo> = MutableLiveData<GameInfo>()

        const val TAG: String = "AccelerateFragment"
        var mNewAddGameInfo: GameInfo = GameInfo()

        @JvmStatic
        fun newInstance(): AccelerateFragment {
            val args = Bundle()
            val fragment = AccelerateFragment()
            fragment.setArguments(args)
            return fragment
        }

        /**
         * 新增游戏后触发首页的开始加速
         */
        fun setNewAddGameInfo(gameInfo: GameInfo) {
            newAddGameInfo.value = gameInfo
        }

        var mLoginUrl: String = ""

        var mPayUrl: String = ""

        var mEndUrl: String = ""
        var mLogoutUrl: String = ""

        var speedStatus: Int = 0
        /**
         * Read once by startSpeed to tag the start's source page, then reset to false.
         */
        var mIsFromGameFragment: Boolean = false
        val REQUEST_CODE_ACCELERATE: Int = 1
        private const val HOT_GAME_COUNT = 6  // 展示前6款热门游戏

        class InstallReceiver(var listener: (String) -> Unit) : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (Intent.ACTION_PACKAGE_ADDED == intent.action) {
                    // dataString 形如 "package:<包名>"
                    val packageName = intent.dataString
                    // dataString has the form "package:<name>", and substring(8) strips the
                    // eight-character prefix, e.g. "package:com.example.game" becomes
                    // "com.example.game".
                    listener(packageName!!.substring(8))
                }
            }
        }
    }

    /**
     * Set by the disconnect-tip action and by the after-kill guide; its showing state stops a
     * second guide from opening.
     */
    var keepAliveDialog: KeepAliveGuideDialog? = null

    private fun refreshHotGames() {
        // Candidates are the search list plus the hot-search list, filtered and ordered by
        // FirstDayGuidePolicy.select with HotGamePriority, and only the first six are kept.
        val hotGames = FirstDayGuidePolicy.select(
            CallebexApplication.searchGames + CallebexApplication.hotSearchGames,
            HotGamePriority()
        ).take(HOT_GAME_COUNT)
        if (hotGames.isEmpty()) {  // 没有热门游戏 → 整块隐藏
            binding.rvHotGames.visibility = View.GONE
            return
        }
        binding.rvHotGames.visibility = View.VISIBLE
        // 首页锁 3 列
        if (binding.rvHotGames.layoutManager == null)
            binding.rvHotGames.layoutManager = GridLayoutManager(context, 3)
        val adapter = GameListAdapter(hotGames)
        adapter.setOnItemClickListener { _, _, position ->  // 点击添加游戏并通过 setNewAddGameInfo 触发 startSpeed()
            val game = hotGames[position]
            AppLogUtil.onEventHomeHotGameClick(game)
            // A game not yet added is appended unless the list already holds 70; e.g. with 70
            // games the toast shows and nothing happens. If it had been deleted before, it is
            // taken off the persisted deleted list first.
            if (!GameInfoListUtils.containsMatchingGame(CallebexApplication.allGames, game)) {
                if (CallebexApplication.allGames.size >= 70) {
                    ToastUtils.showShort("最多可添加70款游戏，首页左滑可删除已添加游戏")
                    return@setOnItemClickListener
                }
                // 重新添加：先从已删除列表中移除再追加
                val gid = game.game_id.toString()
                if (CallebexApplication.deletedGameIds.contains(gid)) {
                    CallebexApplication.deletedGameIds.remove(gid)
                    CallebexApplication.saveDeletedGameIds()
                }
                CallebexApplication.allGames.add(game)
            }
            onNumberChange()       // 计数/可见性刷新
            refreshSelectedGames() // 同步加速游戏列表
            // Posting to newAddGameInfo makes the observer call startSpeed, so a tap on a hot game
            // both adds it and starts acceleration.
            setNewAddGameInfo(game)
        }
        binding.rvHotGames.adapter = adapter
    }

}
