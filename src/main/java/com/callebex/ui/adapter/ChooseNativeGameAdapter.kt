/*
 * Binds installed-package records into rows of a native-game picker list. Each row shows the app's
 * launcher icon with rounded corners, loaded through Glide, next to its label. When a package
 * carries no application info, the row falls back to the raw package name and an empty icon.
 */
package com.callebex.ui.adapter

import android.content.pm.PackageInfo
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.callebex.gameaccelerater.R

class ChooseNativeGameAdapter @JvmOverloads constructor(
    gameList: List<PackageInfo> = emptyList()
) : BaseQuickAdapter<PackageInfo, BaseViewHolder>(
    R.layout.dialog_choose_native_game_item_game,
    gameList.toMutableList()
) {

    override fun convert(holder: BaseViewHolder, packageInfo: PackageInfo) {
        with(holder.itemView) {
            val ivIcon = findViewById<ImageView>(R.id.ivIcon)
            val tvGameName = findViewById<TextView>(R.id.tvGameName)

            val options = RequestOptions().transform(
                RoundedCorners(
                    40
                )
            )
            val appInfo = packageInfo.applicationInfo
            // Clearing through Glide cancels any pending load and empties the view. Without it, a
            // recycled row would keep the previous package's icon.
            if (appInfo == null) {
                Glide.with(this).clear(ivIcon)
                tvGameName.text = packageInfo.packageName
            } else {
                val drawable = context.packageManager.getApplicationIcon(appInfo)
                Glide.with(this).load(drawable).apply(options).into(ivIcon)
                // The label and icon are both read from the package manager at bind time.
                tvGameName.text = context.packageManager.getApplicationLabel(appInfo).toString()
            }
        }
    }
}
