/*
 * Shows a centered confirmation popup whose confirm button runs the callback given at construction
 * and then dismisses, while cancel only dismisses. Unlike the other two dialogs, this one makes no
 * setOutSideDismiss call of its own.
 */
package com.callebex.ui.view

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import com.callebex.ext.defaultDialogConfig
import com.callebex.gameaccelerater.databinding.HomeDialogGameServiceBinding
import razerdp.basepopup.BasePopupWindow

class HomeGameServiceDialog(context: Context, private val onConfirmClickListener: (() -> Unit)) : BasePopupWindow(context) {

    private lateinit var binding: HomeDialogGameServiceBinding

    init {
        contentView = onCreateContentView()
        defaultDialogConfig()
        setPopupGravity(Gravity.CENTER)
        setWidth(dipToPx(294F).toInt())
    }


    fun onCreateContentView(): View {
        binding = HomeDialogGameServiceBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }

    /**
     * Listeners are set on every show rather than in init; calling setOnClickListener again
     * replaces the earlier listener, so repeated shows keep one handler per button.
     */
    override fun onBeforeShow(): Boolean {

        binding.tvConfirm.setOnClickListener {
            onConfirmClickListener.invoke()
            dismiss()
        }

        binding.tvCancel.setOnClickListener {
            dismiss()
        }

        return super.onBeforeShow()
    }

}
