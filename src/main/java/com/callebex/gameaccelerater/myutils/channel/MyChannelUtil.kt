/*
 * Treats the build as the honor channel when channelName contains the lowercase substring honor,
 * matched case-sensitively.
 */
package com.callebex.gameaccelerater.myutils.channel

import com.callebex.base.AppConfig

object MyChannelUtil {

    fun isHonorChannel(): Boolean {
        return AppConfig.channelName.contains("honor")
    }

}
