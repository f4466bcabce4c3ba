/*
 * Shows the given phone number inside a formatted message with two choices: the login button runs
 * onOkClick and then dismisses, while the change-phone button only dismisses. Back presses and
 * outside taps also close it.
 */
package com.callebex.regiterlogin

import android.app.Dialog
import android.content.Context
import com.callebex.gameaccelerater.R
import com.callebex.gameaccelerater.databinding.BindDialogPhoneUsedBinding

class BindUsedPhoneDialog(context: Context, phone:String, onclick: OnClick) : Dialog(context, R.style.loadingDialogStyle) {

    private val binding = BindDialogPhoneUsedBinding.inflate(layoutInflater).also {
        setContentView(it.root)
    }

    init {

        // The string resource takes phone as its format argument.
        binding.tvTextPhone.text = context.getString(R.string.bind_dialog_phone_x_text, phone)

        binding.tvLogin.setOnClickListener {
            onclick.onOkClick()
            this.dismiss()
        }

        binding.tvChangePhone.setOnClickListener {

            this.dismiss()
        }

        setCancelable(true)


        setCanceledOnTouchOutside(true)
    }

    interface OnClick {

        fun onOkClick()

    }
}
