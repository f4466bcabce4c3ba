/*
 * Centered help popup for one game, offering three routes. It can open a problem-feedback page for
 * gameId inside the app, or open a customer-service link in the default browser. It can also hand
 * a group link to the QQ app through a custom-scheme intent. Each of these options dismisses the
 * popup afterwards, as does the close icon.
 */
package com.callebex.gameaccelerater.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import com.callebex.ext.defaultDialogConfig
import com.callebex.gameaccelerater.databinding.AcceleratorDialogQuestionsBinding
import com.callebex.util.webview.MyWebViewUtils
import com.callebex.webserver.CallebexApi
import java.net.URLEncoder
import razerdp.basepopup.BasePopupWindow

class AcceleratorQuestionDialog(val gameId: String, val mContext: Context) : BasePopupWindow(mContext) {
    private lateinit var binding: AcceleratorDialogQuestionsBinding

    init {

        contentView = onCreateContentView()
        defaultDialogConfig()
        setOutSideDismiss(true)
        setPopupGravity(Gravity.CENTER)
        setWidth(dipToPx(320f).toInt())
    }

    fun onCreateContentView(): View {
        binding = AcceleratorDialogQuestionsBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }

    override fun onBeforeShow(): Boolean {
        binding.tvSubmitProblem.setOnClickListener {
            MyWebViewUtils.openUrlInApp(mContext, MyWebViewUtils.getProblemFeedbackUrl(gameId))
            dismiss()
        }

        binding.tvConnectWechat.setOnClickListener {
            MyWebViewUtils.startDefaultBrowser(mContext, CallebexApi.UrlWechatCustomerService)
            dismiss()
        }

        binding.tvAddQQGroup.setOnClickListener {
            // This web link is URL-encoded and passed as the url query parameter of the QQ scheme
            // URI below.
            val encodedUrl =
                "https://qm.qq.com/cgi-bin/qm/qr?_wv=1027&k=YOUR_GROUP_KEY&authKey=YOUR_AUTH_KEY&noverify=0&group_code=YOUR_GROUP_CODE"
            val qqIntent =
                Intent(Intent.ACTION_VIEW, Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=${URLEncoder.encode(encodedUrl)}"))
            // startActivity throws when no installed app handles the scheme; catching Exception
            // turns that into a toast instead of a crash.
            try {
                mContext.startActivity(qqIntent)
            } catch (e: Exception) {
                Toast.makeText(mContext, "未安装QQ或安装的版本不支持", Toast.LENGTH_SHORT).show()
            }
            // Runs whether or not the launch succeeded.
            dismiss()
        }


        binding.ivClose.setOnClickListener { dismiss() }
        return super.onBeforeShow()
    }
}
