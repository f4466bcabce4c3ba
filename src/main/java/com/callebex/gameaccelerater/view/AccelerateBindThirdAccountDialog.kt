/*
 * Shows a centred 320 dp popup offering Alipay and WeChat binding, each button running its
 * callback and then dismissing. A tips line chosen from days is set just before each show.
 */
package com.callebex.gameaccelerater.view

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View

import com.callebex.ext.bottomDialogConfig
import com.callebex.gameaccelerater.R
import com.callebex.gameaccelerater.databinding.AccelerateDialogBindThirdAccountBinding

import razerdp.basepopup.BasePopupWindow

/**
 * days picks the tips text; any nonzero value, negative included, goes into the formatted string.
 */
class AccelerateBindThirdAccountDialog(
    val days: Int,
    context: Context,
    private val onBindAlipayClicked: () -> Unit,
    private val onBindWechatClicked: () -> Unit
) : BasePopupWindow(context) {

    private lateinit var binding: AccelerateDialogBindThirdAccountBinding

    init {

        // Inflated in init so binding exists before onBeforeShow fills it.
        contentView = onCreateContentView()
        bottomDialogConfig()
        setOutSideDismiss(true)
        setPopupGravity(Gravity.CENTER)
        width = dipToPx(320f).toInt()
    }

    fun onCreateContentView(): View {
        binding = AccelerateDialogBindThirdAccountBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }

    override fun onBeforeShow(): Boolean {
        // With days = 3 the resource string is formatted with "3"; with 0 the fixed text saying
        // phone login is disabled is shown instead.
        if (days != 0) {
            binding.tvPhoneLoginTips.text =
                context.getString(R.string.phone_login_will_x_day_cancel, days.toString() + "")
        } else {
            binding.tvPhoneLoginTips.text = "已禁用手机号登录，请尽快绑定以上登录方式"
        }

        binding.ivClose.setOnClickListener {
            dismiss()
        }
        // The callback runs before dismiss, so it fires even though the popup then closes.
        binding.ivAlipay.setOnClickListener {
            onBindAlipayClicked.invoke()
            dismiss()
        }
        binding.ivWechat.setOnClickListener {
            onBindWechatClicked.invoke()
            dismiss()
        }
        return super.onBeforeShow()
    }
}
