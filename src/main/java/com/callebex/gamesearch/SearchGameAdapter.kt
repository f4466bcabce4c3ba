/*
 * Binds each GameInfo in the search results to one row of the search item layout, loading its icon
 * through Glide with rounded corners and filling in the name and area labels. objContains looks up
 * a game by game_id in any list passed to it.
 */
package com.callebex.gamesearch

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.callebex.bean.GameInfo
import com.callebex.gameaccelerater.R
import com.callebex.webserver.CallebexApi
import android.view.View
import android.widget.ImageView
import android.widget.TextView

class SearchGameAdapter(
    gameList: List<GameInfo> = emptyList(),
) : BaseQuickAdapter<GameInfo, BaseViewHolder>(R.layout.search_game_item_game, gameList.toMutableList()) {

    /**
     * Linear scan that compares game_id only, so two GameInfo objects with the same id count as
     * the same game whatever their other fields; an empty list returns false.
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
        val ivIcon = rootItem.findViewById<ImageView>(R.id.ivIcon)
        val tvGameName = rootItem.findViewById<TextView>(R.id.tvGameName)
        val tvGameType = rootItem.findViewById<TextView>(R.id.tvGameType)

        val defaultIcon: RequestOptions = RequestOptions()
            .transform(RoundedCorners(40))
        // The icon path is appended to CallebexApi.linkedBaseUrl, so icon_url must be relative to
        // that base; loading into the row's ImageView replaces any earlier request when a recycled
        // row is rebound.
        Glide.with(rootItem)
            .load(CallebexApi.linkedBaseUrl + gameInfo.icon_url)
            .apply(defaultIcon)
            .into(ivIcon)
        tvGameName.text = gameInfo.game_name
        tvGameType.text = gameInfo.area
        // Games that group more than one child game hide the area label, e.g. 2 children hides it
        // while 0 or 1 shows it; INVISIBLE keeps the label's space so row height stays constant.
        if (gameInfo.childGameList.size > 1) {
            tvGameType.visibility = View.INVISIBLE
        } else {
            tvGameType.visibility = View.VISIBLE
        }

        // Every bound row is set enabled, so a recycled view takes no enabled state from the item
        // it showed before.
        holder.itemView.isEnabled = true
    }
}
