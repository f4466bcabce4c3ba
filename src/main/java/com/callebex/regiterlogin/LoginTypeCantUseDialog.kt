/*
 * Shows a notice dialog whose OK button only dismisses it and reports nothing back; back presses
 * or outside taps also close it.
 */
package com.callebex.regiterlogin

import android.app.Dialog
import android.content.Context
import com.callebex.gameaccelerater.R
import com.callebex.gameaccelerater.databinding.LoginDilogTypeCantUseBinding

class LoginTypeCantUseDialog(context: Context) : Dialog(context, R.style.loadingDialogStyle) {

    private val binding = LoginDilogTypeCantUseBinding.inflate(layoutInflater).also {
        setContentView(it.root)
    }

    init {

        binding.tvOk.setOnClickListener {
            this.dismiss()
        }

        setCancelable(true)


        setCanceledOnTouchOutside(true)
    }


}
