/*
 * Shows a centered popup, closable by tapping outside, whose close icon only dismisses it while
 * its choose-game button dismisses it and then runs the callback given at construction. The init
 * block inflates the content view before any show, so the binding exists by the time onBeforeShow
 * wires the clicks.
 */
package com.callebex.ui.view

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import com.callebex.ext.defaultDialogConfig
import com.callebex.gameaccelerater.databinding.DialogGetAllGamePermissionBinding
import razerdp.basepopup.BasePopupWindow

class GetAllGamePermissionDialog(context: Context, private val onConfirmClickListener: (() -> Unit)) : BasePopupWindow(context) {

    private lateinit var binding: DialogGetAllGamePermissionBinding

    init {

        contentView = onCreateContentView()
        defaultDialogConfig()
        setOutSideDismiss(true)
        setPopupGravity(Gravity.CENTER)
    }

    fun onCreateContentView(): View {
        binding = DialogGetAllGamePermissionBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }

    override fun onBeforeShow(): Boolean {

        binding.ivClose.setOnClickListener {
            dismiss()
        }

        binding.tvChooseGame.setOnClickListener {
            // Dismiss runs before the callback here, the reverse of the order used by the confirm
            // button in HomeGameServiceDialog.
            dismiss()
            onConfirmClickListener()
        }

        return super.onBeforeShow()
    }

}
