/*
 * Shows a centered, 320 dp wide two-button confirmation popup. Only confirm calls the caller's
 * callback; cancel and an outside tap just close it. The binding is inflated in init, before any
 * show.
 */
package com.callebex.gameaccelerater.view

import tracking.ClickTracker
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import com.callebex.ext.bottomDialogConfig
import com.callebex.gameaccelerater.databinding.DialogRevokePrivacyBinding
import razerdp.basepopup.BasePopupWindow

class RevokePrivacyDialog(
    val popupContext: Context,
    val onConfirmClicked : () -> Unit
) : BasePopupWindow(popupContext) {
    private lateinit var binding: DialogRevokePrivacyBinding
    init {
        contentView = onCreateContentView()
        bottomDialogConfig(this)
        setOutSideDismiss(true)
        setWidth(dipToPx(320f).toInt())
        setPopupGravity(Gravity.CENTER)
    }

    override fun onBeforeShow(): Boolean {
        binding.apply {
            tvConfirm.setOnClickListener {
                ClickTracker.trackClick(it)
                // The callback runs before dismiss, so anything it starts begins while this popup
                // is still visible.
                onConfirmClicked()
                dismiss()
            }
            tvCancel.setOnClickListener {
                ClickTracker.trackClick(it)
                dismiss()
            }
        }
        return super.onBeforeShow()
    }
    fun onCreateContentView(): View {
        binding = DialogRevokePrivacyBinding.inflate(LayoutInflater.from(popupContext))
        return binding.root
    }
}
