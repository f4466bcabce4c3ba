/*
 * Switches an accelerating game to another area. It expects item.childGamesIndex to already point
 * at the picked child, copies that child's id, name and area onto item, and asks the fragment to
 * confirm. The lambda handed to confirmSwitchGame puts the previous index and values back.
 */
package com.callebex.ui.fragment

import com.callebex.bean.GameInfo
import com.callebex.gameaccelerater.AccelerateActivity

/**
 * 加速中切换 Area 时的游戏切换动作
 */
class AreaSwitchAction(
    private val item: GameInfo,
    private val previousIndex: Int,
    private val fragment: AccelerateFragment,
    private val position: Int
) : () -> Unit {
    override fun invoke() {
        val areaChild = item.childGameList.getOrNull(item.childGamesIndex)
        // If the index is out of range, or the child is already appSettedGameId, only the index is
        // rolled back and nothing is switched.
        if (areaChild == null || areaChild.game_id == AccelerateActivity.appSettedGameId) {
            item.childGamesIndex = previousIndex
            return
        }
        // This snapshot is taken before item is overwritten, so the rollback lambda can restore
        // the old id, name and area.
        val previousGame = Triple(item.game_id, item.game_name, item.area)
        item.game_id = areaChild.game_id
        item.game_name = areaChild.name
        item.area = areaChild.area
        fragment.confirmSwitchGame(item, "area") {
            item.childGamesIndex = previousIndex
            item.game_id = previousGame.first
            item.game_name = previousGame.second
            item.area = previousGame.third
            fragment.homeGameAdapter.notifyItemChanged(position)
        }
        fragment.homeGameAdapter.notifyItemChanged(position)
    }
}
