/*
 * Shows a centered, 320 dp wide prompt with two actions, pay now or open purchase, and reports
 * each action back through a caller-supplied callback before closing. The close icon dismisses
 * without calling either callback. Tapping outside does the same, because outside dismissal is
 * enabled.
 */
package com.callebex.gameaccelerater.view

import tracking.ClickTracker
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import com.callebex.ext.bottomDialogConfig
import com.callebex.gameaccelerater.databinding.DialogExpiredPurchaseWeekBinding
import razerdp.basepopup.BasePopupWindow

class PurchaseDialog(
    val popupContext: Context,
    val onPayClickListener: () -> Unit,
    val onOpenClickListener: () -> Unit
) : BasePopupWindow(popupContext) {
    private lateinit var binding: DialogExpiredPurchaseWeekBinding

    init {

        contentView = onCreateContentView()
        bottomDialogConfig(this)
        setOutSideDismiss(true)
        setPopupGravity(Gravity.CENTER)
        setWidth(dipToPx(320f).toInt())
    }

    /**
     * The listeners are set on every show, and setOnClickListener replaces the previous one, so
     * each tap still fires its callback once however often the popup is shown.
     */
    override fun onBeforeShow(): Boolean {
        binding.apply {
            tvPayNow.setOnClickListener {
                ClickTracker.trackClick(it)
                // The callback runs before dismiss, so the caller acts while this popup is still
                // showing.
                onPayClickListener()
                dismiss()
            }
            tvOpenPurchase.setOnClickListener {
                ClickTracker.trackClick(it)
                onOpenClickListener()
                dismiss()
            }
            ivClose.setOnClickListener {
                ClickTracker.trackClick(it)
                dismiss()
            }
        }
        return super.onBeforeShow()
    }

    fun onCreateContentView(): View {
        binding = DialogExpiredPurchaseWeekBinding.inflate(LayoutInflater.from(popupContext))
        return binding.root
    }
}
