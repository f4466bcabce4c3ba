/*
 * Shows a centered, 294dp-wide popup that asks the user to confirm stopping acceleration. The
 * content view is inflated in the constructor, and the button handlers are attached in
 * onBeforeShow each time the popup is about to appear. Confirm runs the caller's callback and then
 * dismisses; cancel only dismisses.
 */
package com.callebex.gameaccelerater.view

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import com.callebex.ext.defaultDialogConfig
import com.callebex.gameaccelerater.databinding.AccelerateDialogStopSpeedBinding
import razerdp.basepopup.BasePopupWindow

/**
 * 停止加速的弹窗
 */
class AccelerateStopSpeedDialog(
    context: Context,
    private val onConfirmClickListener: () -> Unit
) : BasePopupWindow(context) {
    private lateinit var binding: AccelerateDialogStopSpeedBinding

    init {

        contentView = onCreateContentView()
        defaultDialogConfig()
        setPopupGravity(Gravity.CENTER)
        setWidth(dipToPx(294f).toInt())
    }

    fun onCreateContentView(): View {
        binding = AccelerateDialogStopSpeedBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }

    override fun onBeforeShow(): Boolean {
        binding.tvConfirm.setOnClickListener {
            // The callback runs before dismiss, so it executes while the popup is still showing.
            onConfirmClickListener()
            dismiss()
        }
        binding.tvCancel.setOnClickListener {
            dismiss()
        }
        return super.onBeforeShow()
    }
}
