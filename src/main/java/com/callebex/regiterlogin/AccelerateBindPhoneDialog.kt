/*
 * Shows a cancelable dialog with one OK button that calls the caller's onOkClick and then
 * dismisses itself; back presses or outside taps close it without the callback.
 */
package com.callebex.regiterlogin

import android.app.Dialog
import android.content.Context
import com.callebex.gameaccelerater.R
import com.callebex.gameaccelerater.databinding.AccelerateBindPhoneDialogBinding

class AccelerateBindPhoneDialog(context: Context, onclick: OnClick) : Dialog(context, R.style.loadingDialogStyle) {

    private val binding = AccelerateBindPhoneDialogBinding.inflate(layoutInflater).also {
        setContentView(it.root)
    }

    init {

        binding.tvOk.setOnClickListener {
            onclick.onOkClick()
            this.dismiss()
        }

        setCancelable(true)


        setCanceledOnTouchOutside(true)
    }

    interface OnClick {

        fun onOkClick()

    }
}
