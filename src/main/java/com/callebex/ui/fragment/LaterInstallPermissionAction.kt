/*
 * Handles the "later" choice in the install-permission guide by logging that event for the game,
 * then showing the fragment's not-installed dialog for it.
 */
package com.callebex.ui.fragment

import com.callebex.bean.GameInfo
import com.callebex.util.huoshan.AppLogUtil

internal class LaterInstallPermissionAction(
    private val gameInfo: GameInfo,
    private val fragment: AccelerateFragment
) : () -> Unit {
    override fun invoke() {
        AppLogUtil.onEventInstallPermissionGuide("later", gameInfo)
        fragment.showNotInstallDialog(gameInfo)
    }
}
