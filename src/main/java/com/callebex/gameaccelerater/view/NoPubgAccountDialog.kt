/*
 * Shows a centered, 320 dp wide popup about a PUBG account and hands each choice back to the
 * caller through two callbacks. Each button records the click, logs its own analytics event, runs
 * its callback and then closes the popup.
 */
package com.callebex.gameaccelerater.view

import tracking.ClickTracker
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import com.callebex.ext.bottomDialogConfig
import com.callebex.gameaccelerater.databinding.AcceleratorDialogNoPubgAccountBinding
import com.callebex.util.huoshan.AppLogUtil
import razerdp.basepopup.BasePopupWindow

class NoPubgAccountDialog(val popupContext: Context, val onConfirmClicked :()->Unit, val onCancelClicked:()->Unit
) : BasePopupWindow(popupContext) {
    private lateinit var binding: AcceleratorDialogNoPubgAccountBinding

    init {

        contentView = onCreateContentView()
        bottomDialogConfig(this)
        setOutSideDismiss(true)
        setPopupGravity(Gravity.CENTER)
        // The width is 320 dp converted to pixels and truncated to Int.
        setWidth(dipToPx(320f).toInt())
    }

    override fun onBeforeShow(): Boolean {
        binding.apply {
            // This handler runs the caller's callback before logging the analytics event; the
            // cancel handler below logs first.
            tvPay.setOnClickListener {
                ClickTracker.trackClick(it)
                onConfirmClicked()
                AppLogUtil.onClickSubScribePubg()
                dismiss()
            }
            tvCancel.setOnClickListener {
                ClickTracker.trackClick(it)
                AppLogUtil.onClickHavePubg()
                onCancelClicked()
                dismiss()
            }
        }
        return super.onBeforeShow()
    }
    fun onCreateContentView(): View {
        binding = AcceleratorDialogNoPubgAccountBinding.inflate(LayoutInflater.from(popupContext))
        return binding.root
    }
}
