/*
 * Centred, 300 dp wide popup with five fixed reasons and a skip option. Each choice closes the
 * popup and passes a short code to onResult.
 */
package com.callebex.ui.view

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View

import com.blankj.utilcode.util.ToastUtils
import com.callebex.ext.defaultDialogConfig
import com.callebex.gameaccelerater.databinding.DialogShortStopFeedbackBinding
import tracking.ClickTracker

import razerdp.basepopup.BasePopupWindow

class ShortStopFeedbackDialog(
    context: Context,
    private val onResult: (reason: String) -> Unit
) : BasePopupWindow(context) {

    private lateinit var binding: DialogShortStopFeedbackBinding

    init {

        contentView = onCreateContentView()
        defaultDialogConfig()
        // Tapping outside closes the popup without calling onResult, so no reason is reported.
        setOutSideDismiss(true)
        setPopupGravity(Gravity.CENTER)
        setWidth(dipToPx(300f).toInt())
    }

    fun onCreateContentView(): View {
        binding = DialogShortStopFeedbackBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }

    override fun onBeforeShow(): Boolean {
        // Links each reason view to the code sent to onResult; a new reason needs only a new entry
        // here and in the layout.
        val reasonMap = mapOf(
            binding.tvSwitchGame to "switch_game",
            binding.tvNotInstalled to "not_installed",
            binding.tvNoFaster to "no_faster",
            binding.tvCantConnect to "cant_connect",
            binding.tvJustTry to "just_try",
        )
        // setOnClickListener replaces any earlier listener, so setting listeners again on each
        // show does not stack handlers.
        reasonMap.forEach { (view, reason) ->
            view.setOnClickListener { clickedView ->
                ClickTracker.trackClick(clickedView)
                dismiss()
                onResult(reason)
                // A reason click shows a thank-you toast after the callback; skip reports "skip"
                // with no toast.
                ToastUtils.showShort("感谢反馈")
            }
        }
        binding.tvSkip.setOnClickListener { clickedView ->
            ClickTracker.trackClick(clickedView)
            dismiss()
            onResult("skip")
        }
        return super.onBeforeShow()
    }
}
