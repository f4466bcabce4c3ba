package com.callebex.gameaccelerater.core.telemetry

import android.app.ActivityManager
import android.app.ApplicationExitInfo
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Process
import android.os.SystemClock
import android.provider.Settings
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.ProcessUtils
import com.ll.core.rule.vpn.AccelerationLifecycleJournal
import com.callebex.base.AppConfig
import com.callebex.gameaccelerater.core.AccelerationCoreController
import com.callebex.ui.MainActivity
import com.callebex.util.MySpUtils
import com.callebex.util.huoshan.AppLogUtil
import com.callebex.util.keepalive.KeepAliveGuide
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

object AccelerationTelemetry {
    private const val PREFS = "acceleration_telemetry_v1"
    private const val SESSION = "session"
    private const val PENDING = "pending"
    private const val MAX_PENDING = 1024
    private const val QUALITY_BAD_RTT = 150
    private const val QUALITY_BAD_LOSS = 10.0
    private val criticalEvents = setOf(
        "start_click",
        "start_results",
        "end_click",
        "acceleration_error",
        "entrance_exit_error"
    )
    private val sessionEvents = criticalEvents + setOf(
        "show_pubg_enroll",
        "click_enroll_pubg_pop",
        "game_start"
    )

    private val monitor = Executors.newSingleThreadScheduledExecutor { task ->
        Thread(task, "acceleration-recovery").apply { isDaemon = true }
    }

    @Volatile
    private var monitoring = false
    private var flushing = false

    @Volatile
    private var analyticsReady = false

    // [SP KEY — 关键词搜索用]
    // acceleration_telemetry_v1.accel_total       历史加速启动次数（只增不减）
    // acceleration_telemetry_v1.last_accel_ms     最近一次加速启动的时间戳（ms）
    private const val ACCEL_TOTAL = "accel_total"
    private const val LAST_ACCEL_MS = "last_accel_ms"

    @Volatile
    private var retentionPinged = false

    @JvmStatic
    fun currentSessionId(): String {
        val context = Utils.getApp()
        return current(context)?.optString("session_id").orEmpty()
    }

    @JvmStatic
    fun isCurrentSession(sessionId: String?): Boolean {
        // A blank id never matches, even when no session exists and the current id is empty.
        if (sessionId.isNullOrBlank() || sessionId != currentSessionId()) return false
        val context = Utils.getApp()
        val session = current(context) ?: return false
        return sameBoot(context, session)
    }

    @JvmStatic
    @Synchronized
    fun begin(gameId: String, gameName: String, area: String) {
        if (!mainProcess()) return
        if (consent()) {
            // 已同意隐私时先激活上报机制
            onApplicationReady()
        }
        runCatching {
        val context = Utils.getApp()
        DisconnectTipStore.clear(context)
        reconcile(context)
        val old = current(context)
        if (old != null && !old.optBoolean("ended")) {
            // A session that is unfinished and whose core is running, or whose state could not be
            // read (null), is kept. A new one starts only once the old one is closed.
            if (running() != false) return
            // A session that reached connected is never replaced here. Only one that never
            // connected is closed as failed, at its own start time.
            if (old.has("connected_elapsed")) return
            finish(
                context,
                old,
                terminal = "failed",
                elapsed = old.optLong("started_elapsed"),
                wall = old.optLong("started_at_ms"),
                serviceReason = "cancelled",
                code = "none",
                stage = "prepare",
                estimated = true,
                durationSource = "preparation_replaced",
                knownNetwork = historicalNetwork()
            )
            // finish() marks the session ended only in memory until commit succeeds. If the stored
            // session still shows it running, begin stops here rather than overwrite it.
            if (current(context)?.optBoolean("ended") != true) return
        }
        if (running() != false) return
        val now = SystemClock.elapsedRealtime()
        val wall = System.currentTimeMillis()
        val initialNetwork = snapshot(context)
        val session = JSONObject()
            .put("session_id", UUID.randomUUID().toString())
            .put("game_id", gameId)
            .put("game_name", gameName)
            .put("area_type", area)
            .put("engine_mode", AccelerationCoreController.selectedCore().name.lowercase(Locale.ROOT))
            .put("started_elapsed", now)
            .put("started_at_ms", wall)
            .put("boot_count", bootCount(context))
            .put("boot_start_ms", wall - now)
            .put("owner_pid", Process.myPid())
            .put("start_network_type", initialNetwork.optString("network_type", "unknown"))
            .put("last_network_snapshot", initialNetwork)
            .put("is_today_register", AppConfig.adIndex)
            .put("is_pay_user", MainActivity.isBuy)
            .put("is_expire_user", MainActivity.isExpired)
            .put("result_reported", false)
            .put("ended", false)
            // 后台保活快照
            .put("bg_battery_ignored", KeepAliveGuide.isBatteryIgnored(context))
            .put("bg_notify_enabled", KeepAliveGuide.isNotifyEnabled(context))
            .put("bg_done_keys", KeepAliveGuide.doneKeys(context))
            .put("bg_guide_shown", KeepAliveGuide.autoShownCount())
        commit(context, session)
        // 记录历史加速次数（供 retention_ping 使用）
        runCatching {
            val sp = prefs(context)
            sp.edit()
                .putInt(ACCEL_TOTAL, sp.getInt(ACCEL_TOTAL, 0) + 1)
                .putLong(LAST_ACCEL_MS, wall)
                .apply()
        }
        }
        flush()
    }

    @JvmStatic
    fun attach(intent: Intent): Intent {
        val context = Utils.getApp()
        // An id is attached only for a live session from this boot.
        val session = current(context)
            ?.takeUnless { it.optBoolean("ended") || !sameBoot(context, it) }
        session?.optString("session_id")?.let {
            intent.putExtra("acceleration_session_id", it)
        }
        return intent
    }

    @JvmStatic
    @Synchronized
    fun noteStopRequested(reason: String) {
        if (!mainProcess()) return
        runCatching {
            val value = AccelerationEventPolicy.reason(reason)
            // Failure-like reasons are not stored as stop requests, so finish() cannot pick them
            // up as a user stop.
            if (value in setOf("unknown", "core_error", "process_died", "network_error")) return
            val context = Utils.getApp()
            val session = current(context)
                ?.takeIf { !it.optBoolean("ended") && sameBoot(context, it) }
                ?: return
            commit(
                context,
                session
                    .put("stop_requested_reason", value)
                    .put("stop_requested_elapsed", SystemClock.elapsedRealtime())
                    .put("stop_requested_at_ms", System.currentTimeMillis())
                    .put("last_network_snapshot", snapshot(context))
            )
        }
    }

    @JvmStatic
    @Synchronized
    fun noteStopTraffic(tcpKilobytes: Int, udpKilobytes: Int) {
        // Negative traffic is stored as 0.
        val context = Utils.getApp()
        val session = current(context)?.takeIf { !it.optBoolean("ended") } ?: return
        commit(
            context,
            session
                .put("tcp_traffic", tcpKilobytes.coerceAtLeast(0))
                .put("udp_traffic", udpKilobytes.coerceAtLeast(0))
        )
    }

    @JvmStatic
    fun reportFailure(sessionId: String?, reason: String) {
        val code = legacyCode(reason)
        reportClassifiedFailure(
            sessionId,
            code,
            if (code == "vpn_permission_denied") "permission" else "prepare"
        )
    }

    @JvmStatic
    fun reportClassifiedFailure(sessionId: String?, code: String, stage: String) {
        if (!isCurrentSession(sessionId)) return
        val context = Utils.getApp()
        // Classified failures go through serviceEvent as a synthetic "failed" callback, so they
        // get the same checks and deduplication.
        serviceEvent(
            context,
            Intent()
                .putExtra("acceleration_session_id", sessionId)
                .putExtra("acceleration_event", "failed")
                .putExtra("acceleration_event_elapsed", SystemClock.elapsedRealtime())
                .putExtra("disconnect_reason", if (code == "vpn_permission_denied") "cancelled" else "unknown")
                .putExtra("error_code", AccelerationEventPolicy.errorCode(code))
                .putExtra("error_stage", AccelerationEventPolicy.stage(stage))
        )
    }

    @JvmStatic
    @Synchronized
    fun onApplicationReady() {
        if (!mainProcess() || !consent()) return
        runCatching {
            reconcile(Utils.getApp())
        }
        flush()
        if (monitoring) return
        monitoring = true
        // Fixed delay: each round starts 15 s after the previous one finished, so slow delivery
        // never stacks rounds. The monitoring flag ensures this is scheduled only once.
        monitor.scheduleWithFixedDelay({
            synchronized(AccelerationTelemetry::class.java) {
                if (!consent()) return@synchronized
                runCatching { reconcile(Utils.getApp()) }
                runCatching { flush() }
            }
        }, 15, 15, TimeUnit.SECONDS)
    }

    @JvmStatic
    @Synchronized
    fun onAnalyticsReady() {
        if (!mainProcess() || !consent()) return
        // The flag is set before onApplicationReady so that its flush can already deliver the
        // queued events.
        analyticsReady = true
        // analyticsReady 置位后再跑一轮，把已缓存的事件发出
        onApplicationReady()
        flush()
        // ── 留存/激活信号上报：每个进程只发一次 ──────────
        runCatching {
            val context = Utils.getApp()
            emitRetentionPing(context)
        }
    }

    /**
     * 发射 retention_ping 事件。
     * 只在同一进程内发一次（retentionPinged 幂等），依赖 analyticsReady=true 才有效。
     */
    private fun emitRetentionPing(context: Context) {
        if (retentionPinged || !analyticsReady) return
        // The flag is set before the work, so a throw is not retried in this process.
        retentionPinged = true
        runCatching {
            val now = System.currentTimeMillis()
            val installMs = runCatching {
                context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime
            }.getOrElse { now }
            val sp = prefs(context)
            val accelTotal = sp.getInt(ACCEL_TOTAL, 0)
            val lastAccelMs = sp.getLong(LAST_ACCEL_MS, 0L)
            // Whole days, rounded down. Installed 36 hours ago gives 1. If the install time cannot
            // be read, now is used, which gives 0 and is_new_user true.
            val daysSinceInstall = ((now - installMs) / 86_400_000L).toInt()
            val daysSinceLastAccel = if (lastAccelMs > 0) ((now - lastAccelMs) / 86_400_000L).toInt() else -1
            AppLogUtil.onEvent("retention_ping", JSONObject()
                // 距离安装天数：0=今天装的，1=昨天装的，以此类推
                .put("days_since_install", daysSinceInstall)
                // 历史加速总次数：0=从未加速，>0=有过加速行为
                .put("accel_total", accelTotal)
                // 距上次加速天数：-1=从未加速，0=今天加速，1=昨天加速，以此类推
                .put("days_since_last_accel", daysSinceLastAccel)
                .put("is_new_user", daysSinceInstall <= 0)
            )
        }
    }

    @JvmStatic
    @Synchronized
    fun processDied(sessionId: String?) {
        if (!mainProcess() || !isCurrentSession(sessionId)) return
        runCatching { reconcile(Utils.getApp(), processDeath = true) }
        flush()
    }

    @JvmStatic
    @Synchronized
    fun trackEvent(event: String, properties: JSONObject): Boolean = runCatching {
        if (event !in criticalEvents) return false
        if (!mainProcess() || !consent()) return@runCatching true
        val context = Utils.getApp()
        val session = current(context) ?: return@runCatching true
        if (!matches(session, properties)) return@runCatching true
        sanitizeFailure(event, properties)
        when (event) {
            "start_results" -> {
                if (!properties.has("session_id") || session.optBoolean("ended")) return@runCatching true
                val checkpoint = validJournal(context, session)
                mergeConnected(session, checkpoint)
                // A terminal state in the service journal wins over the incoming result. The
                // session is closed from the journal instead.
                if (checkpoint?.optString("terminal_event") in setOf("ended", "failed")) {
                    recoverTerminal(context, session, checkpoint!!)
                    flush()
                    return@runCatching true
                }
                // A failure reported after the service connected becomes an acceleration_error,
                // not a second start_results.
                if (!properties.optBoolean("l3game_is_success") && session.has("connected_elapsed")) {
                    addError(
                        context,
                        session,
                        properties.optString("error_code"),
                        properties.optString("error_stage"),
                        disconnectReason = "unknown",
                        network = historicalNetwork()
                    )
                    flush()
                    return@runCatching true
                }
                // 防重：只发一条 start_results
                if (session.optBoolean("result_reported")) return@runCatching true
                // 成功结果只在服务明确就绪（connected_elapsed）且来源为 vpn_service_ready 时才接受
                if (properties.optBoolean("l3game_is_success") &&
                    (properties.optString("success_source") != "vpn_service_ready" || !session.has("connected_elapsed"))) return@runCatching true
                session.put("result_reported", true)
            }
            "end_click" -> {
                // end_click is accepted only once the session has ended, and only its "ended"
                // phase.
                if (!session.optBoolean("ended") || properties.optString("event_phase") != "ended") return@runCatching true
                if (session.optBoolean("end_reported")) return@runCatching true
                session.put("end_reported", true)
            }
            else -> {
                if (session.optBoolean("ended")) return@runCatching true
                val marker = eventMarker(event, properties)
                // Errors are deduplicated per stage and code. Other events are accepted once per
                // session.
                if (session.optBoolean(marker)) return@runCatching true
                session.put(marker, true)
            }
        }
        // The event is queued from a copy. The caller's properties only receive the
        // sanitizeFailure changes.
        val enriched = JSONObject(properties.toString())
        enrich(context, session, enriched)
        val id = eventId(session, event, enriched)
        enriched.put("client_event_id", id)
        commit(context, session, listOf(event to enriched))
        flush()
        true
    }.getOrElse { event in criticalEvents }

    @JvmStatic
    @Synchronized
    fun prepareEvent(event: String, properties: JSONObject): Boolean {
        if (event !in sessionEvents) return true
        val context = Utils.getApp()
        val session = current(context) ?: return true
        // Returns false for events of another session or game, and for start_results without a
        // session_id. Matching events are sanitized and enriched in place.
        if (!matches(session, properties)) return false
        if (event == "start_results" && !properties.has("session_id")) return false
        sanitizeFailure(event, properties)
        enrich(context, session, properties)
        return true
    }

    @JvmStatic
    fun onPreparedEventDelivered(event: String, properties: JSONObject) = Unit

    @JvmStatic
    fun serviceMetric(context: Context, intent: Intent) {
        if (!mainProcess() || !consent() || !analyticsReady) return
        val id = intent.getStringExtra("acceleration_session_id").orEmpty()
        if (id.isBlank()) return
        when (intent.getStringExtra("metric_kind")) {
            "quality" -> onQuality(
                context,
                id,
                intent.getIntExtra("rtt_avg", -1),
                intent.getIntExtra("rtt_max", -1),
                intent.getDoubleExtra("loss", -1.0),
                intent.getStringExtra("network_type") ?: "unknown",
                intent.getLongExtra("elapsed_sec", -1),
                intent.getStringExtra("entrance_ip").orEmpty(),
                intent.getIntExtra("samples", 1)
            )
            "start_error" -> AppLogUtil.onEvent("core_start_detail", JSONObject()
                .put("session_id", id)
                .put("error_stage", intent.getStringExtra("error_stage") ?: "unknown")
                .put("error_detail", intent.getStringExtra("error_detail") ?: "other"))
        }
    }

    @JvmStatic
    @Synchronized
    fun serviceEvent(context: Context, intent: Intent) {
        if (!mainProcess()) return
        runCatching {
            val session = current(context) ?: return
            if (session.optBoolean("ended") || !sameBoot(context, session)) return
            val elapsed = intent.getLongExtra("acceleration_event_elapsed", -1)
            // The policy checks the session id and the event's elapsed time against this session's
            // start and the current time. Events it rejects change nothing.
            if (!AccelerationEventPolicy.accepts(
                    session.optString("session_id"),
                    intent.getStringExtra("acceleration_session_id").orEmpty(),
                    session.optLong("started_elapsed"),
                    elapsed,
                    SystemClock.elapsedRealtime()
                )
            ) return
            val checkpoint = validJournal(context, session)
            mergeConnected(session, checkpoint)
            if (checkpoint?.optString("terminal_event") in setOf("ended", "failed")) {
                recoverTerminal(context, session, checkpoint!!)
                return@runCatching
            }
            val event = intent.getStringExtra("acceleration_event")
            val code = AccelerationEventPolicy.errorCode(intent.getStringExtra("error_code"))
            val stage = AccelerationEventPolicy.stage(intent.getStringExtra("error_stage"))
            val reason = AccelerationEventPolicy.reason(intent.getStringExtra("disconnect_reason"))
            when (event) {
                "connected" -> {
                    // Only the first connected callback sets the connection time; later ones keep
                    // it.
                    if (!session.has("connected_elapsed")) {
                        session.put("connected_elapsed", elapsed).put("connected_at_ms", wallAt(session, elapsed))
                    }
                    if (!session.has("connected_network_snapshot")) {
                        session.put("connected_network_snapshot", liveNetwork(context, session, elapsed))
                    }
                    val events = mutableListOf<Pair<String, JSONObject>>()
                    addSuccess(context, session, events, historicalNetwork())
                    commit(context, session, events)
                }
                "error" -> addError(
                    context,
                    session,
                    code,
                    stage,
                    reason,
                    eventNetwork(context, session, checkpoint, elapsed)
                )
                "failed" -> {
                    // After a connection, "failed" is only an error; the session stays open until
                    // it ends.
                    if (session.has("connected_elapsed")) {
                        addError(
                            context,
                            session,
                            code,
                            stage,
                            disconnectReason = reason,
                            network = eventNetwork(context, session, checkpoint, elapsed)
                        )
                    } else {
                        finish(context, session, "failed", elapsed, wallAt(session, elapsed), reason, code, stage,
                            false, "service_callback", liveNetwork(context, session, elapsed))
                    }
                }
                "ended" -> finish(context, session, "ended", elapsed, wallAt(session, elapsed), reason, code,
                    stage, false, "service_callback", liveNetwork(context, session, elapsed))
            }
        }
        flush()
    }

    @JvmStatic
    @Synchronized
    fun ensureSession(gameId: String, gameName: String, area: String) {
        val context = Utils.getApp()
        runCatching { reconcile(context) }
        val session = current(context)
        // begin() is called only when there is no open session after reconciling.
        if (session == null || session.optBoolean("ended")) {
            begin(gameId, gameName, area)
        }
    }

    private fun onQuality(context: Context, id: String, rtt: Int, worst: Int,
                          loss: Double, network: String, elapsed: Long,
                          entranceIp: String, samples: Int) {
        val properties = JSONObject()
            .put("session_id", id).put("is_l8", true)
            .put("rtt_avg", rtt).put("rtt_max", worst)
            .put("loss", loss).put("network_type", network)
            .put("elapsed_sec", elapsed).put("entrance_ip", entranceIp)
            .put("samples", samples)
        runCatching {
            synchronized(AccelerationTelemetry::class.java) {
                // Quality aggregates are saved into the session only, without queueing an event.
                // accel_quality is sent directly even with no matching session, but then without
                // game fields.
                val session = current(context)?.takeIf {
                    id == it.optString("session_id") && !it.optBoolean("ended")
                }
                if (session != null) {
                    session.put("q_samples", session.optInt("q_samples") + samples)
                    if (worst > session.optInt("q_rtt_worst", -1)) session.put("q_rtt_worst", worst)
                    if (loss > session.optDouble("q_loss_worst", -1.0)) session.put("q_loss_worst", loss)
                    // A sample counts as bad when its average rtt is at least 150 or its loss is
                    // at least 10.0.
                    val bad = rtt >= QUALITY_BAD_RTT || loss >= QUALITY_BAD_LOSS
                    if (bad) session.put("q_bad", true)
                    if (entranceIp.isNotBlank()) session.put("entrance_ip", entranceIp)
                    properties.put("game_id", session.optString("game_id"))
                        .put("game_name", session.optString("game_name"))
                        .put("area_type", session.optString("area_type"))
                        .put("engine_mode", session.optString("engine_mode"))
                    prefs(context).edit().putString(SESSION, session.toString()).apply()
                }
            }
        }
        AppLogUtil.onEvent("accel_quality", properties)
    }

    private fun flush() {
        // The flushing flag stops re-entry while a flush is already running. Nothing is sent until
        // analytics is ready and consent is given, so events wait in PENDING until then.
        if (flushing || !analyticsReady || !consent() || !mainProcess()) return
        flushing = true
        try {
        val context = Utils.getApp()
        var queue = pending(context)
        while (queue.length() > 0 && consent()) {
            val event = queue.optJSONObject(0) ?: return
            val properties = event.optJSONObject("properties") ?: return
            // Events go out strictly in order. Delivery stops at the first one that fails or
            // throws, and that event stays at the head of the queue for the next round.
            if (!runCatching {
                    AppLogUtil.deliverPreparedEvent(event.optString("event"), properties)
                }.getOrDefault(false)) {
                return
            }
            // The head is removed only after it was delivered. If the commit below fails, the loop
            // stops and the event can be delivered again later, carrying the same client_event_id.
            queue.remove(0)
            if (!prefs(context).edit().putString(PENDING, queue.toString()).commit()) return
            // The queue is read back from storage after each removal, so events committed while
            // delivering are picked up in the same loop.
            queue = pending(context)
        }
        } finally {
            flushing = false
        }
    }

    private fun reconcile(context: Context, processDeath: Boolean = false) {
        val session = current(context) ?: return
        if (session.optBoolean("ended")) return
        val checkpoint = validJournal(context, session)
        mergeConnected(session, checkpoint)
        if (checkpoint?.optString("terminal_event") in setOf("ended", "failed")) {
            recoverTerminal(context, session, checkpoint!!)
            return
        }
        checkpoint?.optJSONObject("network_snapshot")?.let { session.put("last_network_snapshot", it) }
        if (processDeath && sameBoot(context, session)) {
            session.put("process_death_observed_elapsed", SystemClock.elapsedRealtime())
        }
        // running() == null counts as running. An unreadable core state never closes a session; it
        // only emits a pending success.
        if (running() != false) {
            val events = mutableListOf<Pair<String, JSONObject>>()
            addSuccess(context, session, events, historicalNetwork())
            session.put("last_network_snapshot", snapshot(context))
            commit(context, session, events)
            return
        }
        val sameBoot = sameBoot(context, session)
        // A session from this process and boot, started less than 120000 ms ago, with no journal
        // and no connection, is left open because the service may still be starting.
        val startupGrace = sameBoot && session.optInt("owner_pid") == Process.myPid() &&
                AccelerationEventPolicy.elapsed(session.optLong("started_elapsed"), SystemClock.elapsedRealtime()) < 120000
        if (!processDeath && checkpoint == null && !session.has("connected_elapsed") && startupGrace) return
        val checkpointElapsed = checkpoint?.optLong("last_seen_elapsed")
            ?: session.optLong("connected_elapsed", session.optLong("started_elapsed"))
        val checkpointWall = checkpoint?.optLong("last_seen_at_ms")
            ?: session.optLong("connected_at_ms", session.optLong("started_at_ms"))
        val evidence = exitEvidence(context, session, checkpoint)
        val deathElapsed = session.optLong("process_death_observed_elapsed", -1)
            .takeIf {
                // A recorded death time is used only if it is not before the last checkpoint.
                // Without processDeath and with a checkpoint, it must also be within 30 s of it.
                // For example, last seen 1_000_000 and death at 1_025_000 is kept; death at
                // 1_040_000 is dropped.
                it >= checkpointElapsed && (processDeath || checkpoint == null || it - checkpointElapsed <= 30_000)
            }
        val reason = evidence?.reason ?: if (deathElapsed != null) "process_died" else "unknown"
        val extra = JSONObject().put("task_removed", checkpoint?.has("task_removed_at_ms") == true)
            .put("task_removed_before_ms", checkpoint?.optLong("task_removed_at_ms", -1)
                ?.takeIf { it > 0 }?.let { (evidence?.timestampMs ?: checkpointWall) - it } ?: -1L)
        if (evidence != null) {
            extra.put("exit_reason_code", evidence.rawReason)
                .put("exit_importance", evidence.importance)
                .put("exit_description", evidence.description.take(120))
        }
        finish(
            context,
            session,
            terminal = "ended",
            elapsed = checkpointElapsed,
            wall = checkpointWall,
            serviceReason = reason,
            code = if (deathElapsed != null || evidence != null) "process_died" else "unknown",
            stage = "service",
            estimated = true,
            durationSource = "last_service_checkpoint",
            knownNetwork = historicalNetwork(),
            reasonElapsed = evidence?.elapsed ?: deathElapsed ?: checkpointElapsed,
            extra = extra
        )
    }

    private fun recoverTerminal(context: Context, session: JSONObject, checkpoint: JSONObject) {
        val elapsed = checkpoint.optLong("ended_elapsed", -1)
        // A journal end time before the session start, or before its connection, is ignored and
        // the session stays open.
        if (elapsed < session.optLong("started_elapsed") ||
            elapsed < session.optLong("connected_elapsed", 0)) return
        val snapshot = checkpoint.optJSONObject("network_snapshot")
            ?.let { JSONObject(it.toString()).put("network_state_source", "service_terminal_record") }
            ?: historicalNetwork()
        finish(
            context,
            session,
            checkpoint.optString("terminal_event"),
            elapsed,
            checkpoint.optLong("ended_at_ms"),
            checkpoint.optString("reason"),
            AccelerationEventPolicy.errorCode(checkpoint.optString("error_code")),
            AccelerationEventPolicy.stage(checkpoint.optString("stage")),
            false,
            "service_journal",
            snapshot
        )
    }

    private fun finish(context: Context, session: JSONObject, terminal: String, elapsed: Long,
                       wall: Long, serviceReason: String, code: String, stage: String,
                       estimated: Boolean, durationSource: String,
                       knownNetwork: JSONObject, reasonElapsed: Long = elapsed,
                       extra: JSONObject? = null) {
        // finish is idempotent: an ended session is never finished twice.
        if (session.optBoolean("ended")) return
        val events = mutableListOf<Pair<String, JSONObject>>()
        // Any success not yet reported is queued first, so a connected session's success
        // start_results comes before its end event.
        addSuccess(context, session, events, historicalNetwork())
        var reason = AccelerationEventPolicy.reason(serviceReason)
        var reasonSource = durationSource
        // A vague reason is replaced by a stop request recorded earlier, when the policy finds it
        // close enough to reasonElapsed.
        if (reason in setOf("unknown", "process_died", "system_stop")) {
            val preliminary = AccelerationRecoveryPolicy.recentStop(
                session.optString("stop_requested_reason"),
                session.optLong("stop_requested_elapsed", -1),
                reasonElapsed
            )
            if (preliminary != null) {
                reason = preliminary
                reasonSource = "recent_stop_request"
            }
        }
        // Set only for an ended session with no specific reason while the network snapshot shows a
        // physical disconnect.
        val reasonInferred = terminal == "ended" &&
            reason in setOf("unknown", "core_error") &&
            knownNetwork.optBoolean("network_physical_disconnected")
        if (terminal == "ended") {
            reason = AccelerationEventPolicy.stopReason(
                reason,
                code,
                knownNetwork.optBoolean("network_physical_disconnected")
            )
        }
        session.put("ended", true)
            .put("ended_elapsed", elapsed)
            .put("ended_at_ms", wall)
            .put("end_network_type", knownNetwork.optString("network_type", "unknown"))
            .put("end_network_snapshot", knownNetwork)

        val terminalProperties = JSONObject()
            .put("disconnect_reason", reason)
            .put("error_code", code)
            .put("error_stage", stage)
            .put("ended_at_ms", wall)
            .put("duration_is_estimated", estimated)
            .put("duration_source", durationSource)
            .put("reason_inferred", reasonInferred)
            .put(
                "reason_source",
                if (reasonInferred) "network_unavailable_at_stop" else reasonSource
            )
            .put("_network_snapshot", knownNetwork)
        extra?.keys()?.forEach { terminalProperties.put(it, extra.opt(it)) }
        // Without a connection, the connect duration runs from start to the terminal time.
        terminalProperties.put("connect_duration_ms", AccelerationEventPolicy.elapsed(
            session.optLong("started_elapsed"),
            if (session.has("connected_elapsed")) session.optLong("connected_elapsed") else elapsed))

        // A failed start_results is sent only if no result was reported yet, so a session never
        // gets two.
        if (!session.optBoolean("result_reported")) {
            session.put("result_reported", true)
            val result = JSONObject(terminalProperties.toString())
                .put("l3game_is_success", false)
                .put("fail_reason", if (code != "none") code else reason)
            events += prepared(context, session, "start_results", result)
        }
        // A failed session that had connected still gets an end event. A failure before connecting
        // gets only the failed start_results.
        if (terminal == "ended" || session.has("connected_elapsed")) {
            val sessionDuration = AccelerationRecoveryPolicy.duration(
                if (session.has("connected_elapsed")) session.optLong("connected_elapsed") else null,
                elapsed
            )
            // put() returns terminalProperties itself, so the end fields are written into that
            // object. The failed start_results above took a string copy first, so none of these
            // fields reach it.
            val end = terminalProperties.put("session_duration_ms", sessionDuration)
                .put("duration", sessionDuration / 1000.0)
                .put("end_type", if (reason == "user_stop") "click_stop" else reason)
                .put("event_phase", "ended")
                .put("tcp_traffic", session.optInt("tcp_traffic"))
                .put("udp_traffic", session.optInt("udp_traffic"))
                .put("quality_bad", session.optBoolean("q_bad"))
                .put("rtt_worst", session.optInt("q_rtt_worst", -1))
                .put("loss_worst", session.optDouble("q_loss_worst", -1.0))
                .put("quality_samples", session.optInt("q_samples"))
                .put("entrance_ip", session.optString("entrance_ip"))
            session.put("end_reported", true)
            events += prepared(context, session, "end_click", end)
            if (terminal == "ended" && session.has("connected_elapsed")) {
                DisconnectTipStore.recordEnded(context, reason, wall)
            }
        }
        if (commit(context, session, events) && code != "none") {
            recordDiagnostic(context, session, code, stage)
        }
    }

    private fun mainProcess(): Boolean = runCatching { ProcessUtils.isMainProcess() }.getOrDefault(false)

    private fun consent(): Boolean = MySpUtils.Privacy.isAgree

    private fun legacyCode(reason: String): String = when {
        // Prefix match, so "network_timeout" maps to network_error. Unmatched reasons map to
        // unknown.
        reason.startsWith("network") -> "network_error"
        reason.startsWith("code") -> "business_error"
        reason.startsWith("game_rule") -> "config_error"
        reason.startsWith("vpn_permission") -> "vpn_permission_denied"
        else -> "unknown"
    }

    /**
     * null when the check throws.
     */
    private fun running(): Boolean? = runCatching {
        AccelerationCoreController.isAnyCoreRunning()
    }.getOrNull()

    /**
     * -1 when the boot count cannot be read.
     */
    private fun bootCount(context: Context): Int = runCatching {
        Settings.Global.getInt(context.contentResolver, Settings.Global.BOOT_COUNT, -1)
    }.getOrDefault(-1)

    private fun sameBoot(context: Context, session: JSONObject): Boolean =
        AccelerationEventPolicy.sameBoot(
            session.optInt("boot_count", -1),
            bootCount(context),
            session.optLong("boot_start_ms"),
            System.currentTimeMillis() - SystemClock.elapsedRealtime()
        )

    private fun sameSavedBoot(first: JSONObject, second: JSONObject): Boolean =
        AccelerationEventPolicy.sameBoot(
            first.optInt("boot_count", -1),
            second.optInt("boot_count", -1),
            first.optLong("boot_start_ms"),
            second.optLong("boot_start_ms")
        )

    /**
     * boot_start_ms is the wall time minus elapsed time at begin. Example: wall 5_000_000 and
     * elapsed 200_000 give 4_800_000, so elapsed 260_000 maps to 5_060_000. This only holds within
     * the same boot.
     */
    private fun wallAt(session: JSONObject, elapsed: Long): Long = session.optLong("boot_start_ms") + elapsed

    private fun exitEvidence(context: Context, session: JSONObject, checkpoint: JSONObject?): ExitEvidence? {
        // Exit reasons need API 30 and a journal that recorded the service pid. Only an exit of
        // the ":vpn" process with that pid, up to 120 s after the last checkpoint, counts.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || checkpoint == null ||
            checkpoint.optInt("service_pid") <= 0) return null
        return runCatching {
            val manager = context.getSystemService(ActivityManager::class.java) ?: return@runCatching null
            manager.getHistoricalProcessExitReasons(context.packageName, checkpoint.optInt("service_pid"), 8)
                .firstOrNull {
                    it.pid == checkpoint.optInt("service_pid") &&
                        it.processName == context.packageName + ":vpn" &&
                        it.timestamp >= session.optLong("started_at_ms") &&
                        it.timestamp >= checkpoint.optLong("last_seen_at_ms") &&
                        it.timestamp - checkpoint.optLong("last_seen_at_ms") <= 120_000
                }?.let { exit ->
                    ExitEvidence(
                        mapExitReason(exit.reason),
                        checkpoint.optLong("last_seen_elapsed") +
                            exit.timestamp - checkpoint.optLong("last_seen_at_ms"),
                        exit.reason,
                        exit.importance,
                        exit.description.orEmpty(),
                        exit.timestamp
                    )
                }
        }.getOrNull()
    }

    private fun mapExitReason(value: Int): String? = when (value) {
        ApplicationExitInfo.REASON_USER_REQUESTED -> "user_terminated"
        ApplicationExitInfo.REASON_LOW_MEMORY -> "system_memory"
        ApplicationExitInfo.REASON_CRASH,
        ApplicationExitInfo.REASON_CRASH_NATIVE -> "client_crash"
        ApplicationExitInfo.REASON_SIGNALED,
        ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE,
        ApplicationExitInfo.REASON_OTHER -> "system_stop"
        else -> null
    }

    private fun eventNetwork(context: Context, session: JSONObject, checkpoint: JSONObject?,
                             elapsed: Long): JSONObject {
        val seen = checkpoint?.optLong("last_seen_elapsed", -1) ?: -1L
        // The journal's network snapshot is reused only if it was seen up to 5000 ms before the
        // event. For example, seen at 90_000 is fresh for an event at 94_000 but not at 96_000.
        val fresh = seen >= 0L && elapsed - seen in 0..5_000
        val recorded = checkpoint?.optJSONObject("network_snapshot")
        if (fresh && recorded != null) {
            return JSONObject(recorded.toString())
                .put("network_state_source", "service_event_record")
        }
        return liveNetwork(context, session, elapsed)
    }

    private fun liveNetwork(context: Context, session: JSONObject, elapsed: Long): JSONObject {
        // The live network is read only if the event happened in this boot and at most 5000 ms
        // ago. Otherwise the network is reported as unknown.
        return if (sameBoot(context, session) &&
            SystemClock.elapsedRealtime() - elapsed in 0..5_000) {
            snapshot(context)
        } else {
            historicalNetwork()
        }
    }

    /**
     * Unknown fields are JSON null. physical_disconnected stays false so no reason is inferred
     * from it.
     */
    private fun historicalNetwork(): JSONObject = JSONObject()
        .put("network_type", "unknown")
        .put("network_available", JSONObject.NULL)
        .put("network_validated", JSONObject.NULL)
        .put("network_metered", JSONObject.NULL)
        .put("network_vpn_present", JSONObject.NULL)
        .put("network_physical_disconnected", false)
        .put("network_state_source", "historical_unknown")

    private fun snapshot(context: Context): JSONObject {
        // Without consent, no live network read is made.
        if (!consent()) return historicalNetwork()
        return AccelerationNetworkState.snapshot(context)
    }

    private fun enrich(context: Context, session: JSONObject, properties: JSONObject) {
        listOf(
            "session_id", "game_id", "game_name", "area_type", "engine_mode",
            "started_at_ms", "is_today_register", "is_pay_user", "is_expire_user",
            "start_network_type",
            // 后台保活状态 —— 每个事件都带一份
            "bg_battery_ignored", "bg_notify_enabled", "bg_done_keys", "bg_guide_shown"
        ).forEach { properties.put(it, session.opt(it)) }
        properties.put("client_version", "6.14.1.17")
        // Network source order: the event's own snapshot, then the stored end snapshot for
        // ended-phase events, then a live read. _network_snapshot is internal and is removed
        // before sending.
        val source = properties.optJSONObject("_network_snapshot")
            ?: session.optJSONObject("end_network_snapshot")
                ?.takeIf { properties.optString("event_phase") == "ended" }
            ?: snapshot(context)
        properties.remove("_network_snapshot")
        NETWORK_KEYS.forEach { properties.put(it, source.opt(it) ?: JSONObject.NULL) }
        // 终态事件补充终止时网络类型
        if (session.has("end_network_type") && properties.optString("event_phase") == "ended") {
            properties.put("end_network_type", session.optString("end_network_type"))
        }
        // 网络类型为 unknown 时，补充最后已知网络类型
        val srcType = source.optString("network_type")
        // When the network type is unknown, the last known type from the session is added.
        if (srcType == "unknown") {
            val lastType = session.optJSONObject("last_network_snapshot")
                ?.optString("network_type", "unknown") ?: "unknown"
            properties.put("last_known_network_type", lastType)
        }
        if (!properties.has("connect_duration_ms")) {
            val duration = when {
                session.has("connected_elapsed") -> AccelerationEventPolicy.elapsed(
                    session.optLong("started_elapsed"),
                    session.optLong("connected_elapsed")
                )
                sameBoot(context, session) -> AccelerationEventPolicy.elapsed(
                    session.optLong("started_elapsed"),
                    SystemClock.elapsedRealtime()
                )
                else -> 0L
            }
            properties.put("connect_duration_ms", duration)
        }
    }

    private fun sanitizeFailure(event: String, properties: JSONObject) {
        if (event !in setOf("start_results", "entrance_exit_error") ||
            properties.optBoolean("l3game_is_success")) return
        // This mutates properties in place. An explicit error_code wins over one mapped from
        // fail_reason. An unknown fail_reason is replaced by the code.
        val code = AccelerationEventPolicy.errorCode(
            if (properties.has("error_code")) properties.optString("error_code")
            else legacyCode(properties.optString("fail_reason"))
        )
        val reason = AccelerationEventPolicy.reason(properties.optString("fail_reason"))
        properties.put("error_code", code)
            .put("error_stage", AccelerationEventPolicy.stage(
                properties.optString("error_stage",
                    if (code == "vpn_permission_denied") "permission" else "prepare")
            ))
            .put("fail_reason", if (reason == "unknown") code else reason)
    }

    private fun eventMarker(event: String, properties: JSONObject): String {
        if (event == "acceleration_error" || event == "entrance_exit_error") {
            // The marker looks like "acceleration_error_<stage>_<code>". It is both the once-only
            // flag in the session and part of client_event_id.
            return "${event}_${AccelerationEventPolicy.stage(
                properties.optString("error_stage")
            )}_${AccelerationEventPolicy.errorCode(properties.optString("error_code"))}"
        }
        return "${event}_reported"
    }

    /**
     * The id is "<session_id>:<event>" or "<session_id>:<marker>". Equal ids are queued only once.
     */
    private fun eventId(session: JSONObject, event: String, properties: JSONObject): String =
        "${session.optString("session_id")}:${
            if (event in setOf("acceleration_error", "entrance_exit_error")) {
                eventMarker(event, properties)
            } else {
                event
            }
        }"

    /**
     * A missing session_id or game_id matches any session.
     */
    private fun matches(session: JSONObject, properties: JSONObject): Boolean =
        (!properties.has("session_id") ||
            properties.optString("session_id") == session.optString("session_id")) &&
            (!properties.has("game_id") ||
                properties.optString("game_id") == session.optString("game_id"))

    private fun mergeConnected(session: JSONObject, checkpoint: JSONObject?) {
        val connected = checkpoint?.optLong("connected_elapsed", -1) ?: -1L
        // The journal's connection time is taken only if it lies between the session start and the
        // journal's last checkpoint.
        if (!session.has("connected_elapsed") &&
            connected >= session.optLong("started_elapsed") &&
            connected <= checkpoint!!.optLong("last_seen_elapsed")) {
            session.put("connected_elapsed", connected)
                .put("connected_at_ms", checkpoint.optLong("connected_at_ms"))
        }
        if (session.has("connected_elapsed") && !session.has("connected_network_snapshot")) {
            checkpoint?.optJSONObject("connected_network_snapshot")?.let {
                session.put("connected_network_snapshot", JSONObject(it.toString())
                    .put("network_state_source", "service_connected_record"))
            }
        }
    }

    private fun validJournal(context: Context, session: JSONObject): JSONObject? {
        val checkpoint = AccelerationLifecycleJournal.read(
            context,
            session.optString("session_id")
        ) ?: return null
        return checkpoint.takeIf {
            it.optString("session_id") == session.optString("session_id") &&
                AccelerationRecoveryPolicy.validJournal(
                    session.optLong("started_elapsed"),
                    it.optLong("last_seen_elapsed", -1),
                    sameSavedBoot(session, it)
                )
        }
    }

    private fun addSuccess(context: Context, session: JSONObject,
                           events: MutableList<Pair<String, JSONObject>>,
                           failureNetwork: JSONObject) {
        if (!session.has("connected_elapsed") || session.optBoolean("result_reported")) return
        session.put("result_reported", true)
        val success = JSONObject()
            .put("l3game_is_success", true)
            .put("fail_reason", "")
            .put("success_source", "vpn_service_ready")
            .put(
                "_network_snapshot",
                session.optJSONObject("connected_network_snapshot") ?: failureNetwork
            )
            .put("connect_duration_ms", AccelerationEventPolicy.elapsed(
                session.optLong("started_elapsed"),
                session.optLong("connected_elapsed")
            ))
        events += prepared(context, session, "start_results", success)
    }

    private fun addError(
        context: Context,
        session: JSONObject,
        code: String,
        stage: String,
        disconnectReason: String,
        network: JSONObject
    ) {
        val properties = JSONObject()
            .put("error_code", code)
            .put("error_stage", stage)
            .put("disconnect_reason", disconnectReason)
            .put("_network_snapshot", network)
        val marker = eventMarker("acceleration_error", properties)
        if (session.optBoolean(marker)) return
        val events = mutableListOf<Pair<String, JSONObject>>()
        addSuccess(context, session, events, historicalNetwork())
        session.put(marker, true)
        events += prepared(context, session, "acceleration_error", properties)
        if (commit(context, session, events)) recordDiagnostic(context, session, code, stage)
    }

    private fun prepared(
        context: Context,
        session: JSONObject,
        event: String,
        properties: JSONObject
    ): Pair<String, JSONObject> {
        sanitizeFailure(event, properties)
        enrich(context, session, properties)
        properties.put("client_event_id", eventId(session, event, properties))
        return event to properties
    }

    private fun commit(context: Context, session: JSONObject,
                       newEvents: List<Pair<String, JSONObject>> = emptyList()): Boolean {
        val queue = pending(context)
        if (consent()) {
            val existing = mutableSetOf<String>()
            for (index in 0 until queue.length()) {
                queue.optJSONObject(index)?.optJSONObject("properties")
                    ?.optString("client_event_id")?.let { existing += it }
            }
            for ((event, properties) in newEvents) {
                // Events whose client_event_id is already queued are skipped. Without consent no
                // new events are queued, but the session is still saved.
                if (existing.add(properties.optString("client_event_id"))) {
                    queue.put(JSONObject().put("event", event).put("properties", properties))
                }
            }
        }
        // Above MAX_PENDING the policy picks which event to drop, one at a time. With 1030 queued
        // events, six are removed.
        while (queue.length() > MAX_PENDING) {
            val names = List(queue.length()) { queue.optJSONObject(it)?.optString("event").orEmpty() }
            queue.remove(AccelerationRecoveryPolicy.outboxEvictionIndex(names))
        }
        // commit() writes synchronously. Callers use its result to decide whether the session
        // really ended or whether to record a diagnostic.
        return prefs(context).edit().putString(SESSION, session.toString())
            .putString(PENDING, queue.toString()).commit()
    }

    /**
     * Unparseable stored data reads as no session.
     */
    private fun current(context: Context): JSONObject? = runCatching {
        prefs(context).getString(SESSION, null)?.let(::JSONObject)
    }.getOrNull()

    /**
     * An unparseable queue reads as empty and is overwritten on the next commit.
     */
    private fun pending(context: Context): JSONArray = runCatching {
        JSONArray(prefs(context).getString(PENDING, "[]"))
    }.getOrDefault(JSONArray())

    private fun prefs(context: Context) =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    private fun recordDiagnostic(context: Context, session: JSONObject, code: String, stage: String) =
        Unit

    private data class ExitEvidence(
        val reason: String?,
        val elapsed: Long,
        val rawReason: Int = -1,
        val importance: Int = -1,
        val description: String = "",
        val timestampMs: Long = 0L
    )

    private val NETWORK_KEYS = listOf(
        "network_type", "network_available", "network_validated", "network_metered",
        "network_vpn_present", "network_physical_disconnected", "network_state_source"
    )
}
