/*
 * Stores a consecutive-failure count per game in its own SharedPreferences file, keyed by game id.
 * A missing key reads as 0, so the first failure returns 1, and onSuccess removes the key.
 */
package com.callebex.ui.view

import com.blankj.utilcode.util.SPUtils
import kotlin.jvm.JvmStatic

/**
 * 同一游戏连续加速失败的累计次数,按游戏维度存在独立的 SP 中。
 */
object AccelFailStreak {

    private const val SP_NAME = "accel_fail_streak"

    /** 记录一次加速失败,返回该游戏当前的连续失败次数(含本次) */
    @JvmStatic
    fun onFailed(gameId: Int): Int {
        val sp = SPUtils.getInstance(SP_NAME)
        val count = sp.getInt(gameId.toString(), 0) + 1
        sp.put(gameId.toString(), count)
        return count
    }

    /** 该游戏加速成功,清零连续失败计数 */
    @JvmStatic
    fun onSuccess(gameId: Int) {
        SPUtils.getInstance(SP_NAME).remove(gameId.toString())
    }
}
