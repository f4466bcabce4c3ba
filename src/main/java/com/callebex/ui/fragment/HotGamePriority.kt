/*
 * Maps a GameInfo to a FirstDayGuidePolicy priority from its type, name, area and all its
 * packages, passing a null result through unchanged.
 */
package com.callebex.ui.fragment

import com.callebex.bean.GameInfo
import com.callebex.ui.guide.FirstDayGuidePolicy
import com.callebex.util.game.GameUtil

internal class HotGamePriority : (GameInfo) -> Int? {
    override fun invoke(gameInfo: GameInfo) =
        FirstDayGuidePolicy.priority(
            gameInfo.game_type,
            gameInfo.game_name,
            gameInfo.area,
            GameUtil.allPackages(gameInfo)
        )
}
