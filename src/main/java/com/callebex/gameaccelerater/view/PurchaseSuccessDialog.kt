/*
 * Shows a centered, 320 dp wide notice with no callbacks. Both the confirm button and the close
 * icon only record the click and dismiss it. The binding is inflated in init, so onBeforeShow can
 * wire both buttons.
 */
package com.callebex.gameaccelerater.view

import tracking.ClickTracker
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import com.callebex.ext.bottomDialogConfig
import com.callebex.gameaccelerater.databinding.DialogExpiredPurchaseSuccessBinding
import razerdp.basepopup.BasePopupWindow

class PurchaseSuccessDialog(val popupContext: Context) : BasePopupWindow(popupContext) {
    private lateinit var binding: DialogExpiredPurchaseSuccessBinding
    init {
        contentView = onCreateContentView()
        bottomDialogConfig(this)
        setOutSideDismiss(true)
        setPopupGravity(Gravity.CENTER)
        setWidth(dipToPx(320f).toInt())
    }

    override fun onBeforeShow(): Boolean {
        // Both handlers are attached again on each show and replace the earlier ones rather than
        // adding to them.
        binding.tvConfirm.setOnClickListener {
            ClickTracker.trackClick(it)
            dismiss()
        }
        binding.ivClose.setOnClickListener {
            ClickTracker.trackClick(it)
            dismiss()
        }
        return super.onBeforeShow()
    }

    fun onCreateContentView(): View {
        binding = DialogExpiredPurchaseSuccessBinding.inflate(LayoutInflater.from(popupContext))
        return binding.root
    }
}
