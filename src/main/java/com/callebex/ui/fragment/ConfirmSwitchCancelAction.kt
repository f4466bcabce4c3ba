/*
 * Cancels a game switch by logging the cancel event with the switch type, source id and target
 * game, then running the caller's cancel callback.
 */
package com.callebex.ui.fragment

import com.callebex.bean.GameInfo
import com.callebex.util.huoshan.AppLogUtil

internal class ConfirmSwitchCancelAction(
    private val type: String,
    private val fromId: Int,
    private val target: GameInfo,
    private val onCancel: () -> Unit
) : () -> Unit {
    override fun invoke() {
        AppLogUtil.onEventGameSwitch("cancel", type, fromId, target)
        onCancel()
    }
}
