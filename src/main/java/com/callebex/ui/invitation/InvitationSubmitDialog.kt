/*
 * A centered popup that collects an invitation code, closes on an outside touch, and hands the
 * code to onSubmitClicked. The init block builds the view binding first. Click listeners are
 * attached in onBeforeShow, so they are set again on every show. Submitting empty text shows a
 * toast and keeps the popup open; otherwise the callback runs and then the popup closes.
 */
package com.callebex.ui.invitation

import tracking.ClickTracker
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import com.callebex.ext.defaultDialogConfig
import com.callebex.gameaccelerater.databinding.InvitaionDialogSubmitBinding
import com.callebex.util.toast.MyToastUtils
import razerdp.basepopup.BasePopupWindow

class InvitationSubmitDialog(
    context: Context,
    val onSubmitClicked: (String) -> Unit,
) : BasePopupWindow(context) {

    private lateinit var binding: InvitaionDialogSubmitBinding

    init {

        // This must run before anything reads binding, which is lateinit and is only assigned
        // inside onCreateContentView.
        contentView = onCreateContentView()
        defaultDialogConfig()
        popupGravity = Gravity.CENTER
        setOutSideDismiss(true)
    }

    override fun onBeforeShow(): Boolean {
        binding.ivClose.setOnClickListener {
            ClickTracker.trackClick(it)
            dismiss()
        }

        binding.tvSubmit.setOnClickListener {
            ClickTracker.trackClick(it)
            val code = binding.etCode.text.toString()
            if (code.isEmpty()) {
                MyToastUtils.showShort("请输入邀请码")
                return@setOnClickListener
            }
            onSubmitClicked(code)
            dismiss()
        }

        return super.onBeforeShow()
    }


    fun onCreateContentView(): View {
        binding = InvitaionDialogSubmitBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }
}
