/*
 * Binds each GameInfo in the hot-search list to a compact row, loading its icon through Glide with
 * rounded corners and showing its name and area. Unlike the other game adapters it has no
 * child-count or membership checks, so the area label always keeps whatever visibility the layout
 * gives it.
 */
package com.callebex.gameselect

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.callebex.bean.GameInfo
import com.callebex.gameaccelerater.R
import com.callebex.webserver.CallebexApi
import android.widget.ImageView
import android.widget.TextView

class HotSearchAdapter(gameList: List<GameInfo>) :
    BaseQuickAdapter<GameInfo, BaseViewHolder>(R.layout.search_item_hot_search, gameList.toMutableList()) {
    override fun convert(holder: BaseViewHolder, item: GameInfo) {
        val rootItem = holder.itemView
        val ivIcon = rootItem.findViewById<ImageView>(R.id.ivIcon)
        val tvGameName = rootItem.findViewById<TextView>(R.id.tvGameName)
        val tvGameType = rootItem.findViewById<TextView>(R.id.tvGameType)

        val defaultIcon: RequestOptions = RequestOptions()
            .transform(RoundedCorners(40))
        // Glide is bound to the row's Context rather than the view, and the icon path is joined
        // onto CallebexApi.linkedBaseUrl, so icon_url must be relative to that base.
        Glide.with(rootItem.context)
            .load(CallebexApi.linkedBaseUrl + item.icon_url)
            .apply(defaultIcon)
            .into(ivIcon)

        // Both labels are overwritten on every bind, so a recycled row never shows text from an
        // earlier item.
        tvGameName.text = item.game_name
        tvGameType.text = item.area
    }
}
