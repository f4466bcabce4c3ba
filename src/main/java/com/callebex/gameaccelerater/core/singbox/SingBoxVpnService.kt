/*
 * Runs an Android VPN service that, on a prepare intent, fetches a route configuration through two
 * web API steps, probes the entrances, starts the libbox core on a TUN interface, and then keeps
 * it alive with periodic heartbeats and latency sampling until a stop, cancel, revoke or destroy
 * tears it down. Requests move through RequestState under requestLock, and every asynchronous step
 * rechecks the request id together with requestGeneration, so a superseded or stopped attempt
 * throws CancellationException instead of touching shared state. Core handles are created in
 * startCore and released in cleanupLocked, both under stateMutex, while tunFd has its own lock
 * because libbox opens the TUN through a platform callback. The app learns progress from
 * "vpn_speed_status" broadcasts, and teardown waits up to three seconds for the system to drop
 * this app's VPN networks before announcing the stop.
 */
package com.callebex.gameaccelerater.core.singbox

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.VpnService
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.os.Messenger
import android.os.ParcelFileDescriptor
import android.os.Process
import android.os.SystemClock
import android.system.OsConstants
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.ll.core.rule.bean.SpeedTestResultBean
import com.ll.core.rule.utils.Action
import com.ll.core.rule.vpn.AccelerationLifecycleJournal
import com.ll.core.rule.vpn.AccelerationTelemetryContract
import com.callebex.gameaccelerater.CallebexApplication
import com.callebex.gameaccelerater.R
import com.callebex.gameaccelerater.core.AccelerationCore
import com.callebex.gameaccelerater.core.AccelerationCoreController
import com.callebex.gameaccelerater.core.telemetry.AccelerationFailure
import com.callebex.util.initChannelNameAndGoogleVersion
import com.callebex.webserver.CallebexApi
import go.Seq
import io.nekohasekai.libbox.BoxService
import io.nekohasekai.libbox.CommandClient
import io.nekohasekai.libbox.CommandClientHandler
import io.nekohasekai.libbox.CommandClientOptions
import io.nekohasekai.libbox.CommandServer
import io.nekohasekai.libbox.CommandServerHandler
import io.nekohasekai.libbox.Connections
import io.nekohasekai.libbox.InterfaceUpdateListener
import io.nekohasekai.libbox.Libbox
import io.nekohasekai.libbox.LocalDNSTransport
import io.nekohasekai.libbox.NetworkInterfaceIterator
import io.nekohasekai.libbox.OutboundGroupIterator
import io.nekohasekai.libbox.PlatformInterface
import io.nekohasekai.libbox.SetupOptions
import io.nekohasekai.libbox.StatusMessage
import io.nekohasekai.libbox.StringIterator
import io.nekohasekai.libbox.SystemProxyStatus
import io.nekohasekai.libbox.TunOptions
import io.nekohasekai.libbox.WIFIState
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.NetworkInterface
import java.util.Collections
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class SingBoxVpnService : VpnService() {
    /**
     * Result of cleanupLocked: the session it detached (so its end can still be reported), whether
     * both the TUN and the core closed, and the handles of this app's VPN networks captured before
     * the TUN closed; a null set means that snapshot failed, and awaitTrackedVpnRelease then
     * reports the VPN as not released.
     */
    private data class CleanupResult(
        val session: SingBoxSession?,
        val complete: Boolean,
        val trackedVpnNetworks: Set<Long>?
    )

    /**
     * Start parameters read from an ACTION_PREPARE intent; handlePrepare rejects the request when
     * requestId, uid or mac is blank or gid is not positive, and requestId plus the generation
     * number identify the attempt in every later currency check.
     */
    internal data class PrepareRequest(
        val requestId: String,
        val uid: String,
        val mac: String,
        val gid: Int,
        val clientIp: String,
        val token: String
    )

    /**
     * Request life cycle: IDLE, then PREPARING (web API calls and probing), STARTING (core launch)
     * and ACTIVE, with STOPPING reachable from each of them; nothing here moves the state out of
     * STOPPING, so once a stop begins this service instance turns away new prepares until it is
     * recreated.
     */
    private enum class RequestState { IDLE, PREPARING, STARTING, ACTIVE, STOPPING }

    /**
     * Wraps a failure from libbox setup or core start, keeping the cause's message and the cause
     * itself, so startErrorDetail can walk the chain down to the original error.
     */
    private class CoreStartFailure(val prefix: String, cause: Throwable) : Exception(cause.message, cause)

    /**
     * SupervisorJob keeps a failing child (heartbeat, latency loop, stop work) from cancelling its
     * siblings; onDestroy cancels the whole scope at once.
     */
    private val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Suspending lock that serializes core start in startCore with cleanupLocked, so a cleanup
     * never runs against a half-built core; requestLock below guards requestState,
     * currentRequestId, prepareJob and the generation counter as one unit.
     */
    private val stateMutex = Mutex()
    private val requestLock = Any()
    /**
     * Guards only tunFd, which openTun sets from a libbox callback while closeTun may run from
     * cleanup or onDestroy.
     */
    private val tunLock = Any()
    /**
     * Guards defaultNetworkCallback and the selection variables captured by the network monitor's
     * callback.
     */
    private val networkMonitorLock = Any()
    /**
     * Guards quality, which the latency loop fills and emitQualitySummary takes and clears.
     */
    private val qualityLock = Any()
    /**
     * Bumped for every accepted request and every stop; a coroutine holding an older value fails
     * isCurrentRequestLocked even when the request id still matches, e.g. an attempt started at
     * generation 4 stops being current as soon as requestStop moves the counter to 5.
     */
    private val requestGeneration = AtomicLong(0)
    /**
     * True only from the commit at the end of startCore until cleanupLocked resets it.
     */
    private val started = AtomicBoolean(false)
    /**
     * Set by every stop path and cleared only when handlePrepare accepts a new request;
     * ensureCurrentRequest and isActiveRequest treat it as "not current".
     */
    private val stopRequested = AtomicBoolean(false)
    /**
     * One-way latch: each stop path uses compareAndSet, so only the first stop runs teardown, and
     * nothing resets it to false.
     */
    private val stopping = AtomicBoolean(false)
    /**
     * Marks a stop that owes the app a status 3 broadcast; onDestroy reads it to decide whether to
     * signal the stop itself.
     */
    private val stopStatusRequired = AtomicBoolean(false)
    /**
     * Makes signalStopped send the "ended" telemetry and status 3 at most once per service
     * instance, however many teardown paths reach it.
     */
    private val endStatusSent = AtomicBoolean(false)
    /**
     * Keeps the "connected" telemetry to one event even though sendStatus(1) repeats on every bind
     * and every duplicate prepare.
     */
    private val connectedTelemetrySent = AtomicBoolean(false)
    /**
     * Written under requestLock but also read without it in onBind and sendStatus, hence volatile.
     */
    @Volatile private var requestState = RequestState.IDLE
    @Volatile private var currentRequestId: String? = null
    @Volatile private var prepareJob: Job? = null
    private lateinit var handlerThread: HandlerThread
    private lateinit var messenger: Messenger
    /**
     * Core handles: boxService is assigned before start so a failed start can still be closed, and
     * all three are released and cleared in cleanupLocked.
     */
    private var boxService: BoxService? = null
    private var tunFd: ParcelFileDescriptor? = null
    private var defaultNetworkCallback: ConnectivityManager.NetworkCallback? = null
    private var commandServer: CommandServer? = null
    private var commandClient: CommandClient? = null
    /**
     * Set in prepareAndStart after step 2 succeeds; cleanupLocked detaches it so the end report
     * targets the session that actually ran.
     */
    private var session: SingBoxSession? = null
    private var heartbeatJob: Job? = null
    @Volatile private var latencyJob: Job? = null
    /**
     * Accumulates latency samples until QUALITY_REPORT_EVERY is reached, then emitQualitySummary
     * takes it and sets it back to null.
     */
    private var quality: QualitySummary? = null
    /**
     * Stays "unknown" until a preparation failure sets it; it travels in every status broadcast.
     */
    @Volatile private var statusErrorCode = "unknown"
    private var telemetrySessionId: String? = null
    /**
     * Carried in status broadcasts and "ended" telemetry; the value "core_error" also selects the
     * "core_closed" error code in signalStopped.
     */
    @Volatile private var disconnectReason = "unknown"
    /**
     * Names the last step reached by prepareAndStart or startCore; failure telemetry and status
     * broadcasts report it as the error stage.
     */
    @Volatile private var startupStage: String = "prepare"
    /**
     * Byte totals pushed by the command client once a second; cleanupLocked sets both back to 0.
     */
    @Volatile var uplinkTotal: Long = 0L
        private set
    @Volatile var downlinkTotal: Long = 0L
        private set
    /**
     * Latency readout for the UI; it holds the unavailable value outside an active session and is
     * refreshed by the latency loop.
     */
    @Volatile var displayDelay: SpeedTestResultBean = SingBoxMetricMapper.unavailableDelay()
        private set

    companion object {
        private const val TAG = "SingBoxVpnService"
        private const val CHANNEL_ID = "sing_box_vpn_status"
        private const val NOTIFICATION_ID = 1027
        private const val DISCONNECTED_NOTIFICATION_ID = 1028
        /**
         * Bounds the whole prepareAndStart, web calls, probing and core start included; expiry
         * surfaces as TimeoutCancellationException and is reported as a timeout failure.
         */
        private const val PREPARE_TIMEOUT_MS = 60_000L
        private const val STOP_REPORT_TIMEOUT_MS = 3_000L
        /**
         * Release confirmation polls every 50 ms for at most 3 s, so roughly 60 checks before the
         * final one.
         */
        private const val VPN_RELEASE_CONFIRMATION_MS = 3_000L
        private const val VPN_RELEASE_POLL_MS = 50L
        private const val HEARTBEAT_INTERVAL_MS = 300_000L
        /**
         * Indexed by the consecutive failure count minus one in heartbeatDelayMs.
         */
        private val HEARTBEAT_RETRY_DELAYS_MS = longArrayOf(15_000L, 30_000L, 60_000L)
        /**
         * One probe every 10 s, and a quality summary every third sample, so about every 30 s plus
         * the probe time.
         */
        private const val LATENCY_REFRESH_MS = 10_000L
        private const val LATENCY_PROBES = 3
        private const val QUALITY_REPORT_EVERY = 3
        const val ACTION_PREPARE = "com.callebex.gameaccelerater.singbox.PREPARE"
        const val ACTION_STOP = "com.callebex.gameaccelerater.singbox.STOP"
        const val ACTION_CANCEL_PREPARE = "com.callebex.gameaccelerater.singbox.CANCEL_PREPARE"
        private const val CONNECTED_NOTICE = "加速中 · 请勿清理玻珈后台，以免游戏掉线"
        const val EXTRA_REQUEST_ID = "singbox_request_id"
        const val EXTRA_UID = "singbox_uid"
        const val EXTRA_MAC = "singbox_mac"
        const val EXTRA_GID = "singbox_gid"
        const val EXTRA_CLIENT_IP = "singbox_client_ip"
        const val EXTRA_TOKEN = "singbox_token"
        const val EXTRA_BASE_URL = "singbox_base_url"
        const val EXTRA_FLOW_ID = "singbox_flow_id"
        /**
         * Kept in the companion so the one-time libbox setup is per process, not per service
         * instance.
         */
        private val SETUP_LOCK = Any()
        @Volatile private var libboxSetup = false

        /**
         * Builds the start intent; it also carries the current API base URL, which handlePrepare
         * copies back so the service process talks to the same server as the caller.
         */
        fun prepareIntent(
            context: Context,
            requestId: String,
            uid: String,
            mac: String,
            gid: Int,
            clientIp: String,
            token: String
        ): Intent = Intent(context, SingBoxVpnService::class.java).apply {
            action = ACTION_PREPARE
            putExtra(EXTRA_REQUEST_ID, requestId)
            putExtra(EXTRA_UID, uid)
            putExtra(EXTRA_MAC, mac)
            putExtra(EXTRA_GID, gid)
            putExtra(EXTRA_CLIENT_IP, clientIp)
            putExtra(EXTRA_TOKEN, token)
            putExtra(EXTRA_BASE_URL, CallebexApi.apiBaseUrl)
        }

        /**
         * Goes through onStartCommand; the broadcast variant below is limited to this package and
         * reaches commandReceiver, which is registered as not exported.
         */
        fun cancelPrepareServiceIntent(context: Context, requestId: String): Intent =
            Intent(context, SingBoxVpnService::class.java)
                .setAction(ACTION_CANCEL_PREPARE)
                .putExtra(EXTRA_REQUEST_ID, requestId)

        fun cancelPrepareBroadcastIntent(context: Context, requestId: String): Intent =
            Intent(ACTION_CANCEL_PREPARE).setPackage(context.packageName)
                .putExtra(EXTRA_REQUEST_ID, requestId)

        // 正常间隔 5 分钟；连续失败时按重试表退避，超过表长后停留在最后一档。
        internal fun heartbeatDelayMs(consecutiveFailures: Int): Long {
            // Examples: 0 failures gives 300000 ms; 2 failures gives index 1, 30000 ms; 7 failures
            // gives min(7, 3) - 1 = 2, 60000 ms.
            if (consecutiveFailures <= 0) return HEARTBEAT_INTERVAL_MS
            return HEARTBEAT_RETRY_DELAYS_MS[minOf(consecutiveFailures, HEARTBEAT_RETRY_DELAYS_MS.size) - 1]
        }
    }

    /**
     * Stops coming from CLOSE_VPN broadcasts pass notifyStop true, so the session end is reported
     * to the server; cancel broadcasts carry the request id they apply to.
     */
    private val commandReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) return
            when (intent.action) {
                Action.CLOSE_VPN -> requestStop(
                    true,
                    AccelerationTelemetryContract.stopReason(intent)
                )
                ACTION_CANCEL_PREPARE -> cancelPreparation(intent.getStringExtra(EXTRA_REQUEST_ID).orEmpty())
            }
        }
    }

    /**
     * System binds with SERVICE_INTERFACE go to VpnService; any other bind gets the metrics
     * messenger, and an already active service re-sends status 1 so the newly bound client learns
     * the current state.
     */
    override fun onBind(intent: Intent?): IBinder? {
        if (intent?.action == SERVICE_INTERFACE) return super.onBind(intent)
        if (started.get() && requestState == RequestState.ACTIVE) {
            sendStatus(1)
        }
        return messenger.binder
    }

    override fun onRebind(intent: Intent?) {
        if (intent?.action == SERVICE_INTERFACE) {
            super.onRebind(intent)
            return
        }
        if (started.get() && requestState == RequestState.ACTIVE) {
            sendStatus(1)
        }
    }

    /**
     * Returning true makes the system call onRebind for later binds, which re-announces the
     * connected state.
     */
    override fun onUnbind(intent: Intent?): Boolean {
        if (intent?.action == SERVICE_INTERFACE) return super.onUnbind(intent)
        return true
    }

    /**
     * The handler thread backs the messenger returned from onBind, so metric requests are served
     * off the main thread.
     */
    override fun onCreate() {
        super.onCreate()
        runCatching { initChannelNameAndGoogleVersion(this) }
        handlerThread = HandlerThread("SingBoxMetricsHandler").apply { start() }
        messenger = Messenger(SingBoxMetricsHandler(handlerThread.looper, this))
        val filter = IntentFilter().apply {
            addAction(Action.CLOSE_VPN)
            addAction(ACTION_CANCEL_PREPARE)
        }
        ContextCompat.registerReceiver(this, commandReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    /**
     * START_NOT_STICKY: after the process is killed the system does not restart the service with a
     * null intent, and a null intent is ignored anyway.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null) {
            when (intent.action) {
                ACTION_PREPARE -> handlePrepare(intent)
                ACTION_CANCEL_PREPARE -> cancelPreparation(intent.getStringExtra(EXTRA_REQUEST_ID).orEmpty())
                ACTION_STOP -> requestStop(true, AccelerationTelemetryContract.stopReason(intent))
            }
        }
        return START_NOT_STICKY
    }

    /**
     * Only records the removal in the journal; the VPN keeps running.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        AccelerationLifecycleJournal.markTaskRemoved(this, telemetrySessionId)
        super.onTaskRemoved(rootIntent)
    }

    /**
     * started is read before requestStop runs so the "disconnected" notice appears only if a
     * connection was up; requestStop does nothing when a stop is already in progress.
     */
    override fun onRevoke() {
        val wasStarted = started.get()
        requestStop(true, "vpn_revoked")
        if (wasStarted) notifyDisconnected()
    }

    /**
     * The network monitor is stopped first so no callback updates libbox while the core is torn
     * down.
     */
    override fun onDestroy() {
        stopDefaultNetworkMonitor()
        if (!stopping.get()) {
            disconnectReason = "system_stop"
        }
        val endStatusRequired: Boolean
        synchronized(requestLock) {
            // A status 3 is owed if an earlier stop asked for it, or if no stop was in progress
            // yet something was started, preparing or holding a session.
            endStatusRequired = stopStatusRequired.get() ||
                (!stopping.get() && (started.get() || prepareJob?.isActive == true || session != null))
            stopping.set(true)
            requestState = RequestState.STOPPING
            currentRequestId = null
            requestGeneration.incrementAndGet()
        }
        // Cancelling the scope also cancels any stop coroutine launched earlier, so cleanup runs
        // again here synchronously; stateMutex still orders it behind a cleanup already in
        // progress.
        stopRequested.set(true)
        prepareJob?.cancel()
        prepareJob = null
        serviceScope.cancel()
        runCatching { unregisterReceiver(commandReceiver) }
        try {
            runBlocking(Dispatchers.IO) { cleanupLocal() }
        } finally {
            // closeTun runs again in finally in case cleanup threw or left the descriptor open;
            // the stop is signalled only once the TUN is closed and the core handle is gone, and
            // endStatusSent keeps status 3 to a single broadcast.
            val tunClosed = closeTun()
            if (endStatusRequired && tunClosed && boxService == null) {
                signalStopped()
            }
        }
        runCatching { handlerThread.quitSafely() }
        stopForeground(true)
        super.onDestroy()
    }

    /**
     * Goes to the foreground before any check, so every path, early returns included, has posted
     * the ongoing notification; the old "disconnected" notice is cleared first.
     */
    private fun handlePrepare(intent: Intent) {
        getSystemService(NotificationManager::class.java).cancel(DISCONNECTED_NOTIFICATION_ID)
        startForeground(
            NOTIFICATION_ID,
            notification("正在准备加速线路")
        )
        // Fast path: an active service just re-announces status 1, and a stopping one answers
        // status 2 with a retry message, both before the intent is parsed.
        synchronized(requestLock) {
            if (requestState == RequestState.ACTIVE || started.get()) {
                updateNotification(CONNECTED_NOTICE)
                sendStatus(1)
                return
            }
            if (requestState == RequestState.STOPPING || stopping.get()) {
                sendStatus(
                    2,
                    "sing-box 正在停止，请稍后重试",
                    null
                )
                return
            }
        }

        // Overrides the shared API base URL only with a non-blank value from the caller.
        intent.getStringExtra(EXTRA_BASE_URL)?.takeIf { it.isNotBlank() }?.let {
            CallebexApi.apiBaseUrl = it
        }
        val request = PrepareRequest(
            intent.getStringExtra(EXTRA_REQUEST_ID).orEmpty(),
            intent.getStringExtra(EXTRA_UID).orEmpty(),
            intent.getStringExtra(EXTRA_MAC).orEmpty(),
            intent.getIntExtra(EXTRA_GID, -1),
            intent.getStringExtra(EXTRA_CLIENT_IP).orEmpty(),
            intent.getStringExtra(EXTRA_TOKEN).orEmpty()
        )
        // Missing parameters end the service through failPreparationImmediately, which skips the
        // server end report since no session exists yet.
        if (request.requestId.isBlank() || request.uid.isBlank() || request.mac.isBlank() || request.gid <= 0) {
            failPreparationImmediately("启动参数不完整")
            return
        }

        // Second locked pass: the lock was released after the fast-path check, so the state is
        // read again before deciding.
        var previousJob: Job? = null
        var generation = -1L
        var alreadyActive = false
        var stopInProgress = false
        var duplicateRequest = false
        synchronized(requestLock) {
            when (requestState) {
                RequestState.ACTIVE -> alreadyActive = true
                RequestState.STOPPING -> stopInProgress = true
                RequestState.PREPARING,
                RequestState.STARTING,
                RequestState.IDLE -> {
                    // The same requestId while PREPARING or STARTING is a duplicate and is dropped
                    // without a status; a different id replaces the current attempt, and the new
                    // generation makes the older job stale.
                    if (requestState != RequestState.IDLE && currentRequestId == request.requestId) {
                        duplicateRequest = true
                    } else {
                        if (requestState == RequestState.IDLE) {
                            // Clear the host's previous active marker while a replacement request is still
                            // preparing.
                            AccelerationCoreController.clearActive(this)
                        }
                        previousJob = prepareJob
                        generation = requestGeneration.incrementAndGet()
                        currentRequestId = request.requestId
                        telemetrySessionId = intent.getStringExtra("acceleration_session_id")
                        disconnectReason = "unknown"
                        requestState = RequestState.PREPARING
                        stopRequested.set(false)
                    }
                }
            }
        }
        if (alreadyActive) {
            updateNotification(CONNECTED_NOTICE)
            sendStatus(1)
            return
        }
        if (stopInProgress) {
            sendStatus(
                2,
                "sing-box 正在停止，请稍后重试",
                null
            )
            return
        }
        if (duplicateRequest) return

        updateNotification("正在准备加速线路")
        // Created lazily so it can be published in prepareJob under requestLock before it runs; if
        // another request or a stop moved the state in between, it is cancelled without ever
        // starting.
        val job = serviceScope.launch(start = CoroutineStart.LAZY) {
            // Waits for the replaced attempt to finish unwinding, so two attempts never run
            // prepareAndStart at the same time.
            previousJob?.cancelAndJoin()
            try {
                withTimeout(PREPARE_TIMEOUT_MS) {
                    prepareAndStart(request, generation)
                }
            } catch (timeout: TimeoutCancellationException) {
                handlePreparationFailure(request, generation, "准备加速线路超时", timeout)
            } catch (cancelled: CancellationException) {
                throw cancelled
            } catch (t: Throwable) {
                handlePreparationFailure(request, generation, "准备加速线路失败", t)
            }
        }
        synchronized(requestLock) {
            if (
                isCurrentRequestLocked(request.requestId, generation) &&
                requestState == RequestState.PREPARING
            ) {
                prepareJob = job
                job.start()
            } else {
                job.cancel()
            }
        }
    }

    /**
     * Stops without a server end report and without setting stopStatusRequired; it returns early
     * when another stop already owns teardown.
     */
    private fun failPreparationImmediately(reason: String) {
        var cancelledJob: Job? = null
        synchronized(requestLock) {
            if (requestState == RequestState.STOPPING || !stopping.compareAndSet(false, true)) return
            requestState = RequestState.STOPPING
            currentRequestId = null
            requestGeneration.incrementAndGet()
            stopRequested.set(true)
            cancelledJob = prepareJob
            prepareJob = null
        }
        cancelledJob?.cancel()
        serviceScope.launch {
            cancelledJob?.join()
            val cleanupResult = cleanupLocal()
            finishStoppedService(
                false,
                cleanupResult.session,
                cleanupResult.complete,
                cleanupResult.trackedVpnNetworks
            )
        }
    }

    /**
     * Acts only when the id matches a request still PREPARING or STARTING, or when nothing has
     * been requested yet; an ACTIVE session is not cancelled here, only by a stop, and a blank id
     * is ignored.
     */
    private fun cancelPreparation(requestId: String) {
        if (requestId.isBlank()) return
        var cancelledJob: Job? = null
        synchronized(requestLock) {
            val matchesCurrent = currentRequestId == requestId &&
                requestState in setOf(RequestState.PREPARING, RequestState.STARTING)
            val idle = currentRequestId == null && requestState == RequestState.IDLE
            if (!matchesCurrent && !idle) return
            if (!stopping.compareAndSet(false, true)) return
            requestState = RequestState.STOPPING
            currentRequestId = null
            requestGeneration.incrementAndGet()
            stopRequested.set(true)
            stopStatusRequired.set(true)
            disconnectReason = "cancelled"
            cancelledJob = prepareJob
            prepareJob = null
        }
        cancelledJob?.cancel()
        serviceScope.launch {
            cancelledJob?.join()
            val cleanupResult = cleanupLocal()
            finishStoppedService(
                true,
                cleanupResult.session,
                cleanupResult.complete,
                cleanupResult.trackedVpnNetworks
            )
        }
    }

    /**
     * Only the current generation, neither ACTIVE nor already STOPPING, may report the failure;
     * later failures from a stale attempt return silently.
     */
    private suspend fun handlePreparationFailure(
        request: PrepareRequest,
        generation: Long,
        failureMessage: String,
        error: Throwable
    ) {
        synchronized(requestLock) {
            if (!isCurrentRequestLocked(request.requestId, generation)) return
            if (requestState in setOf(RequestState.ACTIVE, RequestState.STOPPING)) return
            requestState = RequestState.STOPPING
            currentRequestId = null
            requestGeneration.incrementAndGet()
            prepareJob = null
            stopRequested.set(true)
            stopping.set(true)
        }
        Log.e(TAG, failureMessage, error)
        val businessError = findBusinessError(error)
        val errorCode = AccelerationFailure.code(
            error,
            startupStage,
            businessError != null
        ).also { statusErrorCode = it }
        // A business code of 101 anywhere in the cause chain marks the disconnect as "kicked";
        // every other failure stays "unknown".
        val failedDisconnectReason = if (businessError?.businessCode == 101) {
            "kicked"
        } else {
            "unknown"
        }
        AccelerationTelemetryContract.emit(
            this,
            telemetrySessionId,
            "failed",
            failedDisconnectReason,
            errorCode,
            startupStage
        )
        // Core start failures get an extra metric with a category and the class chain from
        // startErrorDetail.
        if (errorCode == "core_start_error") {
            AccelerationTelemetryContract.emitMetric(
                this,
                telemetrySessionId,
                "start_error",
                mapOf(
                    "error_stage" to startupStage,
                    "error_detail" to startErrorDetail(error)
                )
            )
        }
        // Cleanup, then an end report bounded to 3 s, then status 2 and stopSelf;
        // stopStatusRequired stays false, so onDestroy does not follow the failure with a status
        // 3.
        val cleanupResult = cleanupLocal()
        reportEnd(cleanupResult.session)
        sendStatus(
            2,
            AccelerationFailure.message(errorCode),
            businessError
        )
        stopSelf()
    }

    /**
     * Each network step is followed by ensureCurrentRequest, so a cancel or stop that lands during
     * a slow call is noticed before the next step starts.
     */
    private suspend fun prepareAndStart(request: PrepareRequest, generation: Long) {
        // libbox 只初始化一次；初始化失败按核心启动失败处理。
        startupStage = "setup"
        try { setupLibbox() }
        catch (t: Throwable) { throw CoreStartFailure("sing-box 原生核心启动失败", t) }
        ensureCurrentRequest(request, generation, RequestState.PREPARING)
        val api = SingBoxWebAPI(this)
        startupStage = "step1"
        val step1 = api.step1(request.uid, request.mac, request.gid, request.clientIp, request.token)
        ensureCurrentRequest(request, generation, RequestState.PREPARING)
        startupStage = "probe"
        val probedEntrances = EntranceDetector.detect(step1.entrances)
        ensureCurrentRequest(request, generation, RequestState.PREPARING)
        startupStage = "step2"
        val step2 = api.step2(
            request.uid,
            request.mac,
            step1.ruleToken,
            step1.entrances,
            probedEntrances
        )
        ensureCurrentRequest(request, generation, RequestState.PREPARING)

        // The session is published under stateMutex so cleanup can report its end even if the core
        // start that follows fails.
        val preparedSession =
            SingBoxSession(request.uid, request.mac, request.gid, step2.flowId)
        stateMutex.withLock {
            ensureCurrentRequest(request, generation, RequestState.PREPARING)
            session = preparedSession
        }

        startupStage = "config"
        // The validator returns a category for a bad config or null for a usable one; a category
        // aborts the start as an API error.
        SingBoxConfigValidator.validate(step2.config)?.let { category ->
            throw SingBoxApiException(category)
        }
        ensureCurrentRequest(request, generation, RequestState.PREPARING)
        // Without a usable snapshot, falls back to a step 1 entrance whose probe recorded -1 delay
        // and 100.0 loss, so the latency monitor still has an entrance IP to watch.
        val initialSpeed = EntranceDetector.bestDisplaySnapshot(probedEntrances)
            ?: probedEntrances.firstOrNull {
                step1.entrances.contains(it.ip) &&
                    it.averageDelay == -1 &&
                    it.lossRate == 100.0
            }
        CallebexApplication.setAppStartTime(step2.flowId)

        // The PREPARING to STARTING switch happens under requestLock, so a stop either lands
        // before it and aborts here, or after it and is caught by startCore's checks.
        synchronized(requestLock) {
            if (
                !isCurrentRequestLocked(request.requestId, generation) ||
                requestState != RequestState.PREPARING
            ) {
                throw CancellationException("sing-box request superseded")
            }
            requestState = RequestState.STARTING
        }
        startCore(step2.config, preparedSession, initialSpeed, request, generation)
    }

    /**
     * Checks coroutine cancellation first, then currency; both raise CancellationException, which
     * the prepare job rethrows, so the attempt ends without a failure report.
     */
    private suspend fun ensureCurrentRequest(
        request: PrepareRequest,
        generation: Long,
        expectedState: RequestState
    ) {
        coroutineContext.ensureActive()
        synchronized(requestLock) {
            if (
                !isCurrentRequestLocked(request.requestId, generation) ||
                requestState != expectedState ||
                stopRequested.get()
            ) {
                throw CancellationException("sing-box request is no longer current")
            }
        }
    }

    /**
     * True only for the current generation while ACTIVE and no stop is pending; the latency loop
     * uses it to stop publishing after any stop.
     */
    private fun isActiveRequest(requestId: String, generation: Long): Boolean =
        synchronized(requestLock) {
            isCurrentRequestLocked(requestId, generation) &&
                requestState == RequestState.ACTIVE &&
                !stopRequested.get()
        }

    /**
     * Caller must hold requestLock, since the id and the counter are compared as a pair.
     */
    private fun isCurrentRequestLocked(requestId: String, generation: Long): Boolean =
        currentRequestId == requestId && requestGeneration.get() == generation

    /**
     * Double-checked with a volatile flag; if Libbox.setup throws, the flag stays false and the
     * next attempt retries setup.
     */
    private fun setupLibbox() {
        if (libboxSetup) return
        synchronized(SETUP_LOCK) {
            if (libboxSetup) return
            // The working path falls back to internal storage when external files are unavailable.
            val base = getExternalFilesDir(null) ?: filesDir
            val setupOptions = SetupOptions().apply {
                setBasePath(filesDir.path)
                setWorkingPath(base.path)
                setTempPath(cacheDir.path)
                setUsername("android")
                setFixAndroidStack(true)
            }
            Libbox.setup(setupOptions)
            libboxSetup = true
        }
    }

    /**
     * Order matters: config check, first heartbeat for the auth code, setAuthCode, then the core
     * is created and started; boxService is stored before start so cleanup can close a core whose
     * start throws.
     */
    private suspend fun startCore(
        config: String,
        startSession: SingBoxSession,
        initialSpeed: EntranceLatency?,
        request: PrepareRequest,
        generation: Long
    ) {
        try { stateMutex.withLock {
            if (started.get()) {
                sendStatus(1)
            } else {
                ensureCurrentRequest(request, generation, RequestState.STARTING)
                Libbox.checkConfig(config)
                startupStage = "auth"
                val authCode = SingBoxWebAPI(this@SingBoxVpnService).heartbeat(startSession)
                ensureCurrentRequest(request, generation, RequestState.STARTING)
                // 首次心跳取回的鉴权码须在创建 BoxService 之前写入 libbox。
                Libbox.setAuthCode(authCode)
                startupStage = "core_start"
                val box = Libbox.newService(config, platformInterface())
                boxService = box
                box.start()
                // The core must have called openTun during start; a missing descriptor aborts the
                // start as "TUN is not ready".
                if (!synchronized(tunLock) { tunFd != null }) error("Android TUN is not ready")
                ensureCurrentRequest(request, generation, RequestState.STARTING)
                startCommandServer()
                startCommandClient()
                ensureCurrentRequest(request, generation, RequestState.STARTING)
                displayDelay = SingBoxMetricMapper.displayDelay(initialSpeed)
                // Commit point: started, ACTIVE and the host's active marker change together under
                // requestLock, so a concurrent stop sees either all of them or none.
                synchronized(requestLock) {
                    if (
                        !isCurrentRequestLocked(request.requestId, generation) ||
                        requestState != RequestState.STARTING ||
                        stopRequested.get()
                    ) {
                        throw CancellationException("sing-box request stopped")
                    }
                    started.set(true)
                    requestState = RequestState.ACTIVE
                    AccelerationCoreController.markActive(this, AccelerationCore.SING_BOX)
                }
                // Monitors start only after the commit; the final sendStatus is guarded because a
                // stop may have arrived since.
                startHeartbeat()
                startLatencyMonitor(initialSpeed?.ip, request.requestId, generation)
                updateNotification(CONNECTED_NOTICE)
                if (isActiveRequest(request.requestId, generation)) sendStatus(1)
            }
        } } catch (c: CancellationException) { throw c
        } catch (t: Throwable) {
            val prefix = if (t is SingBoxApiException) "sing-box 鉴权失败" else "sing-box 原生核心启动失败"
            throw CoreStartFailure(prefix, t)
        }
    }

    /**
     * Callbacks the libbox core calls into; most return fixed answers.
     */
    private fun platformInterface(): PlatformInterface = object : PlatformInterface {
        // Protects each core socket from the VPN so the core's own traffic leaves through the
        // physical network; a failure is thrown back into libbox.
        override fun autoDetectInterfaceControl(fd: Int) {
            if (!protect(fd)) error("无法保护 sing-box socket fd=$fd")
        }

        // Null options return -1; a TUN opened while a stop is pending is closed and refused, and
        // a second TUN is refused; the stored ParcelFileDescriptor owns the descriptor whose int
        // is returned, and closeTun closes it.
        override fun openTun(options: TunOptions?): Int {
            if (options == null) return -1
            val descriptor = establishTun(options) ?: error("无法建立 TUN")
            synchronized(tunLock) {
                if (stopRequested.get() || stopping.get()) {
                    descriptor.runCatching { close() }
                    return -1
                }
                if (tunFd != null) {
                    descriptor.runCatching { close() }
                    error("TUN descriptor already exists")
                }
                tunFd = descriptor
                return descriptor.fd
            }
        }

        override fun writeLog(message: String?) = Unit
        override fun useProcFS(): Boolean = false
        // Below Android Q this returns -1; protocol 6, the IP number for TCP, and the TCP constant
        // map to TCP, every other value is treated as UDP, and lookup errors also give -1.
        override fun findConnectionOwner(ipProtocol: Int, sourceAddress: String?, sourcePort: Int, destinationAddress: String?, destinationPort: Int): Int {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return -1
            return runCatching {
                val protocol = if (ipProtocol == OsConstants.IPPROTO_TCP || ipProtocol == 6) OsConstants.IPPROTO_TCP else OsConstants.IPPROTO_UDP
                val source = InetSocketAddress(InetAddress.getByName(sourceAddress), sourcePort)
                val destination = InetSocketAddress(InetAddress.getByName(destinationAddress), destinationPort)
                getSystemService(ConnectivityManager::class.java).getConnectionOwnerUid(protocol, source, destination)
            }.getOrDefault(-1)
        }
        // A uid shared by several packages reports only the first package name.
        override fun packageNameByUid(uid: Int): String? = packageManager.getPackagesForUid(uid)?.firstOrNull()
        // Uses the flags-object overload from Android 13; unknown packages give -1.
        override fun uidByPackageName(packageName: String?): Int {
            if (packageName.isNullOrBlank()) return -1
            return try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    packageManager.getApplicationInfo(packageName, PackageManager.ApplicationInfoFlags.of(0)).uid
                } else {
                    packageManager.getApplicationInfo(packageName, 0).uid
                }
            } catch (_: PackageManager.NameNotFoundException) {
                -1
            }
        }
        override fun startDefaultInterfaceMonitor(listener: InterfaceUpdateListener?) {
            if (listener == null) return
            startDefaultNetworkMonitor(listener)
        }
        override fun closeDefaultInterfaceMonitor(listener: InterfaceUpdateListener?) = stopDefaultNetworkMonitor()
        override fun getInterfaces(): NetworkInterfaceIterator = physicalInterfaces()
        override fun underNetworkExtension(): Boolean = false
        override fun includeAllNetworks(): Boolean = false
        override fun clearDNSCache() = Unit
        override fun readWIFIState(): WIFIState? = null
        override fun systemCertificates(): StringIterator? = null
        override fun usePlatformAutoDetectInterfaceControl(): Boolean = true
        override fun localDNSTransport(): LocalDNSTransport? = null
        override fun sendNotification(notification: io.nekohasekai.libbox.Notification?) = Unit
    }

    /**
     * Blocking mode and the MTU come from the core's options; this app is excluded from the
     * tunnel, so its own API calls and probes stay outside it, and establish returns null when the
     * VPN is not prepared, which openTun turns into an error.
     */
    private fun establishTun(options: TunOptions): ParcelFileDescriptor? {
        val builder = Builder()
            .setSession(getString(R.string.my_app_name))
            .setMtu(options.getMTU())
            .setBlocking(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) builder.setMetered(false)
        val inet4 = options.getInet4Address()
        // hasNext is captured before the loop because the loop drains the iterator, and the route
        // step below needs to know whether each family had addresses.
        val hasInet4 = inet4.hasNext()
        while (inet4.hasNext()) inet4.next().let { builder.addAddress(it.address(), it.prefix()) }
        val inet6 = options.getInet6Address()
        val hasInet6 = inet6.hasNext()
        while (inet6.hasNext()) inet6.next().let { builder.addAddress(it.address(), it.prefix()) }
        builder.addDnsServer("114.114.114.114")
        builder.addDnsServer("223.5.5.5")
        // Default routes are added only when the core asks for auto-route, and only for address
        // families the TUN actually has.
        if (options.getAutoRoute()) {
            if (hasInet4) builder.addRoute("0.0.0.0", 0)
            if (hasInet6) builder.addRoute("::", 0)
        }
        builder.addDisallowedApplication(packageName)
        return builder.establish()
    }

    /**
     * Joins ConnectivityManager networks with Java network interfaces by name, skipping VPN
     * networks and any network lacking link properties, capabilities, an interface name or a
     * matching system interface.
     */
    private fun physicalInterfaces(): NetworkInterfaceIterator {
        val manager = getSystemService(ConnectivityManager::class.java)
        val systemInterfaces: List<NetworkInterface> = runCatching {
            NetworkInterface.getNetworkInterfaces()?.let { Collections.list(it) } ?: emptyList()
        }.getOrDefault(emptyList())
        val interfaces = ArrayList<io.nekohasekai.libbox.NetworkInterface>()
        for (network in manager.allNetworks) {
            val linkProperties = manager.getLinkProperties(network) ?: continue
            val capabilities = manager.getNetworkCapabilities(network) ?: continue
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) continue
            val name = linkProperties.interfaceName ?: continue
            val systemInterface = systemInterfaces.firstOrNull { it.name == name } ?: continue
            val boxInterface = io.nekohasekai.libbox.NetworkInterface()
            boxInterface.setName(name)
            boxInterface.setIndex(systemInterface.index)
            runCatching { boxInterface.setMTU(systemInterface.mtu) }
            // 接口类型：0 WiFi，1 蜂窝，2 以太网，3 其它。
            boxInterface.setType(
                when {
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> 0
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> 1
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> 2
                    else -> 3
                }
            )
            boxInterface.setDNSServer(stringIterator(linkProperties.dnsServers.mapNotNull { it.hostAddress }))
            boxInterface.setAddresses(
                stringIterator(
                    systemInterface.interfaceAddresses.map {
                        (it.address.hostAddress ?: "").substringBefore('%') + "/" + it.networkPrefixLength
                    }
                )
            )
            // An interface counts as up and running only when its network has the INTERNET
            // capability.
            var interfaceFlags = if (capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                OsConstants.IFF_UP or OsConstants.IFF_RUNNING
            } else {
                0
            }
            if (systemInterface.isLoopback) interfaceFlags = interfaceFlags or OsConstants.IFF_LOOPBACK
            if (systemInterface.isPointToPoint) interfaceFlags = interfaceFlags or OsConstants.IFF_POINTOPOINT
            if (systemInterface.supportsMulticast()) interfaceFlags = interfaceFlags or OsConstants.IFF_MULTICAST
            boxInterface.setFlags(interfaceFlags)
            // Metered is the inverse of NOT_METERED.
            boxInterface.setMetered(!capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED))
            interfaces.add(boxInterface)
        }
        val iterator = interfaces.iterator()
        return object : NetworkInterfaceIterator {
            override fun hasNext(): Boolean = iterator.hasNext()
            override fun next(): io.nekohasekai.libbox.NetworkInterface = iterator.next()
        }
    }

    /**
     * A close posted by the core becomes a stop with reason "core_error"; the server must be
     * attached to an existing boxService, otherwise this throws.
     */
    private fun startCommandServer() {
        val server = CommandServer(object : CommandServerHandler {
            override fun serviceReload() = Unit
            override fun postServiceClose() = requestStop(true, "core_error")
            override fun getSystemProxyStatus(): SystemProxyStatus? = null
            override fun setSystemProxyEnabled(enabled: Boolean) = Unit
        }, 1000)
        commandServer = server
        server.setService(boxService ?: error("Required value was null."))
        server.start()
    }

    /**
     * Only status messages are used, once per second, to update the byte totals; every other
     * client callback is ignored.
     */
    private fun startCommandClient() {
        val options = CommandClientOptions().apply {
            // 1：状态命令
            setCommand(1)
            setStatusInterval(1000L)
        }
        val client = CommandClient(object : CommandClientHandler {
            override fun clearLogs() = Unit
            override fun initializeClashMode(modeList: StringIterator?, currentMode: String?) = Unit
            override fun updateClashMode(newMode: String?) = Unit
            override fun writeLogs(messageList: StringIterator?) = Unit
            override fun writeStatus(message: StatusMessage?) {
                if (message != null) {
                    uplinkTotal = message.uplinkTotal
                    downlinkTotal = message.downlinkTotal
                }
            }
            override fun writeGroups(groups: OutboundGroupIterator?) = Unit
            override fun writeConnections(connections: Connections?) = Unit
            override fun connected() = Unit
            override fun disconnected(message: String?) = Unit
        }, options)
        commandClient = client
        client.connect()
    }

    /**
     * Captures the session at launch; the first heartbeat already ran in startCore, so the loop
     * waits before each call, e.g. 5 minutes after a success or 15 s after one failure.
     */
    private fun startHeartbeat() {
        heartbeatJob?.cancel()
        val currentSession = session ?: return
        heartbeatJob = serviceScope.launch {
            var consecutiveFailures = 0
            while (true) {
                delay(heartbeatDelayMs(consecutiveFailures))
                try {
                    // A success refreshes the auth code and resets the failure count; failures
                    // only emit telemetry and never stop the service.
                    val code = SingBoxWebAPI(this@SingBoxVpnService).heartbeat(currentSession)
                    Libbox.setAuthCode(code)
                    consecutiveFailures = 0
                } catch (c: CancellationException) {
                    throw c
                } catch (t: Throwable) {
                    consecutiveFailures++
                    AccelerationTelemetryContract.emit(
                        this@SingBoxVpnService,
                        telemetrySessionId,
                        "error",
                        errorCode = AccelerationFailure.code(t, "heartbeat", findBusinessError(t) != null),
                        stage = "heartbeat"
                    )
                }
            }
        }
    }

    /**
     * Resets the quality summary; a blank entrance IP leaves no monitor running, and the readout
     * stays at its last value.
     */
    private fun startLatencyMonitor(
        entranceIp: String?,
        requestId: String,
        generation: Long
    ) {
        latencyJob?.cancel()
        synchronized(qualityLock) { quality = null }
        val ip = entranceIp.orEmpty()
        if (ip.isBlank()) return
        latencyJob = serviceScope.launch {
            val startedAt = SystemClock.elapsedRealtime()
            while (isActiveRequest(requestId, generation)) {
                val snapshot = EntranceDetector.bestDisplaySnapshot(EntranceDetector.detect(listOf(ip)))
                // Rechecked after the probe, which can take a while, so no readout is published
                // after a stop.
                if (!isActiveRequest(requestId, generation)) break
                displayDelay = SingBoxMetricMapper.displayDelay(snapshot)
                // The speed-test screen's readout (SpeedTestActivity).
                sendBroadcast(
                    Intent(packageName + "_test_speed").setPackage(packageName)
                        .putExtra("aPartDelay", displayDelay.aPartDelay)
                        .putExtra("aPartLost", displayDelay.aPartLost)
                        .putExtra("isShowDelay", displayDelay.isShowDelay)
                )
                // The summary keeps worst values across samples; starting at -1, the fields stay
                // -1 while no probe returns a snapshot, and the sample count still rises.
                var reportDue: Boolean
                synchronized(qualityLock) {
                    val summary = quality ?: QualitySummary().also { quality = it }
                    summary.samples++
                    if (snapshot != null) {
                        summary.rttAvgWorst = maxOf(summary.rttAvgWorst, snapshot.averageDelay)
                        summary.rttMax = maxOf(summary.rttMax, snapshot.averageDelay)
                        summary.lossWorst = maxOf(summary.lossWorst, snapshot.lossRate)
                    }
                    summary.networkType = currentNetworkType()
                    summary.elapsedSec = (SystemClock.elapsedRealtime() - startedAt) / 1000L
                    summary.entranceIp = ip
                    reportDue = summary.samples >= QUALITY_REPORT_EVERY
                }
                if (reportDue) emitQualitySummary()
                delay(LATENCY_REFRESH_MS)
            }
        }
    }

    /**
     * Takes and clears the summary under the lock, so each batch is reported once; signalStopped
     * also calls it to flush a partial batch, and telemetry errors are ignored.
     */
    private fun emitQualitySummary() {
        val summary = synchronized(qualityLock) {
            quality.also { quality = null }
        } ?: return
        runCatching {
            AccelerationTelemetryContract.emitMetric(
                this,
                telemetrySessionId,
                "quality",
                mapOf(
                    "rtt_avg" to summary.rttAvgWorst,
                    "rtt_max" to summary.rttMax,
                    "loss" to summary.lossWorst,
                    "network_type" to summary.networkType,
                    "elapsed_sec" to summary.elapsedSec,
                    "entrance_ip" to summary.entranceIp,
                    "samples" to summary.samples
                )
            )
        }
    }

    /**
     * Reuses the foreground notification id, so the text of the ongoing notification is replaced
     * in place.
     */
    private fun updateNotification(message: String) {
        getSystemService(NotificationManager::class.java).notify(NOTIFICATION_ID, notification(message))
    }

    /**
     * Recreating the channel with the same id is harmless, so it runs on every call; the stop
     * action reaches onStartCommand with ACTION_STOP and a "disconnect_reason" extra of
     * "user_stop".
     */
    private fun notification(message: String): Notification {
        val manager = getSystemService(NotificationManager::class.java)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "VPN", NotificationManager.IMPORTANCE_LOW).apply {
                    setSound(null, null)
                }
            )
        }
        val stop = PendingIntent.getService(
            this,
            0,
            Intent(this, SingBoxVpnService::class.java)
                .setAction(ACTION_STOP)
                .putExtra("disconnect_reason", "user_stop"),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_logo)
            .setContentTitle(getString(R.string.my_app_name))
            .setContentText(message)
            .setOngoing(true)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .setContentIntent(openAppIntent())
            .addAction(0, "停止加速", stop)
            .build()
    }

    /**
     * Uses its own id so it survives stopForeground; handlePrepare cancels it when a new attempt
     * begins.
     */
    private fun notifyDisconnected() {
        runCatching {
            getSystemService(NotificationManager::class.java).notify(
                DISCONNECTED_NOTIFICATION_ID,
                NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_logo)
                    .setContentTitle(getString(R.string.my_app_name))
                    .setContentText("加速已断开，点击返回重新加速")
                    .setAutoCancel(true)
                    .setContentIntent(openAppIntent())
                    .build()
            )
        }
    }

    /**
     * Null when the package has no launcher activity, which leaves the notifications without a tap
     * action.
     */
    private fun openAppIntent(): PendingIntent? =
        packageManager.getLaunchIntentForPackage(packageName)?.let { intent ->
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            PendingIntent.getActivity(
                this,
                0,
                intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        }

    /**
     * Shares the stopping latch with the other stop paths; the latency job is cancelled right away
     * under the lock, and stopStatusRequired lets onDestroy send status 3 if the async finish
     * never runs.
     */
    private fun requestStop(notifyStop: Boolean, reason: String = "unknown") {
        var cancelledJob: Job? = null
        synchronized(requestLock) {
            if (requestState == RequestState.STOPPING || !stopping.compareAndSet(false, true)) return
            disconnectReason = reason
            requestState = RequestState.STOPPING
            currentRequestId = null
            requestGeneration.incrementAndGet()
            stopRequested.set(true)
            latencyJob?.cancel()
            stopStatusRequired.set(true)
            cancelledJob = prepareJob
            prepareJob = null
        }
        cancelledJob?.cancel()
        // Waits for the cancelled prepare job to unwind before cleaning up, so cleanup sees
        // whatever the job left behind.
        serviceScope.launch {
            cancelledJob?.join()
            val cleanupResult = cleanupLocal()
            finishStoppedService(
                notifyStop,
                cleanupResult.session,
                cleanupResult.complete,
                cleanupResult.trackedVpnNetworks
            )
        }
    }

    // status：1 已连接，2 失败，3 已结束。
    private fun sendStatus(status: Int, reason: String? = null, businessError: SingBoxApiException? = null) {
        // The "connected" event fires once per instance and only while truly active, even though
        // status 1 is re-sent on binds and duplicate prepares.
        if (
            status == 1 && started.get() && requestState == RequestState.ACTIVE &&
            connectedTelemetrySent.compareAndSet(false, true)
        ) {
            AccelerationTelemetryContract.emit(
                this,
                telemetrySessionId,
                "connected",
                stage = "connected"
            )
        }
        // Broadcast limited to this package; every status carries the session id, the disconnect
        // reason, the error code and the stage.
        val intent = Intent("vpn_speed_status")
            .setPackage(packageName)
            .putExtra("status_key", status)
            .putExtra("acceleration_session_id", telemetrySessionId)
            .putExtra("disconnect_reason", disconnectReason)
            .putExtra("error_code", statusErrorCode)
            .putExtra("error_stage", startupStage)
        if (reason != null) {
            intent.putExtra("fail_reason", reason)
        }
        // Business fields are added only when the error carries a business code.
        if (businessError != null) {
            val businessCode = businessError.businessCode
            if (businessCode != null) {
                intent.putExtra("business_code", businessCode.toInt())
                intent.putExtra("business_message", businessError.businessMessage.orEmpty())
                intent.putExtra("failed_endpoint", businessError.failedEndpoint.orEmpty())
            }
        }
        // Status 1 also carries the flow id of the current session.
        if (status == 1) {
            session?.let { intent.putExtra(EXTRA_FLOW_ID, it.flowId) }
        }
        sendBroadcast(intent)
    }

    /**
     * A missing session skips the report; the call is bounded to STOP_REPORT_TIMEOUT_MS and its
     * failures are swallowed, so teardown never hangs on the server.
     */
    private suspend fun reportEnd(finishedSession: SingBoxSession?) {
        if (finishedSession == null) return
        withTimeoutOrNull(STOP_REPORT_TIMEOUT_MS) {
            try {
                SingBoxWebAPI(this@SingBoxVpnService).stop(finishedSession)
            } catch (c: CancellationException) {
                throw c
            } catch (_: Throwable) {
                // 结束上报失败不影响停机。
            }
            true
        }
    }

    /**
     * The end report runs alongside the release wait, so a slow server adds no time to the wait.
     */
    private suspend fun finishStoppedService(
        shouldReportEnd: Boolean,
        finishedSession: SingBoxSession?,
        cleanupCompleted: Boolean,
        trackedVpnNetworks: Set<Long>?
    ) {
        val endReportJob = if (shouldReportEnd && finishedSession != null) {
            serviceScope.launch { reportEnd(finishedSession) }
        } else {
            null
        }
        // An incomplete cleanup skips the wait entirely; otherwise the system must have dropped
        // every tracked VPN network.
        val released = cleanupCompleted && awaitTrackedVpnRelease(trackedVpnNetworks)
        if (released) {
            signalStopped()
            try {
                endReportJob?.join()
            } finally {
                stopForeground(true)
                stopSelf()
            }
            return
        }
        endReportJob?.join()
        // VPN 未确认释放时，在不可取消的上下文中完成收尾。
        withContext(NonCancellable) {
            // Only an incomplete cleanup rewrites the reason to "core_error"; a clean cleanup
            // whose release was not confirmed keeps its reason.
            if (!cleanupCompleted) {
                disconnectReason = "core_error"
            }
            signalStopped()
            stopForeground(true)
            stopSelf()
        }
    }

    /**
     * null (snapshot failed) gives false and an empty set gives true at once; otherwise it polls
     * until the deadline and does one final check.
     */
    private suspend fun awaitTrackedVpnRelease(trackedVpnNetworks: Set<Long>?): Boolean {
        if (trackedVpnNetworks == null) return false
        if (trackedVpnNetworks.isEmpty()) return true
        val deadline = SystemClock.elapsedRealtime() + VPN_RELEASE_CONFIRMATION_MS
        do {
            if (!isTrackedVpnNetworkConnected(trackedVpnNetworks)) return true
            delay(VPN_RELEASE_POLL_MS)
        } while (SystemClock.elapsedRealtime() < deadline)
        return !isTrackedVpnNetworkConnected(trackedVpnNetworks)
    }

    /**
     * A failed query counts as still connected, so the release stays unconfirmed.
     */
    private fun isTrackedVpnNetworkConnected(trackedVpnNetworks: Set<Long>): Boolean = runCatching {
        getSystemService(ConnectivityManager::class.java).allNetworks.any {
            trackedVpnNetworks.contains(it.networkHandle)
        }
    }.getOrDefault(true)

    /**
     * The host's active marker is cleared on every call, while telemetry, the quality flush and
     * status 3 happen once.
     */
    private fun signalStopped() {
        AccelerationCoreController.clearActive(this)
        if (endStatusSent.compareAndSet(false, true)) {
            emitQualitySummary()
            AccelerationTelemetryContract.emit(
                this,
                telemetrySessionId,
                "ended",
                disconnectReason,
                if (disconnectReason == "core_error") "core_closed" else "none",
                "stop"
            )
            sendStatus(3)
        }
    }

    private suspend fun cleanupLocal(): CleanupResult = stateMutex.withLock { cleanupLocked() }

    /**
     * Order: stop the monitors, disconnect the client, snapshot the VPN handles while the TUN is
     * still open, close the TUN, then the core, then the command server; the Go references are
     * destroyed after each close.
     */
    private fun cleanupLocked(): CleanupResult {
        heartbeatJob?.cancel()
        heartbeatJob = null
        latencyJob?.cancel()
        latencyJob = null
        commandClient?.let {
            runCatching { it.disconnect() }
            commandClient = null
            runCatching { Seq.destroyRef(it.refnum) }
        }
        // 关闭 TUN 之前记录本应用的 VPN 网络句柄，之后据此确认系统已释放这些网络。
        val tunExistedBeforeClose = synchronized(tunLock) { tunFd != null }
        val trackedVpnNetworks = if (tunExistedBeforeClose) snapshotCurrentVpnNetworkHandles() else emptySet()
        val tunClosed = closeTun()
        val service = boxService
        var coreClosed = true
        // If closing the core fails, the handle is kept and the result is marked incomplete, and
        // onDestroy then skips the stop signal while boxService is still set.
        if (service != null) {
            coreClosed = runCatching { service.close() }.isSuccess
        }
        if (service != null && coreClosed) {
            boxService = null
            runCatching { Seq.destroyRef(service.refnum) }
        }
        commandServer?.let {
            runCatching { it.setService(null) }
            runCatching { it.close() }
            commandServer = null
            runCatching { Seq.destroyRef(it.refnum) }
        }
        uplinkTotal = 0L
        downlinkTotal = 0L
        displayDelay = SingBoxMetricMapper.unavailableDelay()
        started.set(false)
        AccelerationCoreController.clearActive(this)
        val currentSession = session
        session = null
        return CleanupResult(
            session = currentSession,
            complete = tunClosed && coreClosed,
            trackedVpnNetworks = trackedVpnNetworks
        )
    }

    /**
     * Below Android R every VPN-transport network counts; from R on, only those owned by this
     * process's uid; any exception yields null.
     */
    private fun snapshotCurrentVpnNetworkHandles(): Set<Long>? = runCatching {
        val manager = getSystemService(ConnectivityManager::class.java)
        manager.allNetworks.mapNotNull { network ->
            val capabilities = manager.getNetworkCapabilities(network) ?: return@mapNotNull null
            val ownVpn = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) &&
                (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || capabilities.ownerUid == Process.myUid())
            network.networkHandle.takeIf { ownVpn }
        }.toSet()
    }.getOrNull()

    /**
     * Returns true when nothing is open; the field is cleared only if it still holds the same
     * descriptor, and a failed close leaves it stored for a retry in onDestroy.
     */
    private fun closeTun(): Boolean {
        val descriptor = synchronized(tunLock) { tunFd } ?: return true
        val closed = runCatching { descriptor.close() }.isSuccess
        if (closed) {
            synchronized(tunLock) {
                if (tunFd === descriptor) tunFd = null
            }
        }
        return closed
    }

    /**
     * No capabilities for the active network give "none"; any exception gives "unknown".
     */
    private fun currentNetworkType(): String = runCatching {
        val manager = getSystemService(ConnectivityManager::class.java)
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return "none"
        when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
            else -> "other"
        }
    }.getOrDefault("unknown")

    /**
     * Walks the cause chain and returns the first API exception that carries a business code.
     */
    private fun findBusinessError(error: Throwable?): SingBoxApiException? {
        var current = error
        while (current != null) {
            if (current is SingBoxApiException && current.businessCode != null) return current
            current = current.cause
        }
        return null
    }

    /**
     * Looks at up to four links, e.g. a CoreStartFailure wrapping error("Android TUN is not
     * ready") yields "tun_not_ready:CoreStartFailure>IllegalStateException".
     */
    private fun startErrorDetail(error: Throwable): String {
        val chain = generateSequence(error) { it.cause }.take(4).toList()
        val text = chain.joinToString(" ") { it.toString() }
        val category = when {
            text.contains("无法建立 TUN") -> "tun_establish_null"
            text.contains("TUN is not ready") -> "tun_not_ready"
            text.contains("TUN descriptor already exists") -> "tun_exists"
            text.lowercase(Locale.ROOT).contains("address already in use") -> "addr_in_use"
            text.lowercase(Locale.ROOT).contains("permission") -> "permission"
            else -> "other"
        }
        return category + ":" + chain.joinToString(">") { it.javaClass.simpleName }
    }

    /**
     * Tracks the best non-VPN, unrestricted internet network and tells libbox about it; callbacks
     * run on the main looper, and a failed registration clears defaultNetworkCallback.
     */
    private fun startDefaultNetworkMonitor(listener: InterfaceUpdateListener) {
        stopDefaultNetworkMonitor()
        val manager = getSystemService(ConnectivityManager::class.java)
        var latestAvailableNetwork: Network? = null
        var selectedNetwork: Network? = null
        // 仅在所选网络或 (接口名, 索引) 变化时才通知 libbox。
        var selectedInterface: Pair<String, Int>? = null
        val callback = object : ConnectivityManager.NetworkCallback() {
            // Ignores callbacks from a replaced monitor and updates for a network other than the
            // latest available one.
            private fun update(network: Network, properties: LinkProperties?) {
                synchronized(networkMonitorLock) {
                    if (
                        defaultNetworkCallback !== this ||
                        latestAvailableNetwork != network
                    ) return
                    val linkProperties = properties ?: manager.getLinkProperties(network) ?: return
                    val capabilities = manager.getNetworkCapabilities(network) ?: return
                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) return
                    val name = linkProperties.interfaceName ?: return
                    // A name that no longer resolves to an index is skipped rather than reported.
                    val index = runCatching { NetworkInterface.getByName(name)?.index }.getOrNull() ?: return
                    val candidateInterface = name to index
                    if (
                        selectedNetwork == network &&
                        selectedInterface == candidateInterface
                    ) return
                    selectedNetwork = network
                    selectedInterface = candidateInterface
                    runCatching {
                        // Sets the VPN's underlying network to the chosen one before libbox
                        // switches its default interface.
                        setUnderlyingNetworks(arrayOf(network))
                        listener.updateDefaultInterface(name, index, false, false)
                    }
                }
            }

            override fun onAvailable(network: Network) {
                synchronized(networkMonitorLock) {
                    if (defaultNetworkCallback !== this) return
                    latestAvailableNetwork = network
                }
                update(network, null)
            }

            override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) = update(network, linkProperties)

            // Only the loss of the selected network matters; libbox then gets an empty name and
            // index -1, and the underlying networks are cleared.
            override fun onLost(network: Network) {
                synchronized(networkMonitorLock) {
                    if (defaultNetworkCallback !== this) return
                    if (latestAvailableNetwork == network) latestAvailableNetwork = null
                    if (selectedNetwork != network) return
                    selectedNetwork = null
                    selectedInterface = null
                    runCatching {
                        setUnderlyingNetworks(null)
                        listener.updateDefaultInterface("", -1, false, false)
                    }
                }
            }
        }
        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
            .build()
        val handler = Handler(Looper.getMainLooper())
        synchronized(networkMonitorLock) {
            defaultNetworkCallback = callback
            runCatching {
                when {
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ->
                        manager.registerBestMatchingNetworkCallback(request, callback, handler)
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ->
                        manager.requestNetwork(request, callback, handler)
                    else -> manager.requestNetwork(request, callback)
                }
            }.onFailure {
                defaultNetworkCallback = null
            }
        }
    }

    /**
     * Swaps the callback out under the lock and unregisters it outside; repeated calls are no-ops.
     */
    private fun stopDefaultNetworkMonitor() {
        val callback = synchronized(networkMonitorLock) {
            defaultNetworkCallback.also { defaultNetworkCallback = null }
        } ?: return
        runCatching { getSystemService(ConnectivityManager::class.java).unregisterNetworkCallback(callback) }
    }

    /**
     * len reports the full list size no matter how far iteration has gone.
     */
    private fun stringIterator(values: List<String>): StringIterator = object : StringIterator {
        private val iterator = values.iterator()
        override fun len(): Int = values.size
        override fun hasNext(): Boolean = iterator.hasNext()
        override fun next(): String = iterator.next()
    }

    /**
     * -1 fields mean no sample with a snapshot yet; elapsedSec is measured from the start of the
     * latency loop.
     */
    private class QualitySummary {
        var samples: Int = 0
        var rttAvgWorst: Int = -1
        var rttMax: Int = -1
        var lossWorst: Double = -1.0
        var networkType: String = "unknown"
        var elapsedSec: Long = -1L
        var entranceIp: String = ""
    }
}
