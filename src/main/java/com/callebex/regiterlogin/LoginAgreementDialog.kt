/*
 * Asks the user to agree or disagree, with two buttons that each notify the optional listener and
 * then dismiss. The message text gets three red clickable spans that open policy pages. Back
 * presses and outside taps are disabled.
 */
package com.callebex.regiterlogin

import android.app.Dialog
import android.content.Context
import android.content.Intent
import com.callebex.gameaccelerater.BrowserActivity
import com.callebex.gameaccelerater.R
import com.callebex.gameaccelerater.databinding.DialogLoginAgreementBinding
import com.callebex.util.webview.MyWebViewUtils
import com.callebex.webserver.CallebexApi
import net.liu6.util662.SmartTextView.SpanStyle
import net.liu6.util662.SmartTextView.SpanTextBuilder

/**
 * The listener is nullable and public, so the buttons still dismiss when it is null, and callers
 * can replace it after construction.
 */
class LoginAgreementDialog(context: Context, var onLoginAgreementLisenter: OnLoginAgreementLisenter?) : Dialog(context, R.style.loadingDialogStyle) {

    private val binding = DialogLoginAgreementBinding.inflate(layoutInflater).also {
        setContentView(it.root)
    }

    interface OnLoginAgreementLisenter {

        fun onAgreeClick()
        fun onUnagreeClick()

    }

    init {


        binding.tvOk.setOnClickListener {
            onLoginAgreementLisenter?.onAgreeClick()
            this.dismiss()
        }

        binding.tvCancel.setOnClickListener {
            onLoginAgreementLisenter?.onUnagreeClick()
            this.dismiss()
        }
        // Spans are added in this order: policiesUrl and privacyPolicyUrl open in BrowserActivity
        // through the url extra, while CHILDREN_POLICY_URL goes through MyWebViewUtils.
        SpanTextBuilder(binding.tvMsg, this.context.getString(R.string.dialog_agreement_msg))
            .addSpan(SpanStyle().color(this.context.resources.getColor(R.color.red)).onClick {
                val intent = Intent(context ,BrowserActivity::class.java)
                intent.putExtra("url" ,CallebexApi.policiesUrl)
                context.startActivity(intent)

            })
            .addSpan(SpanStyle().color(this.context.resources.getColor(R.color.red)).onClick {
                val intent = Intent(context ,BrowserActivity::class.java)
                intent.putExtra("url" ,CallebexApi.privacyPolicyUrl)
                context.startActivity(intent)
            })
            .addSpan(SpanStyle().color(this.context.resources.getColor(R.color.red)).onClick {
                MyWebViewUtils.openUrlInApp(context ,CallebexApi.CHILDREN_POLICY_URL)

            })
            .build()

        // With back and outside taps blocked, the user can close the dialog only with one of the
        // two buttons.
        setCancelable(false)

        setCanceledOnTouchOutside(false)
    }


}
