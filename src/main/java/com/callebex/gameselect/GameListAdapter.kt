/*
 * Binds the game selection list: each GameInfo row gets a rounded Glide icon, its name and area,
 * and overlay and enabled state decided after a game_id lookup in CallebexApplication.allGames.
 * The lookup goes through objContains, a linear game_id comparison, and runs once per bind.
 */
package com.callebex.gameselect

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.callebex.bean.GameInfo
import com.callebex.gameaccelerater.CallebexApplication
import com.callebex.gameaccelerater.R
import com.callebex.webserver.CallebexApi
import android.view.View
import android.widget.ImageView
import android.widget.TextView

class GameListAdapter(
    gameList: List<GameInfo>,
) : BaseQuickAdapter<GameInfo, BaseViewHolder>(R.layout.game_fragment_item_game, gameList.toMutableList()) {

    /**
     * Matches on game_id alone and returns false for an empty list; the scan is linear, so each
     * bind costs one pass over the list it is given.
     */
    fun objContains(gameInfos: List<GameInfo>, gameInfo: GameInfo): Boolean {
        for (game in gameInfos) {
            if (game.game_id == gameInfo.game_id) {
                return true
            }
        }
        return false
    }

    override fun convert(holder: BaseViewHolder, gameInfo: GameInfo) {
        val rootItem = holder.itemView
        val ivGameIcon = rootItem.findViewById<ImageView>(R.id.ivGameIcon)
        val tvGameName = rootItem.findViewById<TextView>(R.id.tvGameName)
        val tvGameType = rootItem.findViewById<TextView>(R.id.tvGameType)
        val ivGameChecked = rootItem.findViewById<ImageView>(R.id.ivGameChecked)
        val ivShade = rootItem.findViewById<ImageView>(R.id.ivShade)

        val defaultIcon: RequestOptions = RequestOptions()
            .transform(RoundedCorners(40))
        // Binding Glide to the row view ties the load to that view's lifecycle, and icon_url is
        // treated as a path relative to CallebexApi.linkedBaseUrl.
        Glide.with(rootItem)
            .load(CallebexApi.linkedBaseUrl + gameInfo.icon_url)
            .apply(defaultIcon)
            .into(ivGameIcon)
        tvGameName.text = gameInfo.game_name
        tvGameType.text = gameInfo.area
        // More than one child game hides the area label; INVISIBLE rather than GONE keeps the text
        // row's height fixed.
        if (gameInfo.childGameList.size > 1) {
            tvGameType.visibility = View.INVISIBLE
        } else {
            tvGameType.visibility = View.VISIBLE
        }

        // The outcome of the allGames lookup selects the branch; in both branches the check mark
        // and shade overlay are hidden and the row is set enabled, so a recycled row never keeps
        // overlays from an earlier item.
        if (objContains(CallebexApplication.allGames, gameInfo)) {
            ivGameChecked.visibility = View.INVISIBLE
            ivShade.visibility = View.INVISIBLE
            holder.itemView.isEnabled = true
        } else {
            ivGameChecked.visibility = View.INVISIBLE
            ivShade.visibility = View.INVISIBLE
            holder.itemView.isEnabled = true
        }
    }
}
