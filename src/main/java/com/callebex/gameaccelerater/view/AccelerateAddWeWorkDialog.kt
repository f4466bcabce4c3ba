/*
 * Shows a centred popup 320 dp wide with a close icon and a confirm button. Confirm runs the
 * supplied callback and then dismisses; close or a tap outside only dismisses.
 */
package com.callebex.gameaccelerater.view

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View

import com.callebex.ext.bottomDialogConfig
import com.callebex.gameaccelerater.databinding.AccelerateDialogAddWeWorkBinding

import razerdp.basepopup.BasePopupWindow

class AccelerateAddWeWorkDialog(context: Context, private val onConfirmClickListener: () -> Unit) : BasePopupWindow(context) {

    private lateinit var binding: AccelerateDialogAddWeWorkBinding

    init {

        // Inflating here in init sets binding before onBeforeShow reads it.
        contentView = onCreateContentView()
        bottomDialogConfig()
        setOutSideDismiss(true)
        setPopupGravity(Gravity.CENTER)
        width = dipToPx(320f).toInt()
    }

    fun onCreateContentView(): View {
        binding = AccelerateDialogAddWeWorkBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }

    /**
     * Listeners are set again on every show, replacing the previous ones, so each click runs the
     * callback once.
     */
    override fun onBeforeShow(): Boolean {
        binding.ivClose.setOnClickListener {
            dismiss()
        }
        binding.tvAddWechat.setOnClickListener {
            onConfirmClickListener.invoke()
            dismiss()
        }
        return super.onBeforeShow()
    }
}
