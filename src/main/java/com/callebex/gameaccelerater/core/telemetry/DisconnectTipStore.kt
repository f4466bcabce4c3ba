/*
 * Remembers the last abnormal acceleration end in private preferences and turns it into a tip with
 * a suggested action, shown for up to a day and at most twice. recordEnded stores the reason and
 * resets the seen flag and show count. pending reads these back through shouldShow and tipFor,
 * markShown counts each display, and clear hides the tip until the next abnormal end. Every
 * preference access swallows exceptions, so a failure gives no tip instead of an error.
 */
package com.callebex.gameaccelerater.core.telemetry

import android.content.Context
import com.callebex.util.keepalive.KeepAliveGuide

/**
 * Disconnect tip store.
 */
object DisconnectTipStore {

    private const val PREFS = "acceleration_disconnect_tip"
    private const val KEY_REASON = "reason"
    private const val KEY_AT = "at_ms"
    private const val KEY_SEEN = "seen"
    private const val KEY_SHOWS = "shows"

    private const val TIP_TTL_MS = 24L * 60 * 60 * 1000

    const val MAX_SHOWS = 2

    /**
     * Only these reasons are stored; other reasons, such as user_stop, leave any earlier tip
     * untouched.
     */
    private val ABNORMAL = setOf(
        "process_died",
        "user_terminated",
        "system_stop",
        "system_memory",
        "client_crash",
        "unknown",
        "vpn_revoked",
        "network_error",
        "core_error",
        "heartbeat_rejected"
    )

    data class Tip(
        val title: String,
        val message: String,
        val action: Action
    )

    @JvmStatic
    fun recordEnded(context: Context, reason: String, wallMs: Long) {
        // KeepAliveGuide is told about every end, before the reason filter, and a failure there
        // does not stop the tip from being stored.
        try {
            KeepAliveGuide.markEnded(reason, wallMs)
        } catch (_: Throwable) {
        }
        if (reason !in ABNORMAL) return
        try {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_REASON, reason)
                .putLong(KEY_AT, wallMs)
                .putBoolean(KEY_SEEN, false)
                .putInt(KEY_SHOWS, 0)
                .apply()
        } catch (_: Throwable) {
        }
    }

    @JvmStatic
    fun pending(context: Context): Tip? {
        return try {
            val sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            // Seen defaults to true, so a store that never recorded an end produces no tip.
            val seen = sp.getBoolean(KEY_SEEN, true)
            // A missing timestamp reads as 0, which makes the age equal to the current wall time,
            // far beyond the 24-hour limit.
            val age = System.currentTimeMillis() - sp.getLong(KEY_AT, 0L)
            val shows = sp.getInt(KEY_SHOWS, 0)
            if (!shouldShow(seen, age, shows)) return null
            val reason = sp.getString(KEY_REASON, null) ?: return null
            tipFor(reason)
        } catch (_: Throwable) {
            null
        }
    }

    @JvmStatic
    fun markShown(context: Context) {
        try {
            val sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            // Read-then-write increment; after two calls shouldShow rejects the tip until
            // recordEnded resets the count.
            sp.edit().putInt(KEY_SHOWS, sp.getInt(KEY_SHOWS, 0) + 1).apply()
        } catch (_: Throwable) {
        }
    }

    @JvmStatic
    fun clear(context: Context) {
        try {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_SEEN, true)
                .apply()
        } catch (_: Throwable) {
        }
    }

    fun shouldShow(seen: Boolean, ageMs: Long, shows: Int): Boolean {
        if (seen) return false
        if (ageMs > TIP_TTL_MS) return false
        if (shows >= MAX_SHOWS) return false
        return true
    }

    /**
     * Stored reasons not matched here, core_error and heartbeat_rejected, fall through to the
     * feedback tip.
     */
    fun tipFor(reason: String): Tip = when (reason) {
        "system_stop", "client_crash",
        "unknown", "user_terminated",
        "process_died", "system_memory" ->
            Tip(
                "上次加速被手机后台清理关闭了",
                "手机省电策略可能会清理后台加速，设置后台保护后更不容易中断",
                Action.BACKGROUND_GUIDE
            )
        "vpn_revoked" ->
            Tip(
                "加速通道被其他应用占用",
                "其他加速器或 VPN 会抢占网络通道，请先关闭它们再重新加速",
                Action.CLOSE_OTHER_VPN
            )
        "network_error" ->
            Tip(
                "网络波动导致加速中断",
                "请确认 Wi-Fi 或移动数据正常，网络恢复后重新加速即可",
                Action.CHECK_NETWORK
            )
        else ->
            Tip(
                "加速服务连接异常",
                "重新加速通常即可恢复，若反复出现请联系客服反馈",
                Action.FEEDBACK
            )
    }

    enum class Action { BACKGROUND_GUIDE, CLOSE_OTHER_VPN, CHECK_NETWORK, FEEDBACK }
}
