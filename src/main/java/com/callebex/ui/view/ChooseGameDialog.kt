/*
 * Shows a centered popup, 320 dp wide, that outside taps can close. It offers a close icon and a
 * choose-game button, and the choose-game button also runs the caller's confirm callback. The
 * binding is inflated during construction, before any show.
 */
package com.callebex.ui.view

import tracking.ClickTracker
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import com.callebex.ext.defaultDialogConfig
import com.callebex.gameaccelerater.databinding.DialogChooseGameBinding
import com.callebex.util.DensityUtil2
import razerdp.basepopup.BasePopupWindow

class ChooseGameDialog(context: Context, private val onConfirmClickListener: () -> Unit) :
    BasePopupWindow(context) {


    private lateinit var binding: DialogChooseGameBinding

    init {

        contentView = onCreateContentView()
        defaultDialogConfig(this)
        popupGravity = Gravity.CENTER
        setOutSideDismiss(true)
        width = DensityUtil2.dp2px(context, 320f)
    }


    fun onCreateContentView(): View {
        binding = DialogChooseGameBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }

    /**
     * Handlers are attached again on every show. The choose-game click requests dismiss first, so
     * the callback runs after dismiss has been called.
     */
    override fun onBeforeShow(): Boolean {
        binding.ivClose.setOnClickListener {
            ClickTracker.trackClick(it)
            dismiss()
        }

        binding.tvChooseGame.setOnClickListener {
            ClickTracker.trackClick(it)
            dismiss()
            onConfirmClickListener.invoke()
        }

        return super.onBeforeShow()
    }



}
