/*
 * Centered 300dp popup with two actions: tvConfirm reports the click and runs
 * onConfirmClickListener, and tvClose reports the click and dismisses the popup.
 */
package com.callebex.gameaccelerater.view

import tracking.ClickTracker
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import com.callebex.ext.defaultDialogConfig
import com.callebex.gameaccelerater.databinding.DialogMergeAccountBinding
import razerdp.basepopup.BasePopupWindow

class MergeAccountConfirmDialog(context: Context, val onConfirmClickListener: () -> Unit) : BasePopupWindow(context) {
     private lateinit var binding: DialogMergeAccountBinding
    init {
        contentView = onCreateContentView()
        defaultDialogConfig()
        setOutSideDismiss(true)
        setPopupGravity(Gravity.CENTER)
        setWidth(dipToPx(300f).toInt())
    }

    /**
     * also stores the binding and wires both buttons before root is returned to become
     * contentView.
     */
    fun onCreateContentView(): View =DialogMergeAccountBinding.inflate(LayoutInflater.from(context)).also{
        binding = it
        it.tvConfirm.setOnClickListener{ view ->
            ClickTracker.trackClick(view)
            // Only tvClose calls dismiss, so after confirm the popup stays open unless the
            // callback or an outside tap closes it.
            onConfirmClickListener()
        }
        it.tvClose.setOnClickListener{ view ->
            ClickTracker.trackClick(view)
            dismiss()
        }
    }.root
}
