/*
 * Centered popup for users without a game account. It offers a registration guide, recharge,
 * subscription, ad-watching and friend-invite routes, plus close actions. The constructor inflates
 * the view and applies the bottom-dialog configuration. onBeforeShow logs a show event and wires
 * every button each time the popup is about to appear. The isClick flag only chooses which source
 * label goes into the show event and the guide-click event.
 */
package com.callebex.gameaccelerater.view

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import com.callebex.ext.bottomDialogConfig
import com.callebex.gameaccelerater.databinding.AcceleratorDialogNoPubgAccountBinding
import com.callebex.ui.VipActivity
import com.callebex.util.huoshan.AppLogUtil
import com.callebex.util.webview.MyWebViewUtils
import com.callebex.webserver.CallebexApi
import razerdp.basepopup.BasePopupWindow

/**
 * 刺激战场账号购买弹窗
 */
class AcceleratorNoPubgAccountDialog(val mContext: Context, val isClick: Boolean = false, val onConfirmClicked: () -> Unit) : BasePopupWindow(mContext) {

    init {

        contentView = onCreateContentView()
        bottomDialogConfig()
        setOutSideDismiss(true)
        setPopupGravity(Gravity.CENTER)
        setWidth(dipToPx(320f).toInt())
    }

    /**
     * This is declared after init, but it is lateinit with no initializer, so the value set by
     * onCreateContentView during init is not overwritten.
     */
    private lateinit var binding: AcceleratorDialogNoPubgAccountBinding

    fun onCreateContentView(): View {
        binding = AcceleratorDialogNoPubgAccountBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }

    override fun onBeforeShow(): Boolean {
        // Computed once per show and captured by the guide listener, so the show event and the
        // click event carry the same label.
        val from = if(isClick) "加速成功页点击" else "加速成功展示"
        AppLogUtil.onEventShowPubgRegisterGuide(from)
        binding.tvRegisterGuide.setOnClickListener {
            AppLogUtil.onEventClickPubgRegisterGuide(from)
            MyWebViewUtils.openUrlInApp(mContext, CallebexApi.getTutorialUrl())
        }
        //前往充值
        binding.tvPay.setOnClickListener {
            // Opening the VIP screen leaves this popup showing, unlike the subscription, ad and
            // invite buttons.
            VipActivity.start(mContext)
        }

        //去订阅
        binding.tvSubscription.setOnClickListener {
            // Dismisses before invoking the caller's callback.
            dismiss()
            AppLogUtil.onClickSubScribePubg(true)
            onConfirmClicked()
        }

        //看广告
        binding.tvWatchAd.setOnClickListener {
            MyWebViewUtils.openUrlInApp(mContext, MyWebViewUtils.getPubgAccountUrr())
            AppLogUtil.onEventClickAdPubgTip()
            dismiss()
        }


        //好友邀请
        binding.tvInviteFriends.setOnClickListener {
            MyWebViewUtils.openInvitationUrlUseDefaultBrowser(mContext)
            AppLogUtil.onEventClickInvitePubg()
            dismiss()
        }

        binding.ivClose.setOnClickListener { dismiss() }
        // The cancel button's text is set in code on every show, replacing whatever the layout
        // defines.
        binding.tvCancel.text = "关闭"
        //有账号了
        binding.tvCancel.setOnClickListener {
            AppLogUtil.onClickHavePubg(true)
            dismiss()
        }
        return super.onBeforeShow()
    }
}
