/*
 * Runs the device VPN tunnel that carries acceleration traffic. onStartCommand builds the tunnel
 * from ProxyConfig, wraps its descriptor in streams, hands them and the rule text to a
 * RealVpnExecutor, and starts a speed test. Ready and failure callbacks from the executor are
 * reported both as telemetry events and as package-local "vpn_speed_status" broadcasts. Every stop
 * path (stop intent, CLOSE_VPN broadcast, revoke, core failure, onDestroy) ends in the same
 * teardown. The stopping, coreReady and endStatusSent flags make that teardown and the "ended"
 * report happen once per service instance.
 */
package com.ll.core.rule.vpn

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.VpnService
import android.os.Build
import android.os.HandlerThread
import android.os.IBinder
import android.os.Messenger
import android.os.ParcelFileDescriptor
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.Utils
import com.app.core.protocol.proxy.ProxyConfig
import com.ll.core.rule.R
import com.ll.core.rule.RuleConfig
import com.ll.core.rule.VpnProcessService
import com.ll.core.rule.bean.SpeedTestResultBean
import com.ll.core.rule.sniffer.TestSpeedEffectUtil
import com.ll.core.rule.utils.Action

import java.io.FileDescriptor
import java.io.FileInputStream
import java.io.FileOutputStream
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

class HijackVpnService : VpnService() {

    /**
     * Assigned in onCreate and read by onBind, so a bind before onCreate would hit an
     * uninitialized property.
     */
    lateinit var mMessenger: Messenger
    lateinit var handlerThread: HandlerThread

    /**
     * Both streams wrap the same tunnel descriptor that conn owns; stopProcesses closes and clears
     * them.
     */
    private var input: FileInputStream? = null
    private var output: FileOutputStream? = null

    var realVpnExecutor: RealVpnExecutor? = null
    private var testSpeedEffectUtil: TestSpeedEffectUtil? = null

    /**
     * Set only by stopVpn and never reset, so this service instance can stop just once. The
     * executor callbacks check it so that late events during teardown are dropped.
     */
    private val stopping = AtomicBoolean(false)
    /** 确保 ended 遥测事件只发射一次。 */
    private val endStatusSent = AtomicBoolean(false)
    /** 本次会话的断开原因,由触发停止的入口写入,signalStopped 时发射。 */
    private var disconnectReason: String = "unknown"
    /** 本次会话的加速任务 ID。 */
    private var telemetrySessionId: String? = null

    /**
     * Clears the field before closing, so repeated calls from stopVpn, stopProcesses and onDestroy
     * close the descriptor once. Close errors are swallowed.
     */
    private fun closeTun() {
        val fd = conn
        conn = null
        runCatching { fd?.close() }
    }

    /**
     * On API 26 and later, a channel must exist before the notification can be shown; the channel
     * is created silent. startForeground runs before the tunnel is established.
     */
    private fun createNotification() {
        val notification = NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
            .setContentTitle(AppUtils.getAppName())
            .setSmallIcon(R.drawable.ic_vpn_notification)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .build()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as? NotificationManager
            if (notificationManager != null) {
                val channel = NotificationChannel(
                    NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT
                ).apply {
                    setSound(null, null)
                }
                notificationManager.createNotificationChannel(channel)
            }
        }
        startForeground(1, notification)
    }

    /**
     * The status is "error" when the core had already reported ready, and "failed" when it never
     * started. The broadcast then tells the UI, and stopVpn records "core_error" as the disconnect
     * reason.
     */
    private fun onCoreFailure(error: Throwable) {
        Log.e(TAG, "Legacy acceleration failed", error)
        AccelerationTelemetryContract.emit(
            this, telemetrySessionId,
            if (coreReady.get()) "error" else "failed",
            "core_error",
            "core_start_error",
            "core_start",
        )
        sendBroadcast(
            Intent("vpn_speed_status")
                .setPackage(packageName)
                .putExtra("status_key", VpnProcessService.StatusFail)
                .putExtra("acceleration_session_id", telemetrySessionId)
                .putExtra("error_code", "core_start_error")
                .putExtra("error_stage", "core_start")
                .putExtra(
                    "fail_reason",
                    "\u52a0\u901f\u5f15\u64ce\u672a\u80fd\u8fd0\u884c\uff0c\u8bf7\u91cd\u8bd5\uff1b\u4ecd\u5931\u8d25\u53ef\u4e0a\u4f20\u65e5\u5fd7\u8054\u7cfb\u5ba2\u670d\u3002"
                )
        )
        stopVpn("core_error")
    }

    /** 加速中断的收口点:发射 ended 状态/原因,且只发射一次。 */
    private fun signalStopped() {
        // compareAndSet lets only the first caller emit, whether it comes from stopVpn or
        // onDestroy.
        if (endStatusSent.compareAndSet(false, true)) {
            AccelerationTelemetryContract.emit(
                this, telemetrySessionId,
                "ended",
                disconnectReason,
            )
            sendBroadcast(
                Intent("vpn_speed_status")
                    .setPackage(packageName)
                    .putExtra("status_key", VpnProcessService.StatusEnd)
                    .putExtra("acceleration_session_id", telemetrySessionId)
            )
        }
    }

    private fun startTestSpeed() {
        // Picks the exit whose mainOffset is 1, else the last one. If the list is empty, last()
        // throws, and the catch in onStartCommand turns that into onCoreFailure.
        val mainEntranceExit = RuleConfig.appOptimalEntranceExits.find {
            it.mainOffset == 1
        } ?: RuleConfig.appOptimalEntranceExits.last()
        // No speed test is run without a live executor. The listener below only replaces
        // mSpeedTestResult with the latest measurements.
        val executor = realVpnExecutor ?: return
        testSpeedEffectUtil = TestSpeedEffectUtil(
            executor, mainEntranceExit,
            onTestResultListener = { pingDelay, totalDelay, lossRate, aPartDelay, bPartDelay, testSuccess ->
                mSpeedTestResult = SpeedTestResultBean(
                    pingDelay,
                    totalDelay,
                    lossRate,
                    aPartDelay,
                    bPartDelay,
                    testSuccess
                )
            })
        testSpeedEffectUtil?.startTest()
    }

    /**
     * Establishes the tunnel with a route prefix length of 0, so all traffic to that route family
     * enters it. The resulting ParcelFileDescriptor is kept in conn for closeTun.
     */
    private fun startVpn(): FileDescriptor {
        //configure
        val localVPNAddress = ProxyConfig.getInstance().getLocalAddress();
        val packages = ProxyConfig.getInstance().getAllowedPackages();
        val builder = Builder()
            .setSession(AppUtils.getAppName())
            .setMtu(ProxyConfig.getInstance().getMtu())
            .addAddress(localVPNAddress.address, localVPNAddress.prefixLength)
            .addDnsServer(ProxyConfig.getInstance().getDnsServer())
            .addRoute(ProxyConfig.getInstance().getRouteAddress(), 0)

        var isAutoPackage = false
        // Entries "*" or ".*" switch to exclusion mode. A plain name is allowed directly. A name
        // containing ".*" allows every installed app whose package name contains the text before
        // ".*".
        for (packageName in packages) {
            if (packageName == "*" || packageName == ".*") {
                isAutoPackage = true
                // addDisallowedApplication throws when a named package is not installed, so each
                // failure is only logged.
                try {
                    builder.addDisallowedApplication("com.tencent.mm");
                    builder.addDisallowedApplication("com.tencent.mobileqq")
                } catch (e: Exception) {
                    e.printStackTrace();
                }
            } else if (packageName.indexOf(".*") == -1) {
                builder.addAllowedApplication(packageName)
            } else {
                // For "com.example.game.*" the prefix is "com.example.game", and any installed
                // package containing that text is allowed.
                var prefix = packageName.substring(0, packageName.indexOf(".*"));
                var installedList = AppUtils.getAppsInfo();
                for (p in installedList) {
                    var pckName = p.packageName;
                    if (pckName.contains(prefix)) {
                        builder.addAllowedApplication(pckName)
                    }
                }
            }
        }

        // In allow-list mode the app itself is also added to the tunnel.
        if (!isAutoPackage) {
            builder.addAllowedApplication(AppUtils.getAppPackageName())
        }

        // Only the first configured entry is checked; when it contains that game id, several
        // system service packages are also allowed.
        if (!isAutoPackage && packages.isNotEmpty()) {
            val p0 = packages[0]
            if (p0.contains("com.tencent.ig")) {
                builder.addAllowedApplication("com.google.android.instantapps.supervisor")
                builder.addAllowedApplication("com.google.android.partnersetup")
                builder.addAllowedApplication("com.google.android.syncadapters.calendar")
                builder.addAllowedApplication("com.google.android.backuptransport")
                builder.addAllowedApplication("com.google.android.gsf_10")
            }
        }


        // establish() returns null when VPN permission has not been granted. The !! then throws,
        // and onStartCommand routes that to onCoreFailure.
        val fd = builder.establish()
        conn = fd
        return fd!!.fileDescriptor
    }

    private var conn: ParcelFileDescriptor? = null

    override fun onBind(intent: Intent?): IBinder? {
        return mMessenger.binder
    }

    /**
     * Maps a CLOSE_VPN broadcast to stopVpn, with the reason taken from the intent.
     */
    private val closeVpnBroadcastReceiver: BroadcastReceiver by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                val action = intent?.action.orEmpty()
                if (action == Action.CLOSE_VPN) {
                    stopVpn(AccelerationTelemetryContract.stopReason(intent))
                }
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Registered on the application context as not exported, so only this app's own broadcasts
        // reach it; onDestroy unregisters it.
        ContextCompat.registerReceiver(
            Utils.getApp(), closeVpnBroadcastReceiver,
            IntentFilter(Action.CLOSE_VPN), ContextCompat.RECEIVER_NOT_EXPORTED
        )
        handlerThread = HandlerThread("ServiceHandlerThread").apply {
            start()
        }

        val serviceLooper = handlerThread.looper
        // Incoming Messenger calls are handled on the background HandlerThread, not the main
        // thread. The handler holds the service only weakly.
        val messageHandler = ServiceIncomingHandler(serviceLooper, WeakReference(this))
        mMessenger = Messenger(messageHandler)
    }

    override fun onDestroy() {
        // 非主动停止走到这里时,记为系统停止并补齐 ended。
        if (!stopping.get()) {
            disconnectReason = "system_stop"
        }
        // When stopVpn already ran, these calls are harmless repeats: conn and the streams are
        // null, and endStatusSent blocks a second report.
        closeTun()
        signalStopped()
        stopProcesses()
        stopForeground(true)
        runCatching { Utils.getApp().unregisterReceiver(closeVpnBroadcastReceiver) }
        try {
            handlerThread.quitSafely()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    override fun onRevoke() {
        stopVpn("vpn_revoked")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A stop intent is handled before any setup and never restarts the tunnel.
        if (intent?.action == ACTION_STOP) {
            stopVpn(AccelerationTelemetryContract.stopReason(intent))
            return START_NOT_STICKY
        }
        val rules = intent?.getStringExtra("extra_rule")
        telemetrySessionId = intent?.getStringExtra("acceleration_session_id")
        // Without rule text there is nothing to run, so the service stops itself. START_NOT_STICKY
        // keeps the system from recreating it with a null intent.
        if (!rules.isNullOrEmpty()) {
            try {
                createNotification()
                val fd = startVpn()
                input = FileInputStream(fd);
                output = FileOutputStream(fd);
                val executor = RealVpnExecutor(this, input!!, output!!, rules)
                realVpnExecutor = executor
                executor.start(
                    {
                        // Reports "connected" once, and not at all once stopping has begun.
                        if (!stopping.get() && coreReady.compareAndSet(false, true)) {
                            AccelerationTelemetryContract.emit(
                                this, telemetrySessionId,
                                "connected",
                            )
                            sendBroadcast(
                                Intent("vpn_speed_status")
                                    .setPackage(packageName)
                                    .putExtra("status_key", VpnProcessService.StatusCoreReady)
                                    .putExtra("acceleration_session_id", telemetrySessionId)
                            )
                        }
                    },
                    {
                        // Failures raised while stopping are expected from the teardown itself and
                        // are not reported.
                        if (!stopping.get()) {
                            onCoreFailure(it)
                        }
                    },
                )
                // Runs right after start() is called, without waiting for the ready callback.
                startTestSpeed()
            } catch (e: Exception) {
                onCoreFailure(e)
            }
        } else {
            stopSelf()
        }
        return START_NOT_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        AccelerationLifecycleJournal.markTaskRemoved(this, telemetrySessionId)
        super.onTaskRemoved(rootIntent)
    }

    override fun onUnbind(intent: Intent?): Boolean {
        return super.onUnbind(intent)
    }

    internal fun stopVpn(reason: String = "unknown") {
        // The first caller wins and its reason is the one recorded; later calls return at once.
        // closeTun precedes signalStopped, so the tunnel is down before "ended" is sent.
        if (!stopping.compareAndSet(false, true)) return
        disconnectReason = reason
        closeTun()
        signalStopped()
        stopProcesses()
        stopSelf()
    }

    private fun stopTestSpeed() {
        testSpeedEffectUtil?.stopTest()
        testSpeedEffectUtil = null
    }

    /**
     * Each step is wrapped separately so that one failure does not skip the rest. RuleConfig is
     * cleared as part of teardown.
     */
    private fun stopProcesses() {
        closeTun()
        runCatching { stopTestSpeed() }
        runCatching { realVpnExecutor?.stop() }
        realVpnExecutor = null
        runCatching { RuleConfig.clear() }
        runCatching { input?.close() }
        input = null
        runCatching { output?.close() }
        output = null
    }
    /**
     * Holds a default bean until the speed-test listener delivers a result.
     */
    var mSpeedTestResult: SpeedTestResultBean = SpeedTestResultBean()

    /**
     * Set once by the first ready callback. onCoreFailure reads it to tell a runtime error from a
     * failed start.
     */
    private val coreReady = AtomicBoolean(false)

    companion object {
        private const val TAG = "HijackVpnService"

        const val KEY_SEND_RECEIVED_BYTES_INFO = "key_send_received_bytes_info"
        const val KEY_DELAY_INFO = "key_delay_info"

        const val NOTIFICATION_CHANNEL_ID = "vpn_status"
        const val NOTIFICATION_CHANNEL_NAME = "vpn"
        // Intent action checked in onStartCommand to stop the service through startService instead
        // of a broadcast.
        const val ACTION_STOP = "com.callebex.gameaccelerater.legacy.STOP"
    }
}
