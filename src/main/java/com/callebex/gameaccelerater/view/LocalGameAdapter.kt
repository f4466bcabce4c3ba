/*
 * Binds LocalAppInfo items to the accelerator_item_local_game row and shows each app's drawable
 * and name.
 */
package com.callebex.gameaccelerater.view

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.callebex.bean.LocalAppInfo
import com.callebex.gameaccelerater.R

class LocalGameAdapter(context: Context, localGameList: List<LocalAppInfo>) :
    BaseQuickAdapter<LocalAppInfo, BaseViewHolder>(
        R.layout.accelerator_item_local_game,
        localGameList.toMutableList()
    ) {

    override fun convert(holder: BaseViewHolder, item: LocalAppInfo) {
        val itemView = holder.itemView
        // Views are looked up with findViewById on every bind instead of being cached.
        val ivIcon = itemView.findViewById<ImageView>(R.id.ivIcon)
        val tvName = itemView.findViewById<TextView>(R.id.tvName)

        ivIcon.setImageDrawable(item.drawable)
        tvName.text = item.name
    }
}
