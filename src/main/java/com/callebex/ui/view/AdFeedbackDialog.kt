/*
 * Shows a centered, 280 dp wide feedback popup that closes on an outside tap. Tapping its
 * background layout dismisses it and shows a thank-you toast.
 */
package com.callebex.ui.view

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import com.blankj.utilcode.util.ToastUtils
import com.callebex.ext.defaultDialogConfig
import com.callebex.gameaccelerater.databinding.DialogAdFeedbackBinding
import tracking.ClickTracker
import org.xutils.common.util.DensityUtil
import razerdp.basepopup.BasePopupWindow

class AdFeedbackDialog(context: Context) : BasePopupWindow(context) {
    private lateinit var binding: DialogAdFeedbackBinding
    lateinit var editTextView: EditText
    var gameName: String = ""

    init {

        // The content view must be set first, because onCreateContentView is what initializes
        // binding for onBeforeShow.
        contentView = onCreateContentView()
        defaultDialogConfig()
        setOutSideDismiss(true)
        setPopupGravity(Gravity.CENTER)
        // The 280 dp width is converted to pixels by DensityUtil rather than by dipToPx.
        setWidth(DensityUtil.dip2px(280f))
    }

    override fun onBeforeShow(): Boolean {
        // The whole background layout acts as the only button, and its listener is reattached on
        // every show.
        binding.llBg.setOnClickListener {
            ClickTracker.onViewClicked(it)
            dismiss()
            ToastUtils.showShort("感谢反馈")
        }
        return super.onBeforeShow()
    }

    fun onCreateContentView(): View {
        binding = DialogAdFeedbackBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }
}
