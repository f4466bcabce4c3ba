/*
 * Logs the cancel choice from the VPN-denied guide, tagged with the instant flag.
 */
package com.callebex.ui.fragment

import com.callebex.util.huoshan.AppLogUtil

internal class VpnDeniedCancelAction(
    private val instant: Boolean
) : () -> Unit {
    override fun invoke() {
        AppLogUtil.onEventVpnDeniedGuide("cancel", instant)
    }
}
