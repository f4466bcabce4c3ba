package com.callebex.gameselect

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.callebex.gameaccelerater.R

/**
 * The search history: one game name per row, newest first as SearchGameActivity hands them in.
 */
class HistoryAdapter(names: List<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.search_item_history, names.toMutableList()) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tvGameName, item)
    }
}
