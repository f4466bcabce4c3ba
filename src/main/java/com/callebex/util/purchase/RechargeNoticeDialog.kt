/*
 * Shows a centered popup that cannot be dismissed from outside and requires auto-renew agreement
 * consent before it runs the confirm callback. On every show it re-renders the agreement text,
 * resets the checkbox to unchecked and wires the agreement row, confirm and cancel buttons. The
 * box is ticked only by the callback given to AgreementReadDialog. Confirming without consent
 * shows a toast and the agreement, then proceeds once agreed.
 */
package com.callebex.util.purchase

import tracking.ClickTracker
import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ToastUtils
import com.callebex.ext.defaultDialogConfig
import com.callebex.gameaccelerater.R
import com.callebex.gameaccelerater.databinding.DialogRechargeNoticeBinding
import com.callebex.webserver.CallebexApi
import razerdp.basepopup.BasePopupWindow

/**
 * 充值/升级前的温馨提示弹窗。
 * 内含自动续费协议勾选，未勾选时确定按钮置灰，点击确定会先弹出协议。
 */
class RechargeNoticeDialog(context: Context, private val onConfirmClickListener: () -> Unit) : BasePopupWindow(context) {
    private lateinit var binding: DialogRechargeNoticeBinding

    init {

        // Must run first: onCreateContentView initializes binding, which every later method reads.
        contentView = onCreateContentView()
        defaultDialogConfig()
        setPopupGravity(Gravity.CENTER)
        setWidth(dipToPx(300f).toInt())
        setBackgroundColor(Color.parseColor("#B3000000"))
        setOutSideDismiss(false)
        setBackPressEnable(true)
    }

    fun onCreateContentView(): View {
        binding = DialogRechargeNoticeBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }

    /**
     * Runs before each show, so consent resets every time and the listeners replace those from an
     * earlier show.
     */
    override fun onBeforeShow(): Boolean {
        renderAgreement()
        binding.llAgreement.setOnClickListener { v ->
            ClickTracker.trackClick(v)
            // When the box is checked, a tap only unchecks it. When unchecked, the tap opens the
            // agreement instead of ticking the box directly.
            if (binding.cbAgreement.isChecked) {
                setAgreementChecked(false)
            } else {
                showAgreement()
            }
        }
        binding.tvConfirm.setOnClickListener { v ->
            ClickTracker.trackClick(v)
            if (RechargeConsentPolicy.canPay(binding.cbAgreement.isChecked)) {
                proceed()
            } else {
                ToastUtils.showShort(R.string.recharge_agreement_required)
                // Agreeing here both ticks the box and continues to payment, so the user needs no
                // second confirm tap.
                showAgreement { proceed() }
            }
        }
        binding.tvCancel.setOnClickListener { v ->
            ClickTracker.trackClick(v)
            dismiss()
        }
        return super.onBeforeShow()
    }

    private fun proceed() {
        // The popup is dismissed before the callback runs, so whatever the callback starts is not
        // shown under this dialog.
        dismiss()
        onConfirmClickListener()
    }

    private fun renderAgreement() {
        val agreementName = context.getString(R.string.auto_renew_agreement_name)
        val text = SpannableStringBuilder(context.getString(R.string.recharge_agreement_check))
            .append(agreementName)
        // The span covers the last agreementName.length characters, which is exactly the appended
        // name. For example, a 6-character prefix plus a 4-character name colours indices 6 to 10.
        text.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.red)),
            text.length - agreementName.length, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.tvAgreement.text = text
        setAgreementChecked(false)
    }

    private fun setAgreementChecked(checked: Boolean) {
        binding.cbAgreement.isChecked = checked
        // When unchecked, confirm is dimmed to 0.4 alpha but stays clickable, so a tap can route
        // the user to the agreement.
        binding.tvConfirm.alpha = if (checked) 1f else 0.4f
    }

    private fun showAgreement(afterAgree: (() -> Unit)? = null) {
        AgreementReadDialog(context, CallebexApi.AUTO_RENEW_AGREEMENT_URL, context.getString(R.string.auto_renew_agreement_name)) {
            setAgreementChecked(true)
            afterAgree?.invoke()
        }.show()
    }
}
