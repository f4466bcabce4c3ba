/*
 * Shows a 320 dp centred popup that displays an hour count. Confirm runs the caller's callback and
 * then dismisses. Close only dismisses. Both clicks are tracked first.
 */
package com.callebex.gameaccelerater.view

import tracking.ClickTracker
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import com.callebex.ext.bottomDialogConfig
import com.callebex.gameaccelerater.R
import com.callebex.gameaccelerater.databinding.MainDialogSecondLoginBinding
import razerdp.basepopup.BasePopupWindow

class SecondLoginDialog(
    val popupContext: Context, val hour: Int,
    val onConfirmClicked: () -> Unit
) :
    BasePopupWindow( popupContext) {
    private lateinit var binding: MainDialogSecondLoginBinding

    init {
        // This call has to come first because it assigns binding, which onBeforeShow reads later.
        contentView = onCreateContentView()
        bottomDialogConfig(this)
        setOutSideDismiss(true)
        setPopupGravity(Gravity.CENTER)
        // The 320 is in dp and is converted to pixels, so the width stays the same physical size
        // across screen densities.
        setWidth(dipToPx(320f).toInt())
    }

    override fun onBeforeShow(): Boolean {
        // The text and listeners are set again each time the popup is about to show, with hour
        // formatted into the x_hour string.
        binding.tv32.text = popupContext.getString(R.string.x_hour,hour)
        binding.tvConfirm.setOnClickListener {
            ClickTracker.trackClick(it)
            onConfirmClicked()
            dismiss()
        }

        binding.ivClose.setOnClickListener {
            ClickTracker.trackClick(it)
            dismiss()
        }
        return super.onBeforeShow()
    }

    fun onCreateContentView(): View {
        binding = MainDialogSecondLoginBinding.inflate(LayoutInflater.from(popupContext))
        return binding.root
    }
}
