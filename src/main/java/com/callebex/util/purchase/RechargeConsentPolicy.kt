package com.callebex.util.purchase

/**
 * 支付协议门禁的判定逻辑。
 */
internal object RechargeConsentPolicy {

    /** 支付流程放行时长（毫秒）。 */
    const val FLOW_GRACE_MS = 10_000L

    /** 是否已滚到协议底部：页面加载完成、未失败、内容高度有效且无法再下滑。 */
    fun reachedBottom(loaded: Boolean, failed: Boolean, contentHeight: Int, canScrollDown: Boolean): Boolean =
        loaded && !failed && contentHeight > 0 && !canScrollDown

    /**
     * [FLOW_GRACE_MS] 内的支付放行：需曾有放行记录（lastPassElapsed>=0）且差值在 [0, FLOW_GRACE_MS]。
     */
    fun withinPaymentFlow(lastPassElapsed: Long, now: Long): Boolean =
        lastPassElapsed >= 0 && (now - lastPassElapsed) in 0..FLOW_GRACE_MS

    /** 是否可支付：必须已同意协议。 */
    fun canPay(agreementChecked: Boolean): Boolean = agreementChecked
}
