/*
 * Binds each GameInfo into one list row: the game's icon is loaded by Glide from
 * CallebexApi.linkedBaseUrl joined with icon_url, and the game name goes into the row's TextView.
 */
package com.callebex.ui.view

import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.callebex.bean.GameInfo
import com.callebex.gameaccelerater.R
import com.callebex.webserver.CallebexApi

/**
 * The given list is copied with toMutableList, so later changes to the caller's list do not reach
 * the adapter.
 */
class ReportGameResultAdapter(gameInfos: List<GameInfo>) :
    BaseQuickAdapter<GameInfo, BaseViewHolder>(
        R.layout.dailog_report_item_game,
        gameInfos.toMutableList()
    ) {

    override fun convert(holder: BaseViewHolder, gameInfo: GameInfo) {
        val itemView = holder.itemView
        val ivGameIcon = itemView.findViewById<ImageView>(R.id.ivGameIcon)
        val tvGameName = itemView.findViewById<TextView>(R.id.tvGameName)
        // RoundedCorners(40) rounds the loaded bitmap with a 40-pixel radius before it is put into
        // ivGameIcon.
        Glide.with(itemView.context)
            .load(CallebexApi.linkedBaseUrl + gameInfo.icon_url)
            .apply(RequestOptions().transform(RoundedCorners(40)))
            .into(ivGameIcon)
        tvGameName.text = gameInfo.game_name
    }
}
