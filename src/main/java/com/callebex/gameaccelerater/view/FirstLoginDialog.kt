/*
 * Centered 320dp popup that fills two hour labels from the first and second constructor values
 * through R.string.x_hour, and hides the llTv4 and llTv5 rows when second is 0. Content is
 * inflated in init, while the text, visibility and the two click handlers, which both just
 * dismiss, are applied in onBeforeShow.
 */
package com.callebex.gameaccelerater.view

import tracking.ClickTracker
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import com.callebex.ext.bottomDialogConfig
import com.callebex.gameaccelerater.R
import com.callebex.gameaccelerater.databinding.MainDialogFirstLoginBinding
import razerdp.basepopup.BasePopupWindow

/**
 * The private context property shadows the popup's own context, so every use of context in this
 * class refers to the constructor argument.
 */
class FirstLoginDialog(private val context: Context, val first: Int, val second: Int) : BasePopupWindow(context) {

    private lateinit var binding: MainDialogFirstLoginBinding

    // Exposes the context passed to the constructor
    val dialogContext: Context
        get() = context

    init {

        contentView = onCreateContentView()
        bottomDialogConfig()
        setOutSideDismiss(true)
        setPopupGravity(Gravity.CENTER)
        setWidth(dipToPx(320f).toInt())
    }

    override fun onBeforeShow(): Boolean {
        binding.run {
            tv32.text = context.getString(R.string.x_hour, first)
            tv52.text = context.getString(R.string.x_hour, second)
            if (second == 0) {
                // INVISIBLE keeps the rows' space in the layout; with first = 2 and second = 0,
                // tv52 is still formatted with 0, but both rows are hidden.
                llTv4.visibility = View.INVISIBLE
                llTv5.visibility = View.INVISIBLE
            }

            tvConfirm.setOnClickListener {
                ClickTracker.trackClick(it)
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
        binding = MainDialogFirstLoginBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }
}
