/*
 * A centered popup, 294 dp wide, for the first-day guide. The binding is inflated during init, and
 * the game's name and rounded icon are filled in just before each show. Confirm logs, dismisses
 * and runs onAccelerate; cancel only logs and dismisses.
 */
package com.callebex.ui.guide

import tracking.ClickTracker
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.callebex.bean.GameInfo
import com.callebex.ext.defaultDialogConfig
import com.callebex.gameaccelerater.databinding.DialogFirstDayGuideBinding
import com.callebex.util.huoshan.AppLogUtil
import com.callebex.webserver.CallebexApi
import razerdp.basepopup.BasePopupWindow

/**
 * 新用户首日引导弹窗：展示游戏图标和名称，提供加速和稍后两个按钮。
 */
class FirstDayGuideDialog(
    context: Context,
    private val game: GameInfo,
    private val onAccelerate: () -> Unit
) : BasePopupWindow(context) {

    init {
        contentView = onCreateContentView()
        defaultDialogConfig()
        setPopupGravity(Gravity.CENTER)
        setWidth(dipToPx(294f).toInt())
    }

    /**
     * This is assigned by onCreateContentView, which init calls. As a lateinit with no
     * initializer, it is not reset even though it is declared after the init block.
     */
    private lateinit var binding: DialogFirstDayGuideBinding

    fun onCreateContentView(): View {
        binding = DialogFirstDayGuideBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }

    override fun onBeforeShow(): Boolean {
        binding.tvGameName.text = game.game_name
        Glide.with(context)
            .load(CallebexApi.linkedBaseUrl + game.icon_url)
            .apply(RequestOptions().transform(RoundedCorners(30)))
            .into(binding.ivGameIcon)

        binding.tvConfirm.setOnClickListener { view ->
            ClickTracker.trackClick(view)
            AppLogUtil.onEventFirstDayGuide("accelerate", game)
            // The popup is dismissed before the callback, so it is already closed when
            // onAccelerate runs.
            dismiss()
            onAccelerate.invoke()
        }
        binding.tvCancel.setOnClickListener { view ->
            ClickTracker.trackClick(view)
            AppLogUtil.onEventFirstDayGuide("later", game)
            dismiss()
        }
        return super.onBeforeShow()
    }
}
