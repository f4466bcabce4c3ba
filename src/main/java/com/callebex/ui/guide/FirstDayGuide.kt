/*
 * Runs a one-time guide for installs younger than three days. It ranks games from the search, rule
 * and hot-search lists that carry package lists, and checks on a worker thread which ones are
 * installed. Back on the main thread it adds a few of them to allGames and shows
 * FirstDayGuideDialog for the first installed game.
 */
package com.callebex.ui.guide

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.blankj.utilcode.util.SPUtils
import com.callebex.bean.GameInfo
import com.callebex.gameaccelerater.CallebexApplication
import com.callebex.util.GameInfoListUtils
import com.callebex.util.game.GameUtil
import com.callebex.util.huoshan.AppLogUtil

/**
 * 新用户首日引导：扫描游戏列表中已安装的游戏，自动加入并弹出加速引导
 */
object FirstDayGuide {

    private const val SP_DONE = "first_day_guide_done"
    /**
     * 3 days in milliseconds: 3 × 24 × 60 × 60 × 1000 = 259,200,000.
     */
    private const val NEW_USER_WINDOW_MS = 3 * 24 * 60 * 60 * 1000L
    private const val MAX_AUTO_ADD = 3 // 单次自动添加的游戏上限
    @Volatile
    private var running = false

    /**
     * 为新用户扫描游戏列表、补入已安装游戏、并触发加速引导。
     *
     * @param onGamesAdded 有游戏被自动加入时在主线程回调
     * @param onAccelerate 用户点击加速按钮时回调（主线程）
     */
    fun maybeRun(
        context: Context,
        onGamesAdded: () -> Unit,
        onAccelerate: (GameInfo) -> Unit
    ) {
        if (running || SPUtils.getInstance().getBoolean(SP_DONE, false)) return
        // If the lookup throws, the time falls back to 0, so the elapsed time exceeds the window
        // and the user is marked done.
        val firstInstallTime = runCatching {
            context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime
        }.getOrDefault(0L)
        // 老用户不触发：安装超过 3 天直接标记完成
        if (System.currentTimeMillis() - firstInstallTime > NEW_USER_WINDOW_MS) {
            SPUtils.getInstance().put(SP_DONE, true)
            return
        }
        // This return, like the one for no candidates, leaves SP_DONE unset, so a later call can
        // retry.
        if (CallebexApplication.searchGames.isEmpty()) return

        // 热门、国内、国外游戏列表中带包名的游戏
        val candidates = (CallebexApplication.searchGames + CallebexApplication.ruleGames + CallebexApplication.hotSearchGames)
            .filter { it.gamePackageList != null }
        val sorted = FirstDayGuidePolicy.select(candidates) { info ->
            FirstDayGuidePolicy.priority(
                info.game_type, info.game_name, info.area, GameUtil.allPackages(info)
            )
        }
        if (sorted.isEmpty()) return

        // The running flag blocks overlapping calls while the scan is in flight. It is cleared on
        // the main thread before the results are used.
        running = true
        Thread {
            // The filter keeps the order returned by FirstDayGuidePolicy.select, so the first
            // entry is the highest-ranked installed game.
            val installed = sorted.filter { GameUtil.findInstalledPackage(it) != null }
            Handler(Looper.getMainLooper()).post {
                running = false
                // The flag is set even when nothing is installed, so a finished scan never
                // repeats.
                SPUtils.getInstance().put(SP_DONE, true)
                AppLogUtil.onEventFirstDayGuideDetect(installed.size)
                if (installed.isEmpty()) return@post
                var added = 0
                for (info in installed) {
                    // Adding stops after MAX_AUTO_ADD new entries or once the list reaches 70.
                    // Games already matched in allGames are skipped and not counted.
                    if (added >= MAX_AUTO_ADD) break
                    if (GameInfoListUtils.containsMatchingGame(CallebexApplication.allGames, info)) continue
                    // 游戏列表最多 70 个
                    if (CallebexApplication.allGames.size >= 70) break
                    CallebexApplication.allGames.add(info)
                    added++
                }
                if (added > 0) onGamesAdded.invoke()
                // The dialog shows this game even if it was already in allGames and was not added
                // now.
                val top = installed.first()
                AppLogUtil.onEventFirstDayGuide("show", top)
                FirstDayGuideDialog(context, top) { onAccelerate.invoke(top) }.showPopupWindow()
            }
        }.start()
    }
}
