/*
 * Decides when to ask why an acceleration stopped soon after it started, and shows that question.
 * shouldShow passes only for a run under 60 seconds, an install at least 24 hours old, and at
 * least 7 days since the last prompt. show saves the prompt time, logs a "show" event, and then
 * logs the reason the dialog reports.
 */
package com.callebex.ui.view

import android.content.Context

import com.blankj.utilcode.util.SPUtils
import com.callebex.util.huoshan.AppLogUtil

object ShortStopFeedback {

    private const val KEY_LAST_SHOW = "short_stop_feedback_last_show"
    private const val NEW_INSTALL_QUIET_MS = 24L * 60 * 60 * 1000
    private const val INTERVAL_MS = 7L * 24 * 60 * 60 * 1000

    const val SHORT_STOP_SECONDS = 60
    const val REACCEL_GRACE_MS = 10_000L

    // 本次成功加速时长 <60s + 安装满24h + 距上次展示满7天
    fun shouldShow(successSeconds: Int, installedAtMs: Long,
                   now: Long = System.currentTimeMillis(),
                   lastShowMs: Long = SPUtils.getInstance().getLong(KEY_LAST_SHOW, 0L)): Boolean {
        if (successSeconds < 0 || successSeconds >= SHORT_STOP_SECONDS) return false
        // A non-positive install time blocks the prompt; an install 23 hours before now is under
        // 86,400,000 ms, so the result is false.
        if (installedAtMs <= 0 || now - installedAtMs < NEW_INSTALL_QUIET_MS) return false
        // With nothing stored, lastShowMs is 0, so this gap is far over 7 days and the check
        // passes.
        if (now - lastShowMs < INTERVAL_MS) return false
        return true
    }

    fun show(context: Context, gameId: String, gameName: String, successSeconds: Int) {
        // The time is saved before the dialog appears, so the 7-day gap starts even if the user
        // skips or taps outside.
        SPUtils.getInstance().put(KEY_LAST_SHOW, System.currentTimeMillis())
        AppLogUtil.onEventShortStopFeedback("show", gameId, gameName, successSeconds)
        ShortStopFeedbackDialog(context) { reason ->
            AppLogUtil.onEventShortStopFeedback(reason, gameId, gameName, successSeconds)
        }.showPopupWindow()
    }
}
