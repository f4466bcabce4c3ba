/*
 * Modal dialog in the loadingDialogStyle theme with one action, tvGoLogin, which reports the
 * click, runs the caller's OnClick.onOkClick and closes the dialog.
 */
package com.callebex.gameaccelerater.view

import tracking.ClickTracker
import android.app.Dialog
import android.content.Context
import com.callebex.gameaccelerater.R
import com.callebex.gameaccelerater.databinding.AccelerateDialogBindPhoneOrWechatBinding

class BindPhoneOrWechatDialog(context: Context, onclick: OnClick) :
    Dialog(context, R.style.loadingDialogStyle) {

    /**
     * Inflated while the object is constructed, before the init block runs, so setContentView
     * below already has a view to show.
     */
    private val binding: AccelerateDialogBindPhoneOrWechatBinding =
        AccelerateDialogBindPhoneOrWechatBinding.inflate(layoutInflater)

    init {
        setContentView(binding.root)
        binding.tvGoLogin.setOnClickListener {
            ClickTracker.trackClick(it)
            // The callback runs before dismiss, so it executes while the dialog is still showing.
            onclick.onOkClick()
            dismiss()
        }
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }


    interface OnClick { //声明接口
        fun onOkClick()
    }
}
