/*
 * Stores the compare endpoint's UDP ping time as delay_before. It then pings the detect endpoint,
 * whose result UdpPingProxyCallback stores as delay_after.
 */
package com.ll.core.rule.utils.delay

import kotlin.jvm.internal.Ref

class UdpPingCompareCallback(
    private val detect: AbcDelayDetect,
    private val entranceIp: Ref.ObjectRef<String>,
    private val udpPingProxyCallback: UdpPingProxyCallback
) : (Int) -> Unit {
    override fun invoke(time: Int) {
        val info = detect.abcDelayInfoMap[entranceIp.element] ?: return//过滤掉不在检测列表中的数据
        info.delay_before = time
        detect.abcDelayInfoMap[entranceIp.element] = info
        UdpPingUtil.doPing(
            detect.detectConfigBean.detectIpAddress,
            detect.detectConfigBean.detectIpPort,
            udpPingProxyCallback
        )
    }

}
