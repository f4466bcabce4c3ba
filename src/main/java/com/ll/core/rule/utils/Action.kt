package com.ll.core.rule.utils

import com.blankj.utilcode.util.AppUtils

/**
 * Values are built from AppUtils.getAppPackageName() at load time, so none can be const.
 */
object Action {

    @JvmField
    val CLOSE_VPN = AppUtils.getAppPackageName() + ".CLOSE"

    @JvmField
    val TEST_SPEED = AppUtils.getAppPackageName() + ".TEST.SPEED"

    /***
     * VPN 上下行流量发生变化
     */
    @JvmField
    val UP_DOWN_TRAFFIC_CHANGED = "${AppUtils.getAppPackageName()}.SEND.RECEIVED.BYTES.CHANGED"

}
