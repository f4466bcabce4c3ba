/*
 * Shows a centered feedback-thanks popup. Its layout is inflated while the popup is built, and the
 * click handlers and colored text spans are set up each time just before it shows. Tapping
 * tvChooseGame logs the click, closes the popup and then runs the caller's callback.
 */
package com.callebex.ui.view

import tracking.ClickTracker
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import com.callebex.ext.defaultDialogConfig
import com.callebex.gameaccelerater.R
import com.callebex.gameaccelerater.databinding.DialogThanksFeedbackBinding
import com.callebex.util.DensityUtil2
import net.liu6.util662.SmartTextView.SmartTextBuilder
import net.liu6.util662.SmartTextView.SmartTextSpan
import razerdp.basepopup.BasePopupWindow

class ThanksFeedbackDialog(context: Context, private val onConfirmClickListener: () -> Unit) :
    BasePopupWindow(context) {

    private lateinit var binding: DialogThanksFeedbackBinding

    init {

        // This must run before onBeforeShow, because onCreateContentView is what assigns the
        // lateinit binding that onBeforeShow reads.
        contentView = onCreateContentView()
        defaultDialogConfig()
        setPopupGravity(Gravity.CENTER)
        setOutSideDismiss(true)

        // DensityUtil2 turns 300 dp into pixels for the current screen density.
        setWidth(DensityUtil2.dpToPx(context, 300f))
    }

    override fun onBeforeShow(): Boolean {
        binding.tvChooseGame.setOnClickListener { view ->
            ClickTracker.trackClick(view)
            // The popup is asked to close before the callback runs, so the callback does not see
            // the popup as still open.
            dismiss()
            onConfirmClickListener.invoke()
        }
        val string = context.getString(R.string.dialog_thanks_feedback_text)
        // Two highlighted spans inside the feedback text
        val first =
            SmartTextSpan().setTextColor(context.getColor(R.color.dialog_red_text))
                .setOnClickListener { view -> ClickTracker.trackClick(view) }
        val last =
            SmartTextSpan().setTextColor(context.getColor(R.color.dialog_red_text))
                .setOnClickListener { view -> ClickTracker.trackClick(view) }
        // Both spans are passed without explicit ranges; which parts of the resource string they
        // color is left to SmartTextBuilder.
        SmartTextBuilder(
            binding.tvContent,
            string
        )
            .addSpan(
                first
            )
            .addSpan(
                last
            )
            .build()
        // The base class's result decides whether the popup actually shows.
        return super.onBeforeShow()
    }

    fun onCreateContentView(): View {
        binding = DialogThanksFeedbackBinding.inflate(LayoutInflater.from(context))
        return binding.root;
    }


}
