/*
 * Gates a recharge action behind a notice dialog and skips the dialog when the last pass is still
 * within the payment-flow window. It also classifies URLs as payment links.
 */
package com.callebex.util.purchase

import android.app.Activity
import android.os.SystemClock

/**
 * 充值/升级前的温馨提示。
 *
 * 同一次付款流程内已放行过时（由 [RechargeConsentPolicy.withinPaymentFlow] 判断）直接放行，不再弹窗。
 */
object RechargeNotice {
    /** 最近一次放行的 elapsedRealtime，-1 表示从未放行 */
    @Volatile
    private var lastPassElapsed: Long = -1L

    /**
     * Returns without running onConfirmed when the activity is null, finishing or destroyed, so no
     * dialog is attached to a dead window.
     */
    @JvmStatic
    fun confirm(activity: Activity?, onConfirmed: Runnable) {
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            return
        }
        val elapsed = SystemClock.elapsedRealtime()
        // Each silent pass refreshes lastPassElapsed, so repeated calls keep extending the window
        // from the latest pass, not from the first confirmation.
        if (RechargeConsentPolicy.withinPaymentFlow(lastPassElapsed, elapsed)) {
            lastPassElapsed = elapsed
            onConfirmed.run()
            return
        }
        val dialog = RechargeNoticeDialog(activity) {
            // The pass time is taken when the user confirms, not when the dialog opened.
            lastPassElapsed = SystemClock.elapsedRealtime()
            onConfirmed.run()
        }
        dialog.showPopupWindow()
    }

    /**
     * 是否为支付链接（按协议头或支付网关地址判断）。
     */
    @JvmStatic
    fun isPayUrl(url: String): Boolean {
        // Prefix checks match app schemes and substring checks match gateway hosts; any single
        // match returns true.
        return url.startsWith("honorpay://")
                || url.startsWith("alipays://")
                || url.startsWith("weixin://wap/pay")
                || url.startsWith("wxpay://")
                || url.contains("callebex://alipay_pay")
                || url.contains("wx.tenpay.com")
                || url.contains("openapi.alipay.com/gateway.do")
                || url.contains("mclient.alipay.com")
    }
}
