/*
 * Hosts the app's four bottom-navigation tabs as fragments that share one container and are
 * switched by hiding and showing them, and starts the app-wide work that runs when the main screen
 * opens. The activity sets up back handling, the game-picker launcher and the version, IP and
 * invitation requests, builds or reuses the tab fragments, picks the first tab, and subscribes to
 * LiveData. Every onResume re-fetches user info. That response fills the companion flags and the
 * CallebexApplication fields, and posts LiveData values that drive the unread badge and the
 * login-gift dialogs. Other code reads the companion state and mainActivityWeak, so they outlive
 * any single instance.
 */
package com.callebex.ui

import tracking.ClickTracker
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Process
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.callebex.base.AppConfig
import com.callebex.base.BaseVBActivity
import com.callebex.base.Config
import com.callebex.bean.GameInfo
import com.callebex.bean.InvitationConfigBean
import com.callebex.bean.PubgConfigBean
import com.callebex.bean.UpdateVersionModel
import com.callebex.bean.UserIpInfoModel
import com.callebex.gameaccelerater.CallebexApplication
import com.callebex.gameaccelerater.R
import com.callebex.gameaccelerater.core.AccelerationCoreController
import com.callebex.gameaccelerater.databinding.ActivityMainBinding
import com.callebex.gameaccelerater.model.CheckSplashModel
import com.callebex.gameaccelerater.myutils.channel.MyChannelUtil
import com.callebex.gameaccelerater.myutils.iap.HonorIapUtils
import com.callebex.gameaccelerater.view.FirstLoginDialog
import com.callebex.gameaccelerater.view.SatifactionDialog
import com.callebex.gameaccelerater.view.SecondLoginDialog
import com.callebex.ui.fragment.AccelerateFragment
import com.callebex.ui.fragment.GameFragment
import com.callebex.ui.fragment.MineFragment
import com.callebex.ui.fragment.VipFragment
import com.callebex.ui.view.ChooseNativeGameActivity
import com.callebex.ui.view.UpdateDialog
import com.callebex.util.MySpUtils
import com.callebex.util.SystemUtils
import com.callebex.util.DownloadTask
import com.callebex.util.StringCipher
import com.callebex.util.ad.AdUtils
import com.callebex.util.game.GameUtil
import com.callebex.util.huoshan.AppLogUtil
import com.callebex.util.permission.AllAppPermissionUtil
import com.callebex.util.umeng.MyUmengUtils
import com.callebex.webserver.CallebexApi
import java.lang.ref.WeakReference
import java.util.Objects
import java.util.Timer
import java.util.TimerTask
import org.xutils.x

class MainActivity : BaseVBActivity<ActivityMainBinding>() {

    /**
     * Null until initStartSearchGameActivityLauncher registers it.
     * startChooseNativeGameActivityForResult calls it with ?., so a launch attempted before
     * registration does nothing.
     */
    var mChooseNativeGameLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Only the most recent callback is kept. The launcher's result handler invokes it with the
     * picked game's name and package.
     */
    var mChooseNativeGameCallback: ((String, String) -> Unit)? = null

    /**
     * Races several public-IP services, and the first success wins. Each success handler checks
     * that UserIpInfoModel.provider is still 0, then tags the provider and stores the raw
     * response. For example, if the cip.cc request answers first, provider becomes 2, and a later
     * answer from the first service sees a non-zero provider and is dropped. Errors are only
     * printed, so if every service fails, provider stays 0.
     */
    private fun getMyIp() {
        CallebexApi.getPublicIp(object : CallebexApi.DefaultCallback() {
            override fun onError(ex: Throwable, isOnCallback: Boolean) {
                ex.printStackTrace()
            }

            override fun onSuccess(result: String) {
                if (UserIpInfoModel.provider == 0) {
                    UserIpInfoModel.provider = 1
                    UserIpInfoModel.content = result
                    UserIpInfoModel.getUserIpInfo()
                }
            }
        })
        CallebexApi.getPublicIpCipCc(object : CallebexApi.DefaultCallback() {
            override fun onError(ex: Throwable, isOnCallback: Boolean) {
                ex.printStackTrace()
            }

            override fun onSuccess(result: String) {
                if (UserIpInfoModel.provider == 0) {
                    UserIpInfoModel.provider = 2
                    UserIpInfoModel.content = result
                    UserIpInfoModel.getUserIpInfo()
                }
            }
        })
        // The check runs once, 1500 ms after posting. If either of the first two requests has
        // already succeeded by then, the two fallback requests are never sent. The no-argument
        // Handler binds to the calling thread's Looper.
        Handler().postDelayed(Runnable {
            //1.5秒内仍没有结果时，再请求另外两个接口
            if (UserIpInfoModel.provider == 0) {
                CallebexApi.getPublicIpTcip(object : CallebexApi.DefaultCallback() {
                    override fun onError(ex: Throwable, isOnCallback: Boolean) {
                        ex.printStackTrace()
                    }

                    override fun onSuccess(result: String) {
                        if (UserIpInfoModel.provider == 0) {
                            UserIpInfoModel.provider = 3
                            UserIpInfoModel.content = result
                            UserIpInfoModel.getUserIpInfo()
                        }
                    }
                })
                CallebexApi.getPublicIpIpip(object : CallebexApi.DefaultCallback() {
                    override fun onError(ex: Throwable, isOnCallback: Boolean) {
                        ex.printStackTrace()
                    }

                    override fun onSuccess(result: String) {
                        if (UserIpInfoModel.provider == 0) {
                            UserIpInfoModel.provider = 3
                            UserIpInfoModel.content = result
                            UserIpInfoModel.getUserIpInfo()
                        }
                    }
                })
            }
        }, 1500)
    }

    /**
     * The callback stores AppConfig.adConfig.ad_url as read when the callback runs, not the url
     * argument. It writes only when the task reports state -3.
     */
    private fun startDownloadFile(url: String) {
        DownloadTask(url, true, Config.VIDEOS_NAME) {
            //下载完成后保存视频地址
            if (it.state == -3) {
                SPUtils.getInstance().put(Config.SP_VIDEOS_URL, AppConfig.adConfig.ad_url)
            }
        }.start()
    }

    /**
     * Sets up back handling, the result launcher and the startup network requests. The response
     * handlers of those requests reach into fragments that initView assigns.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        //添加返回键处理
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) { override fun handleOnBackPressed() {
            //一下两句模拟用户的home的操作  进入桌面操作
            try {
                // Instead of finishing, a back press brings up the home screen, so this activity
                // and its fragments stay alive in the task.
                val home = Intent(Intent.ACTION_MAIN)
                home.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                home.addCategory(Intent.CATEGORY_HOME)
                startActivity(home)
            } catch (ex: Exception) {
                //无法跳转到桌面则只能执行finish()方法
                finish()
            }
        } })
        //发送用户启动App的数据
        MyUmengUtils.onAppStart(this)
        MyUmengUtils.setPush(this)
        // The reference is held weakly so that other code can reach this screen without keeping it
        // from being collected. onDestroy clears it.
        mainActivityWeak = WeakReference(this)
        //初始化xUtils3框架
        x.Ext.init(application)
        // registerForActivityResult must be called before the activity reaches STARTED, so the
        // launcher is registered here during setup and not when the picker is first opened.
        initStartSearchGameActivityLauncher()
        startHeartbeatTimer()
        //检查版本升级
        UpdateVersionModel.checkVersion()
        getMyIp()
        MySpUtils.Login.setNotFirstLogin()
        // On success this calls accelerateFragment.refreshInvitationView(), which relies on
        // initView having assigned accelerateFragment.
        getInvitationConfig()
        //荣耀渠道初始化荣耀商店支付
        if (AppConfig.channelName.contains("honor")) {
            HonorIapUtils.initIap(this)
            HonorIapUtils.queryPaidNoResume(false)
        }
    }

    /**
     * Each tab selection switches to that tab's fragment and reports a short tab name to
     * AppLogUtil. Returning true lets the bar mark the item as selected.
     */
    override fun initListener() {
        super.initListener()
        binding.bottomNavigationView.setOnItemSelectedListener { menuItem ->
            AppLogUtil.onEventTabBottomClick(
                when (menuItem.itemId) {
                    R.id.navigation_accelerate -> {
                        switchFragment(accelerateFragment)
                        "accelerate"
                    }
                    R.id.navigation_game -> {
                        switchFragment(gameFragment)
                        "game"
                    }
                    R.id.navigation_mine -> {
                        switchFragment(mineFragment)
                        "me"
                    }
                    R.id.navigation_vip -> {
                        switchFragment(vipFragment)
                        "vip"
                    }
                    else -> ""
                }
            )
            true
        }
    }

    /**
     * 初始化观察者
     */
    fun initObserver() {
        // The observers are bound to this activity's lifecycle. They receive values only while it
        // is at least STARTED, and they get the latest value again when it becomes active. The
        // initial 0 therefore reaches refreshRedPoint and hides the badge.
        mMainUnReadUserTaskId.observe(this) {
            //如果有新的未读任务Id，就显示小红点
            refreshRedPoint(it)
        }
        // For example, register_days = 1 with send_hours_register = 4 shows the first-day dialog
        // once and then records day 1 as shown. With send_hours_register = 0, nothing is shown and
        // nothing is recorded, so a later non-zero value can still show it.
        mRegisterDays.observe(this) {
            if (it == 1) {
                if (mSendHoursRegister != 0) {
                    if (MySpUtils.UserConfig.getIsFirstShowDayDialog(1)) {
                        FirstLoginDialog(
                            this@MainActivity,
                            mSendHoursRegister,
                            mSendHours2Days
                        ).showPopupWindow()
                        //显示首次登录对话框时，统计一次显示事件
                        AppLogUtil.onEventFirstLoginGiftTimePop()
                        MySpUtils.UserConfig.setNotShowDay(1)
                    }
                }
            } else if (it == 2) {
                if (mSendHours2Days != 0) {
                    if (MySpUtils.UserConfig.getIsFirstShowDayDialog(2)) {
                        // The second-day dialog's action jumps to the VIP tab through
                        // setVipFragment, which also sets the VIP entry source.
                        SecondLoginDialog(this@MainActivity, mSendHours2Days) {
                            setVipFragment()
                        }.showPopupWindow()
                        //显示第二次登录对话框时，统计一次显示事件并保存状态
                        AppLogUtil.onEventNextLoginGiftTimePop()
                        MySpUtils.UserConfig.setNotShowDay(2)
                    }
                }
            }
        }
        //版本检查结果的监听
        UpdateVersionModel.updateVersionLiveData.observe(this) {
            //界面检测到有新版本后，弹出升级的提示框
            it?.let { versionModel ->
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    // A value that arrives while the activity is started but not resumed is
                    // skipped. LiveData redelivers only when the observer becomes active, so that
                    // value is not shown on resume.
                    if (versionModel.isUpdate == 1 && !MySpUtils.Update.getVersionIgnoreStatus(versionModel.updatedVersion)) {
                        UpdateDialog(versionModel, this@MainActivity, versionModel.useable == 1, false) {
                            UpdateVersionModel.startUpdate(
                                this@MainActivity,
                                versionModel.update_url
                            )
                        }.showPopupWindow()
                    }
                }
            }
        }
    }

    /**
     * The activity result is passed to mChooseNativeGameCallback. A result without a data Intent
     * is ignored, and missing extras are passed on as empty strings.
     */
    fun initStartSearchGameActivityLauncher() {
        mChooseNativeGameLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                // A result with no data Intent never reaches the callback.
                it.data?.let { result ->
                    mChooseNativeGameCallback?.invoke(
                        result.getStringExtra("key_name") ?: "",
                        result.getStringExtra("key_package") ?: ""
                    )
                }
            }
    }

    /**
     * Builds the four tab fragments in a single transaction. Fragments that the FragmentManager
     * restored after recreation are reused, so new copies are not stacked in the same container.
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // 初始化观察者，处理页面变化
        initObserver()

        // 关闭底部导航栏的图标着色效果
        binding.bottomNavigationView.itemIconTintList = null

        // 获取 Fragment 管理器和事务对象，用于管理多个 Fragment
        val fragmentManager = supportFragmentManager
        // One transaction collects every add and the show and hide calls. Only the fresh-start
        // branches below commit it.
        val transaction = fragmentManager.beginTransaction()

        // ------------------- 管理 MineFragment（我的页面） -------------------
        if (fragmentManager.findFragmentByTag("MineFragment") != null) {
            mineFragment =
                fragmentManager.findFragmentByTag("MineFragment") as MineFragment
        } else {
            mineFragment = MineFragment.newInstance()
            transaction.add(binding.fragmentLayout.id, mineFragment, "MineFragment")
        }

        // ------------------- 管理 VipFragment（VIP会员页面） -------------------
        val savedVipFragment = fragmentManager.findFragmentByTag("VipFragment")
        // vipFragment is typed as Fragment, so the restored instance is used without a cast.
        if (savedVipFragment != null) {
            vipFragment = savedVipFragment
        } else {
            vipFragment = VipFragment.newInstance()
            transaction.add(binding.fragmentLayout.id, vipFragment, "VipFragment")
        }

        // ------------------- 管理 GameFragment（游戏页面） -------------------
        if (fragmentManager.findFragmentByTag("GameFragment") != null) {
            gameFragment =
                fragmentManager.findFragmentByTag("GameFragment") as GameFragment
        } else {
            gameFragment = GameFragment.newInstance()
            transaction.add(binding.fragmentLayout.id, gameFragment, "GameFragment")
        }

        // ------------------- 管理 AccelerateFragment（加速页面，默认首页） -------------------
        if (fragmentManager.findFragmentByTag("AccelerateFragment") != null) {
            accelerateFragment =
                fragmentManager.findFragmentByTag("AccelerateFragment") as AccelerateFragment
        } else {
            accelerateFragment = AccelerateFragment.newInstance()
            transaction.add(
                binding.fragmentLayout.id,
                accelerateFragment,
                "AccelerateFragment"
            )
        }

        // ------------------- 界面初始化时，显示默认页面 -------------------
        if (savedInstanceState != null) {
            //页面重新创建时（如横竖屏切换），恢复之前选中的底部导航项
            val selectedItemId = savedInstanceState.getInt(
                "selected_item",
                R.id.navigation_accelerate  // 默认显示加速页面
            )
            // 先设置底部导航的选中项
            binding.bottomNavigationView.selectedItemId = selectedItemId
            // 再设置活跃Fragment为当前选中项对应的Fragment
            activeFragment = when (binding.bottomNavigationView.selectedItemId) {
                // Maps the saved item id back to its fragment. An id with no match falls back to
                // the accelerate tab.
                R.id.navigation_accelerate -> accelerateFragment
                R.id.navigation_game -> gameFragment
                R.id.navigation_mine -> mineFragment
                R.id.navigation_vip -> vipFragment
                // 如果选中项不存在，默认使用加速页面
                else -> accelerateFragment
            }
        } else {
            // The extra is missing when extras is null or does not contain the key. The comparison
            // with true then fails, and startup takes the normal branch.
            if (intent.extras?.getBoolean(INTENT_NEED_SHOW_VIP_FRAGMENT, false) == true) {
                // Sets the entry source before the VIP fragment becomes visible, matching what
                // setVipFragment does.
                VipFragment.nextEntrySource = "redirect"
                transaction
                    .show(vipFragment) // 显示 VIP 页面
                    .hide(accelerateFragment)
                    .hide(gameFragment)
                    .hide(mineFragment)
                    .commit()
                // activeFragment must match the visible fragment, because switchFragment hides
                // whatever this field holds.
                activeFragment = vipFragment
                binding.bottomNavigationView.selectedItemId = R.id.navigation_vip
            } else {
                // 如果是正常启动
                transaction
                    .show(accelerateFragment) // 仅显示默认的加速页面（首页）
                    .hide(vipFragment)
                    .hide(gameFragment)
                    .hide(mineFragment)
                    .commit()
                activeFragment = accelerateFragment
                // 设置底部导航选中项为默认的加速页面
                binding.bottomNavigationView.selectedItemId = R.id.navigation_accelerate
            }
        }

        CheckSplashModel.request()
        // Only the first call in a process does anything, because of the static
        // homeFirstFrameTracked flag.
        trackHomeFirstFrame()
    }

    /**
     * Shows the satisfaction dialog at most once per day, when the previous acceleration lasted
     * between 0 and 15 minutes.
     */
    fun judgeShowSatifactionDialog() {
        if (CallebexApplication.appInfoConfig.satisfactionOpen == 1) {
            //加速时长在0到15分钟之间时，每天最多显示一次弹窗
            lastAccelerateTime = intent.getIntExtra("accelerateTime", 0)
            val lastShowSatisfactionDay = MySpUtils.Satisfaction.lastShowSatisfactionDay
            val currentDay = MySpUtils.Satisfaction.getCurrentDay()
            if (lastShowSatisfactionDay < currentDay) {
                // Both bounds are strict. 600 shows the dialog and stores today's day, while 0 and
                // 900 do not.
                if (lastAccelerateTime > 0 && lastAccelerateTime < 15 * 60) {
                    SatifactionDialog(this, {
                    }, {
                    }).show()
                    MySpUtils.Satisfaction.lastShowSatisfactionDay = currentDay
                }
            }
        }
    }

    /**
     * Fetches the invitation settings. The response is decoded with StringCipher and parsed as
     * JSON, and only code 0 is applied. The result object is mapped to InvitationConfigBean,
     * stored on appInfoConfig, and then the accelerate tab redraws its invitation view.
     */
    fun getInvitationConfig() {
        CallebexApi.getInvitationConfig(object : CallebexApi.DefaultCallback() {
            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                ex?.printStackTrace()
            }

            override fun onSuccess(message: String) {
                super.onSuccess(message)
                val bean = JSON.parseObject(
                    StringCipher.decode(
                        message
                    )
                )
                if (bean.getIntValue("code") == 0) {
                    val obj = bean.getJSONObject("result")
                    val invitationConfigBean: InvitationConfigBean =
                        JSON.parseObject(obj.toJSONString(), InvitationConfigBean::class.java)
                    CallebexApplication.appInfoConfig.invitationConfig = invitationConfigBean
                    accelerateFragment.refreshInvitationView()
                }
            }
        })
    }//邀请配置END

    /**
     * Clears the static weak reference and cancels any heartbeat timer so that neither outlives
     * this instance.
     */
    override fun onDestroy() {
        super.onDestroy()
        mainActivityWeak = null
        StopHeartbeatTimer()
    }

    /**
     * Requests the user's profile by uid. On code 0 it fills the companion flags, the
     * CallebexApplication profile fields, the pubg config, the unread-task LiveData and the
     * login-gift values. Any other code leaves everything unchanged.
     */
    fun onMyResume() {
        CallebexApi.getUserInfo("uid=" + CallebexApplication.uid, object : CallebexApi.DefaultCallback() {
            override fun onError(throwable: Throwable, isOnCallback: Boolean) {
                throwable.printStackTrace()
            }

            override fun onSuccess(message: String) {
                val jsonObject = JSON.parseObject(StringCipher.decode(message))//解码
                val code = jsonObject.getInteger("code")
                if (code != null && code == 0) {
                    val resultObj = jsonObject.getJSONObject("result")
                    // Runs first so that isExpired, isBuy and the binding flags are current before
                    // the other fields are copied.
                    getExpiredAndBoundData(resultObj)

                    val expireDate = resultObj.getString("expire_date")
                    val productId = resultObj.getString("product_id")
                    val productName = resultObj.getString("product_name")
                    val userName = resultObj.getString("username")

                    CallebexApplication.expireDate = expireDate
                    CallebexApplication.cachedRegion = productId
                    CallebexApplication.productName = productName
                    //缓存用户名
                    CallebexApplication.userName = userName

                    CallebexApplication.phoneCountryCode =
                        resultObj.getString("country_code")
                    CallebexApplication.phone =
                        resultObj.getString("phone")
                    CallebexApplication.email =
                        resultObj.getString("email")
                    CallebexApplication.qqId =
                        resultObj.getString("qq")
                    CallebexApplication.cachedTag =
                        resultObj.getString("wechat")
                    CallebexApplication.alipayId =
                        resultObj.getString("alipay")
                    // The heartbeat response writes this field too, so whichever response arrives
                    // last decides its value.
                    AppConfig.adIndex = resultObj.getIntValue("is_today_register")

                    CallebexApplication.appInfoConfig.accTimeLt1MinuteFeedback =
                        resultObj.getIntValue("acc_time_lt_1_minute_feedback")
                    //获取pubg的配置
                    val pubg = resultObj.getJSONObject("pubg")
                    CallebexApplication.appInfoConfig.pubgConfigBean =
                        JSON.parseObject(pubg.toJSONString(), PubgConfigBean::class.java)
                    TAG
                    Objects.toString(CallebexApplication.appInfoConfig.pubgConfigBean)

                    //获取用户未读任务id
                    mMainUnReadUserTaskId.value =
                        resultObj.getIntValue("unread_user_task_id")
                    // Mirrors the unread id into the LiveData that the mine tab uses, so both
                    // screens start from the same value.
                    mMineFragmentUnReadUserTaskId.value = mMainUnReadUserTaskId.value
                    //获取新用户首次登录送时长的值
                    mSendHoursRegister = resultObj.getString("send_hours_register").toInt()
                    mSendHours2Days =
                        resultObj.getString("send_hours_in_2nd_day_login").toInt()
                    // Posted last, so the register-days observer sees the gift hours that were set
                    // just above.
                    mRegisterDays.value = resultObj.getIntValue("register_days")
                }
            }
        })
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Handle the permission request result here
        if (requestCode == 104) {
            // Counts as granted if the first result is a grant or if AllAppPermissionUtil reports
            // the permission anyway. An empty result array relies only on the second check.
            val isGranted = (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED)
                    || AllAppPermissionUtil.judgeHasPermission(this)
            // Request 104 always returns here, so it never reaches the codes handled below.
            accelerateFragment.onInstallCheckPermissionResult(isGranted)
            return
        }
        // For codes 101 and 1015, only the first grant result is read. Other request codes are
        // ignored.
        try {
            if (grantResults.isNotEmpty()) {
                if (requestCode == 101) {
                    accelerateFragment.mFeedbackHasAllGamePermission.value =
                        grantResults[0] == PackageManager.PERMISSION_GRANTED
                } else if (requestCode == 1015) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        AppLogUtil.onEventNoticePermission(true)
                    } else {
                        AppLogUtil.onEventNoticePermission(false)
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * For Honor builds, a user who counts as VIP has the VIP tab hidden. If that tab is on screen,
     * the user is moved to the accelerate tab.
     */
    override fun onResume() {
        super.onResume()
        // Logged in while the main screen shows; logout clears it (ShareActivity reads it).
        CallebexApplication.isLogined = true
        CallebexApplication.prefsEditor.putBoolean("is_logined", true).apply()
        if (MyChannelUtil.isHonorChannel()) {
            var isVip = false
            // These flags come from the previous user-info response, because the refresh in
            // onMyResume runs after this check. For example, isExpired = false with isBuy = 1
            // hides the tab, and isBuy = 0 shows it.
            if (!isExpired && isBuy == 1) {
                isVip = true
            }
            //如果用户已经购买了VIP，隐藏VIP选项
            binding.bottomNavigationView.menu.findItem(R.id.navigation_vip).isVisible =
                !isVip
            if (isVip) {
                // The isInitialized check prevents reading activeFragment before initView has set
                // it.
                if (this::activeFragment.isInitialized && activeFragment === vipFragment) {
                    setAccelerateFragment()
                }
            }
        }
        // Runs on every resume, so the user info and the values derived from it are refreshed each
        // time this screen returns.
        onMyResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // initView reads this key back to restore the tab after recreation.
        outState.putInt("selected_item", binding.bottomNavigationView.selectedItemId)
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Handles being forced off. It broadcasts a stop to the app's own receivers, closes the
     * acceleration screen, resets the launch count and shows a dialog that cannot be cancelled.
     * The only way out is its button, which calls quite().
     */
    fun popupKickDown(tips: String?) {
        // setPackage limits delivery of the broadcast to receivers inside this app.
        val mIntent = Intent("StopVPN$packageName").setPackage(packageName)
        sendBroadcast(mIntent)
        //告诉加速界面关闭界面
        CallebexApplication.accelerateActivity?.finish()
        CallebexApplication.appLaunchCount = 0
        val inflater = getSystemService(
            LAYOUT_INFLATER_SERVICE
        ) as LayoutInflater
        val viewRoot = inflater.inflate(R.layout.layout_kick_dialog, null, false)
        val dialog = AlertDialog.Builder(this, R.style.popupDialog)
            .setView(viewRoot).setCancelable(false).create()
        // The window exists once create() has returned, so the size can be set before show().
        val attributes: WindowManager.LayoutParams = dialog.window!!.attributes
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
        attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog.window!!.attributes = attributes
        viewRoot.findViewById<TextView>(R.id.title).text = "操作提示"
        // A null tips value leaves the message text empty.
        viewRoot.findViewById<TextView>(R.id.message).text = tips
        viewRoot.findViewById<TextView>(R.id.positiveButton).setOnClickListener { v: View? ->
            ClickTracker.trackClick(v)
            dialog.dismiss()
            quite()
        }
        dialog.show()
    }

    /**
     * 处理退出加速
     */
    fun quite() {
        CallebexApplication.exitRules.clear()
        AccelerationCoreController.stop(
            this@MainActivity,
            "kicked"
        )
    }

    /**
     * Shows the red badge on the mine tab when id is non-zero and MySpUtils says this id still
     * needs a point. Otherwise the badge is hidden. getOrCreateBadge creates the badge on first
     * use.
     */
    fun refreshRedPoint(id: Int) {
        if (id == 0 || !MySpUtils.UserConfig.mainNeedShowPoint(
                id
            )
        ) {
            val badgeDrawable = binding.bottomNavigationView.getOrCreateBadge(
                R.id.navigation_mine
            )
            badgeDrawable.isVisible = false
        } else {
            val badgeDrawable = binding.bottomNavigationView.getOrCreateBadge(
                R.id.navigation_mine
            )
            badgeDrawable.backgroundColor = ContextCompat.getColor(
                this,
                R.color.red_point
            )
            badgeDrawable.isVisible = true
        }
    }

    /**
     * 根据APP包名记录已安装的游戏
     *
     * @param needMatchLocalList 需要匹配本地apk的所有列表
     */
    fun setInstallAppList(needMatchLocalList: List<GameInfo>) {
        //遍历所有游戏，记录已安装的游戏
        for (game in needMatchLocalList) {
            // A game with a null or empty package list is skipped.
            val tmpPhonePackageList: List<String>? = game.phonePackageList
            if (tmpPhonePackageList == null || tmpPhonePackageList.isEmpty()) {
                continue
            }
            val packageName: String = tmpPhonePackageList[0]
            // Only the first package entry is tested for "*", while GameUtil.findInstalledPackage
            // receives the whole game.
            if (packageName.contains("*")) {
                continue
            }
            //查找游戏是否安装
            val selectedPackageName: String? = GameUtil.findInstalledPackage(game)
            if (selectedPackageName != null) {
                // Installed games of game_type 3 are skipped unless the app is in debug mode.
                if (!CallebexApplication.isDebugMode && game.game_type == 3) {
                    continue
                }
                AppLogUtil.onEventUserInstallGames(game)
                // Installed games are logged and added to CallebexApplication.deletedGames.
                CallebexApplication.deletedGames.add(game)
            }
        }
    }

    /**
     * 启动选择本地游戏界面
     * @param callback 返回选中游戏的名称和包名
     */
    fun startChooseNativeGameActivityForResult(callback: (String, String) -> Unit) {
        mChooseNativeGameCallback = callback
        mChooseNativeGameLauncher?.launch(
            Intent(this, ChooseNativeGameActivity::class.java)
        )
    }

    fun startHeartbeatTimer() {
    }

    /**
     * Builds one heartbeat request. It joins the entranceAddr of every exit rule with "_" and
     * sends that with the uid, the Android id and the version name. A code 0 response refreshes
     * AppConfig.adIndex, and errors are ignored.
     */
    inner class HeartbeatTimerTask : TimerTask() {
        @Synchronized
        override fun run() {
            //把设备的mac地址，uid, version, addr一起发给server
            var addr = ""
            if (CallebexApplication.exitRules != null) {
                if (CallebexApplication.exitRules.isNotEmpty()) {
                    // Locks the list itself while reading, so a writer that also locks it cannot
                    // change the size between the index reads.
                    synchronized(CallebexApplication.exitRules) {
                        if (CallebexApplication.exitRules.size == 1) {
                            addr = CallebexApplication.exitRules[0].entranceAddr
                        } else {
                            // For example, rules a, b and c give "a_b_c", a single rule gives "a",
                            // and an empty list leaves "".
                            for (i in 0 until CallebexApplication.exitRules.size - 1) {
                                addr += CallebexApplication.exitRules[i].entranceAddr + "_"
                            }
                            addr += CallebexApplication.exitRules[CallebexApplication.exitRules.size - 1].entranceAddr
                        }
                    }
                }
            }
            CallebexApi.heartbeatWithCallback(
                "uid=" + CallebexApplication.uid + "&mac=" + SystemUtils.getOrCreateAndroidId() + "&version=" + SystemUtils.getVersionName(
                    Utils.getApp()
                ) + "&addr=" + addr, object : CallebexApi.DefaultCallback() {
                    override fun onError(ex: Throwable, isOnCallback: Boolean) {
                    }

                    override fun onSuccess(message: String) {
                        val jsonObject = JSON.parseObject(StringCipher.decode(message))//解码
                        val code = jsonObject.getInteger("code")
                        if (code != null && code == 0) {
                            val resultObj = jsonObject.getJSONObject("result")
                            AppConfig.adIndex = resultObj.getIntValue("is_today_register")
                        }
                    }
                })
        }
    }

    /**
     * Hides the current tab, adds the target if needed, shows it and records it as active. Each
     * tab's interstitial flag is cleared after one ad, so a second visit to that tab shows none.
     * Selecting the fragment that is already active does nothing.
     */
    fun switchFragment(fragment: Fragment) {
        if (fragment !== activeFragment) {
            val fragmentManager = supportFragmentManager
            val transaction = fragmentManager.beginTransaction()
            transaction.hide(activeFragment)
            // The fragments from initView are already added. Only a fragment that was never added
            // is attached here, and it is added without a tag.
            if (!fragment.isAdded) {
                transaction.add(binding.fragmentLayout.id, fragment)
            }
            transaction.show(fragment)
            // commit() runs asynchronously, but activeFragment is updated at once, so the next
            // switch hides the right fragment.
            transaction.commit()
            activeFragment = fragment
            //加速页面
            when (fragment) {
                is AccelerateFragment -> {
                    if (CallebexApplication.appInfoConfig.interstitialSettingsBean.accelerator) {
                        AdUtils.showLinkPageInterstitialAd(this)
                        CallebexApplication.appInfoConfig.interstitialSettingsBean.accelerator =
                            false
                    }
                }
                //游戏页面
                is GameFragment -> {
                    if (CallebexApplication.appInfoConfig.interstitialSettingsBean.game) {
                        AdUtils.showLinkPageInterstitialAd(this)
                        CallebexApplication.appInfoConfig.interstitialSettingsBean.game =
                            false
                    }
                }
                //会员页面
                is VipFragment -> {
                    if (CallebexApplication.appInfoConfig.interstitialSettingsBean.purchase) {
                        AdUtils.showLinkPageInterstitialAd(this)
                        CallebexApplication.appInfoConfig.interstitialSettingsBean.purchase =
                            false
                    }
                }
                //我的页面
                is MineFragment -> {
                    if (CallebexApplication.appInfoConfig.interstitialSettingsBean.me) {
                        AdUtils.showLinkPageInterstitialAd(this)
                        CallebexApplication.appInfoConfig.interstitialSettingsBean.me = false
                    }
                    // Opening the mine tab records the current unread id as seen.
                    if (mMainUnReadUserTaskId.value != null && mMainUnReadUserTaskId.value != 0) {
                        //点击切换到个人界面时，认为用户已经看了红点了
                        MySpUtils.UserConfig.setMainLastShowId(mMainUnReadUserTaskId.value!!)
                        // Reassigning the same value makes LiveData notify observers again, so
                        // refreshRedPoint re-runs after the id has just been recorded as seen.
                        mMainUnReadUserTaskId.value = mMainUnReadUserTaskId.value
                    }
                }
            }
        }
    }

    /**
     * 设置页面选项为首页
     */
    fun setAccelerateFragment() {
        switchFragment(accelerateFragment)
        // Keeps the bottom bar in step with the fragment just shown. If this re-enters the item
        // listener, switchFragment's identity check turns that second call into a no-op.
        binding.bottomNavigationView.selectedItemId = R.id.navigation_accelerate
    }

    /**
     * 设置页面选项为游戏
     */
    fun setGameFragment() {
        switchFragment(gameFragment)
        binding.bottomNavigationView.selectedItemId = R.id.navigation_game
    }

    /**
     * 设置页面选项为“我的”
     */
    fun setMineFragment() {
        switchFragment(mineFragment)
        binding.bottomNavigationView.selectedItemId = R.id.navigation_mine
    }

    /**
     * 设置页面选项为vip
     */
    fun setVipFragment() {
        // Marks the visit as a redirect before switching. Taps on the bottom bar go through
        // initListener and do not set this.
        VipFragment.nextEntrySource = "redirect"
        switchFragment(vipFragment)
        binding.bottomNavigationView.selectedItemId = R.id.navigation_vip
    }

    /**
     * Cancels and clears both the timer and the task. When nothing is scheduled, it does nothing.
     */
    fun StopHeartbeatTimer() {
        mHeartbeatTimer?.cancel()
        mHeartbeatTimer = null
        mHeartbeatTimerTask?.cancel()
        mHeartbeatTimerTask = null
    }

    /**
     * 遍历热门游戏列表
     */
    fun cacheHotGameImage() {
        val gameList = CallebexApplication.searchGames
        val scanGamesSize = CallebexApplication.searchGames.size
        for (index in 0 until scanGamesSize) {
            val gameInfo = gameList[index]
        }
    }

    /**
     * These lateinit fields are assigned in initView. Reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var accelerateFragment: AccelerateFragment
    lateinit var gameFragment: GameFragment
    lateinit var vipFragment: Fragment
    lateinit var mineFragment: MineFragment
    lateinit var activeFragment: Fragment
    /**
     * onMyResume posts register_days here. The values 1 and 2 pick the first-day and second-day
     * gift dialogs.
     */
    var mRegisterDays: MutableLiveData<Int> = MutableLiveData(0)
    /**
     * Holds the latest unread task id. 0 means there is no badge to show.
     */
    var mMainUnReadUserTaskId: MutableLiveData<Int> = MutableLiveData(0)
    var mMineFragmentUnReadUserTaskId: MutableLiveData<Int> = MutableLiveData(0)

    /**
     * 上次加速的时长，以秒数为单位。
     * 这个参数用于记录用户上一次加速操作持续的时间。
     */
    var lastAccelerateTime = 0

    var mHeartbeatTimer: Timer? = null
    var mHeartbeatTimerTask: TimerTask? = null

    //首次登录和第二天登录时赠送的时长，由后台配置
    var mSendHoursRegister = 0
    var mSendHours2Days = 0

    /**
     * This state is shared by all instances of the activity and by other screens, and lives as
     * long as the process.
     */
    companion object {
        private const val SP_HOME_FIRST_FRAME = "home_first_frame_done"
        private var homeFirstFrameTracked = false

        var mainActivityWeak: WeakReference<MainActivity>? = null
        var isExpired = false
        var hasBoundPhoneOrConnect = false
        var isBuy = 0
        var hasRegisteredPoker = false //true已注册 false 未注册
        var hasBoundPhoneOrConnectAndroid = true
        var bindPhone = ""

        /**
         * Copies the account flags from a user-info result. The integer flags count as true only
         * when the value is 1, and a missing phone becomes an empty string.
         */
        fun getExpiredAndBoundData(jsonObject: JSONObject) {
            isExpired = jsonObject.getBooleanValue("is_expired")
            hasBoundPhoneOrConnect =
                jsonObject.getIntValue("has_bound_phone_or_connect") == 1 //0未绑定 1已绑定
            isBuy = jsonObject.getIntValue("is_buy")
            hasRegisteredPoker = jsonObject.getIntValue("has_registered_poker") == 1
            hasBoundPhoneOrConnectAndroid =
                jsonObject.getIntValue("has_bound_phone_or_connect_android") == 1
            bindPhone = jsonObject.getString("phone") ?: ""
        }

        //未过期或者已经绑定时可以开始加速
        fun isCanStartAccelerate(): Boolean {
            // Acceleration is blocked only when the account is expired and not bound. For example,
            // expired with binding allows it, and expired without binding does not.
            return !isExpired || hasBoundPhoneOrConnect
        }

        /**
         * 意图是否显示VIP界面的Extra键
         */
        const val INTENT_NEED_SHOW_VIP_FRAGMENT = "INTENT_NEED_SHOW_VIP_FRAGMENT"
        const val MAX_CAN_ADD_GAME_NUMBER = 70
    }

    /**
     * Reports home-screen startup timing once per process. The pre-draw listener removes itself on
     * its first call and posts the measurement, so the timing is taken just after that frame is
     * drawn.
     */
    private fun trackHomeFirstFrame() {
        if (homeFirstFrameTracked) return
        homeFirstFrameTracked = true
        val startMs = SystemClock.elapsedRealtime()
        val root = window.decorView
        root.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                root.viewTreeObserver.removeOnPreDrawListener(this)
                root.post {
                    val endMs = SystemClock.elapsedRealtime()
                    // Process.getStartElapsedRealtime exists from API 24. Older devices report -1
                    // for the launch cost.
                    val launchCost = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        endMs - Process.getStartElapsedRealtime()
                    } else {
                        -1L
                    }
                    val hasTracked = SPUtils.getInstance()
                        .getBoolean(SP_HOME_FIRST_FRAME, false)
                    // The persisted flag separates the very first home frame after install from
                    // later cold starts, and it is set before the event is sent.
                    val isFirstHomeFrame = !hasTracked
                    if (isFirstHomeFrame) {
                        SPUtils.getInstance().put(SP_HOME_FIRST_FRAME, true)
                    }
                    AppLogUtil.onEventHomeFirstFrame(
                        launchCost,
                        endMs - startMs,
                        CallebexApplication.allGames.size,
                        isFirstHomeFrame
                    )
                }
                // Returning true lets the frame be drawn. Returning false would cancel it.
                return true
            }
        })
    }
}
