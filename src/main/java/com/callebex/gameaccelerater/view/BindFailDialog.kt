/*
 * Shows a centered, 300dp-wide popup whose only handled control, tvClose, reports the click to
 * ClickTracker and then dismisses it; tapping outside also dismisses it.
 */
package com.callebex.gameaccelerater.view

import tracking.ClickTracker
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import com.callebex.ext.defaultDialogConfig
import com.callebex.gameaccelerater.databinding.DialogBindAccountFailBinding
import razerdp.basepopup.BasePopupWindow

class BindFailDialog(context: Context) : BasePopupWindow(context) {

    private lateinit var binding: DialogBindAccountFailBinding

    init {

        // Runs first because onCreateContentView is what assigns the lateinit binding that the
        // rest of the class relies on.
        contentView = onCreateContentView()
        defaultDialogConfig()
        setOutSideDismiss(true)
        setPopupGravity(Gravity.CENTER)
        // dipToPx converts 300dp to pixels for the current screen density, and toInt truncates the
        // float result.
        setWidth(dipToPx(300f).toInt())
    }

    fun onCreateContentView(): View {
        binding = DialogBindAccountFailBinding.inflate(LayoutInflater.from(context))
        binding.tvClose.setOnClickListener {
            ClickTracker.trackClick(it)
            dismiss()
        }
        return binding.root
    }
}
