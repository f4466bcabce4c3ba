/*
 * Shows a bottom-anchored popup with the PUBG email, game password and email password from the
 * app-wide config, each with a copy button, plus a confirm button and a detail link that opens an
 * in-app web page. The init block inflates the binding and sets it as the content view.
 * onBeforeShow then fills the text and attaches the listeners each time the popup is shown.
 */
package com.callebex.gameaccelerater.view

import tracking.ClickTracker
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.callebex.ext.bottomDialogConfig
import com.callebex.gameaccelerater.CallebexApplication
import com.callebex.gameaccelerater.databinding.MineDialogPubgAccountBinding
import com.callebex.util.webview.MyWebViewUtils
import razerdp.basepopup.BasePopupWindow

class MyPubgAccountDialog(val mContext: Context) : BasePopupWindow(mContext) {
    private lateinit var binding: MineDialogPubgAccountBinding

    init {

        // onCreateContentView must run here because it assigns the lateinit binding, which
        // onBeforeShow reads; reading the binding before this would throw.
        contentView = onCreateContentView()
        bottomDialogConfig(this)
        setOutSideDismiss(true)
        setPopupGravity(Gravity.BOTTOM)
    }

    override fun onBeforeShow(): Boolean {
        // The text is read once per show, but the copy handlers below read the config again at
        // click time, so a config change while the popup is open is copied but not shown.
        val pubgConfigBean = CallebexApplication.appInfoConfig.pubgConfigBean
        binding.apply {
            tvAccount.text = pubgConfigBean.email
            tvGamePassword.text = pubgConfigBean.game_password
            tvEmailPassword.text = pubgConfigBean.email_password

            // setOnClickListener replaces any earlier listener, so wiring the buttons again on
            // every show does not stack duplicate handlers.
            tvCopyAccount.setOnClickListener {
                ClickTracker.trackClick(it)
                ClipboardUtils.copyText(CallebexApplication.appInfoConfig.pubgConfigBean.email)
                ToastUtils.showShort("已复制到剪切板")
            }

            tvCopyGamePassword.setOnClickListener {
                ClickTracker.trackClick(it)
                ClipboardUtils.copyText(CallebexApplication.appInfoConfig.pubgConfigBean.game_password)
                ToastUtils.showShort("已复制到剪切板")
            }

            tvCopyEmailPassword.setOnClickListener {
                ClickTracker.trackClick(it)
                ClipboardUtils.copyText(CallebexApplication.appInfoConfig.pubgConfigBean.email_password)
                ToastUtils.showShort("已复制到剪切板")
            }

            tvConfirm.setOnClickListener {
                ClickTracker.trackClick(it)
                dismiss()
            }

            tvDetail.setOnClickListener {
                ClickTracker.trackClick(it)
                MyWebViewUtils.openUrlInApp(
                    mContext,
                    "https://www.accelerator.example/node/1711"
                )
                dismiss()
            }
        }
        return super.onBeforeShow()
    }

    fun onCreateContentView(): View {
        binding = MineDialogPubgAccountBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }
}
