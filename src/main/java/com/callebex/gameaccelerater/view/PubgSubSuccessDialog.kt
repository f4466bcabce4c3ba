/*
 * Shows a centered, 320 dp wide popup whose only wired button leads on to the PUBG account
 * details. The binding is inflated in init, so it already exists when onBeforeShow wires the
 * button.
 */
package com.callebex.gameaccelerater.view

import tracking.ClickTracker
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import com.callebex.ext.bottomDialogConfig
import com.callebex.gameaccelerater.databinding.AcceleratorDialogPubgSubSuccessBinding
import razerdp.basepopup.BasePopupWindow

class PubgSubSuccessDialog(val popupContext: Context) : BasePopupWindow(popupContext) {
    private lateinit var binding: AcceleratorDialogPubgSubSuccessBinding

    init {

        contentView = onCreateContentView()
        bottomDialogConfig(this)
        setOutSideDismiss(true)
        setPopupGravity(Gravity.CENTER)
        setWidth(dipToPx(320f).toInt())
    }

    override fun onBeforeShow(): Boolean {
        binding.tvConfirm.setOnClickListener {
            ClickTracker.trackClick(it)
            // Each tap creates a new MyPubgAccountDialog with the same context and shows it before
            // this popup dismisses itself.
            MyPubgAccountDialog(popupContext).showPopupWindow()
            dismiss()
        }
        return super.onBeforeShow()
    }

    fun onCreateContentView(): View {
        binding = AcceleratorDialogPubgSubSuccessBinding.inflate(LayoutInflater.from(popupContext))
        return binding.root
    }
}
