/*
 * Records the second hop's delay as delay_b, then starts a UDP ping to the compare endpoint whose
 * result goes to UdpPingCompareCallback.
 */
package com.ll.core.rule.utils.delay

import kotlin.jvm.internal.Ref

class PingBCallback(
    private val detect: AbcDelayDetect,
    private val entranceIp: Ref.ObjectRef<String>,
    private val udpPingCompareCallback: UdpPingCompareCallback
) : UdpDetectUtils.Companion.Callback {
    override fun onResult(time: Int) {
        // A result for an entrance missing from the map is dropped, and the chain stops here.
        val info = detect.abcDelayInfoMap[entranceIp.element] ?: return
        info.delay_b = time
        detect.abcDelayInfoMap[entranceIp.element] = info
        UdpPingUtil.doPing(
            detect.detectConfigBean.compareIpAddress,
            detect.detectConfigBean.compareIpPort,
            udpPingCompareCallback
        )
    }
}
