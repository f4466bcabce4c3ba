/*
 * Shows a centered, 300 dp wide popup with a caller-supplied title and message asking the user to
 * grant or verify a permission. The verify button runs onConfirmClickListener and then dismisses
 * the popup. The close icon only dismisses it.
 */
package com.callebex.ui.view

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import com.callebex.ext.defaultDialogConfig
import com.callebex.gameaccelerater.databinding.DialogApplyPermissionBinding
import tracking.ClickTracker
import razerdp.basepopup.BasePopupWindow

class ApplyPermissionDialog(
    context: Context,
    val title: String,
    val message: String,
    val onConfirmClickListener: () -> Unit
) : BasePopupWindow(
    context
) {
    private lateinit var binding: DialogApplyPermissionBinding

    init {

        contentView = onCreateContentView()
        defaultDialogConfig()
        setPopupGravity(Gravity.CENTER)
        setWidth(dipToPx(300f).toInt())
    }

    /**
     * Title, message and listeners come from the constructor values and are bound again on every
     * show. This relies on binding having been set in init.
     */
    override fun onBeforeShow(): Boolean {
        binding.tvTitle.text = title
        binding.tvMessage.text = message

        binding.tvGoVerify.setOnClickListener {
            ClickTracker.onViewClicked(it)
            // The callback runs before dismiss, so it executes while the popup is still showing.
            onConfirmClickListener.invoke()
            dismiss()
        }
        binding.ivClose.setOnClickListener {
            ClickTracker.onViewClicked(it)
            dismiss()
        }
        return super.onBeforeShow()
    }


    fun onCreateContentView(): View {
        binding = DialogApplyPermissionBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }
}
