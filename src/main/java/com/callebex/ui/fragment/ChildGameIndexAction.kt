/*
 * Records a chosen child-game index on a GameInfo, then runs the supplied completion callback.
 */
package com.callebex.ui.fragment

import com.callebex.bean.GameInfo

internal class ChildGameIndexAction(
    private val gameInfo: GameInfo,
    private val onDone: () -> Unit
) : (Int?) -> Unit {
    override fun invoke(index: Int?) {
        // A null index makes the non-null assertion throw a NullPointerException before onDone
        // runs.
        gameInfo.childGamesIndex = index!!
        onDone()
    }
}
