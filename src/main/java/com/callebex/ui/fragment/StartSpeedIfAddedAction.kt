/*
 * Starts acceleration for a game only while the fragment is still attached and the game id is
 * positive.
 */
package com.callebex.ui.fragment

import com.callebex.bean.GameInfo

internal class StartSpeedIfAddedAction(
    private val fragment: AccelerateFragment,
    private val game: GameInfo
) : () -> Unit {
    override fun invoke() {
        if (fragment.isAdded && game.game_id > 0) {
            fragment.startSpeed(game)
        }
    }
}
