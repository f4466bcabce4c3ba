/*
 * Stores, per game id, the time of the last acceleration and the last measured latency in a named
 * preferences store through SPUtils, and builds a short summary from them. summary returns null
 * until recordAccelerated has run for that game. Latency is optional and only shown when positive.
 */
package com.callebex.util.game

import com.blankj.utilcode.util.SPUtils

object GameAccelHistory {

    private const val SP_NAME = "game_accel_history"

    private val sp: SPUtils
        get() = SPUtils.getInstance(SP_NAME)

    @JvmStatic
    fun recordAccelerated(gameId: Int) {
        sp.put("time_$gameId", System.currentTimeMillis())
    }

    @JvmStatic
    fun recordLatency(gameId: Int, latencyMs: Long) {
        // Non-positive readings are dropped so the stored value keeps the last real reading, and
        // -1 still means none was recorded.
        if (latencyMs <= 0) return
        sp.put("latency_$gameId", latencyMs)
    }

    fun lastLatency(gameId: Int): Long =
        sp.getLong("latency_$gameId", -1L)

    fun lastTime(gameId: Int): Long =
        sp.getLong("time_$gameId", 0L)

    fun summary(gameId: Int, now: Long = System.currentTimeMillis()): String? {
        val time = lastTime(gameId)
        if (time <= 0L) return null
        val latency = lastLatency(gameId)
        val ago = relative(now - time)
        return buildString {
            if (latency > 0L) append("${latency}").append("")
            append(ago)
        }
    }

    private fun relative(diffMs: Long): String {
        // Integer division floors, so 119999 ms gives 1 minute; a future time gives a negative
        // difference and lands in the first branch.
        val minute = diffMs / 60_000
        return when {
            minute < 1L -> "刚刚"
            minute < 60L -> "${minute}"
            // 180 minutes fails the minute branch and reaches this one, giving 3 hours; the next
            // branch divides by 1440 for days.
            minute < 60L * 24 -> "${minute / 60}"
            minute < 60L * 24 * 30 -> "${minute / (60 * 24)}"
            else -> ""
        }
    }
}
