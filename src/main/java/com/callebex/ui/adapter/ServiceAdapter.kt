/*
 * Binds service items into rows that show only each item's service name. HomeGameAdapter builds
 * one of these per game row from that game's service_json and handles the item taps itself.
 */
package com.callebex.ui.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.callebex.bean.ServiceItem
import com.callebex.gameaccelerater.R

class ServiceAdapter(gameList: List<ServiceItem>) : BaseQuickAdapter<ServiceItem, BaseViewHolder>(
    R.layout.home_item_service,
    gameList.toMutableList()
) {
    override fun convert(holder: BaseViewHolder, item: ServiceItem) {
        with(holder.itemView){
            findViewById<TextView>(R.id.tvName).text=item.service_name
        }
    }
}
