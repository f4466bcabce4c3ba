/*
 * A Dialog in loadingDialogStyle that asks whether to download a game. OK runs onOkClick, then
 * logs the choice as true with gameId; the cancel button logs false. Both buttons then dismiss.
 */
package com.callebex.gameaccelerater.view

import android.app.Dialog
import android.content.Context

import com.callebex.gameaccelerater.R
import com.callebex.gameaccelerater.databinding.AccelerateDialogDownloadGameBinding
import com.callebex.util.huoshan.AppLogUtil

class AccelerateDownloadGameDialog(context: Context, gameId: Int, onclick: OnClick) :
    Dialog(context, R.style.loadingDialogStyle) {

    private val binding = AccelerateDialogDownloadGameBinding.inflate(layoutInflater)

    init {
        setContentView(binding.root)
        binding.tvOk.setOnClickListener {
            onclick.onOkClick()
            // Logged after onOkClick returns, so an exception in the callback skips this event.
            AppLogUtil.onEventDownGameClickDialog(true, gameId)
            dismiss()
        }
        binding.tvCancel.setOnClickListener {
            AppLogUtil.onEventDownGameClickDialog(false, gameId)
            dismiss()
        }
        //点击空白取消弹窗
        setCancelable(true)
        // Closing by back or an outside tap goes through neither listener, so no event is logged.
        setCanceledOnTouchOutside(true)
    }

    interface OnClick {
        fun onOkClick()
    }
}
