/*
 * Handles the retry button of the VPN-denied guide, branching on the instant flag.
 */
package com.callebex.ui.fragment

import com.callebex.bean.GameInfo
import com.callebex.util.huoshan.AppLogUtil

internal class VpnDeniedRetryAction(
    private val instant: Boolean,
    private val fragment: AccelerateFragment,
    private val game: GameInfo
) : () -> Unit {
    override fun invoke() {
        // When instant, opens the system VPN settings screen instead of retrying. Otherwise, logs
        // a retry and restarts acceleration only for a game with a positive id.
        if (instant) {
            AppLogUtil.onEventVpnDeniedGuide("vpn_settings", instant)
            fragment.openSettings(fragment.requireContext(), "android.net.vpn.SETTINGS")
        } else {
            AppLogUtil.onEventVpnDeniedGuide("retry", instant)
            if (game.game_id > 0) {
                fragment.startSpeed(game)
            }
        }
    }
}
