package com.ll.core.rule.utils

import com.blankj.utilcode.util.g_2

/**
 * Values are built from g_2.l() at load time, so none can be const.
 */
object Action {

    @JvmField
    val CLOSE_VPN = g_2.l() + ".CLOSE"

    @JvmField
    val TEST_SPEED = g_2.l() + ".TEST.SPEED"

    /***
     * VPN 上下行流量发生变化
     */
    @JvmField
    val UP_DOWN_TRAFFIC_CHANGED = "${g_2.l()}.SEND.RECEIVED.BYTES.CHANGED"

}
