/*
 * Maps an acceleration failure's error code and consecutive-failure count to user-facing advice: a
 * title, a message and which secondary action to offer. Known codes fall into four groups, with a
 * catch-all for any other code, including null. Once the streak reaches STREAK_SUGGEST_SWITCH, a
 * line suggesting a switch of area or network is added to the message.
 */
package com.callebex.util.game

object AccelFailPolicy {

    data class Advice(val title: String, val message: String, val secondary: Secondary)

    enum class Secondary { VPN_SETTINGS, NETWORK_SETTINGS, CLOSE }

    const val STREAK_SUGGEST_SWITCH = 2

    fun advice(errorCode: String?, streak: Int, hasOtherAreas: Boolean): Advice {
        val base = when (errorCode) {
            "service_start_error", "core_start_error" -> Advice(
                title = "加速引擎没有启动成功",
                message = "如果手机里开着其他加速器或 VPN（包括手机自带的游戏加速），请先关闭后再试。",
                secondary = Secondary.VPN_SETTINGS
            )
            "timeout", "network_error" -> Advice(
                title = "网络连接不稳定",
                message = "",
                secondary = Secondary.NETWORK_SETTINGS
            )
            "config_error" -> Advice(
                title = "当前线路暂时不可用",
                message = "稍等片刻再试，或换一个区服加速。",
                secondary = Secondary.CLOSE
            )
            "auth_error", "business_error" -> Advice(
                title = "加速服务校验没有通过",
                message = "请重试一次；如果一直失败，请联系客服处理。",
                secondary = Secondary.CLOSE
            )
            else -> Advice(
                title = "这次加速没有成功",
                message = "重试通常就能恢复。",
                secondary = Secondary.CLOSE
            )
        }
        // Streaks of 0 or 1 return the base advice unchanged; a streak of 2 passes this check and
        // gets the extra line.
        if (streak < STREAK_SUGGEST_SWITCH) return base
        val extra = if (hasOtherAreas) {
            "已经连续失败 $streak 次，建议换一个区服，或切换网络后再试。"
        } else {
            "已经连续失败 $streak 次，建议切换网络后再试，仍不行请联系客服。"
        }
        // copy keeps title and secondary from the base case and only extends the message, joined
        // by a newline.
        return base.copy(message = base.message + "\n" + extra)
    }
}
