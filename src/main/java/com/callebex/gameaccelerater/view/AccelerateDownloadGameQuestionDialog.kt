/*
 * A Dialog in loadingDialogStyle with OK and cancel buttons; only OK runs onOkClick, and both
 * buttons dismiss.
 */
package com.callebex.gameaccelerater.view

import android.app.Dialog
import android.content.Context

import com.callebex.gameaccelerater.R
import com.callebex.gameaccelerater.databinding.AccelerateDialogDownloadQuestionGameBinding

class AccelerateDownloadGameQuestionDialog(context: Context, onclick: OnClick) :
    Dialog(context, R.style.loadingDialogStyle) {


    private val binding = AccelerateDialogDownloadQuestionGameBinding.inflate(layoutInflater)

    init {
        setContentView(binding.root)
        binding.tvOk.setOnClickListener {
            onclick.onOkClick()
            dismiss()
        }
        binding.tvCancel.setOnClickListener {
            dismiss()
        }
        //点击空白取消弹窗
        setCancelable(true)
        // Back or an outside tap closes the dialog without calling onOkClick.
        setCanceledOnTouchOutside(true)
    }

    interface OnClick {
        fun onOkClick()

    }
}
