/*
 * Stores the first hop's delay and starts the second hop. The entrance IP and the entrance/exit
 * pair are read from their Ref holders when the result arrives, not when the callback is built.
 * The result is stored as delay_a, and then doPingB is run with PingBCallback.
 */
package com.ll.core.rule.utils.delay

import com.ll.core.protocol.util.IVpnServiceHelper
import com.ll.core.rule.bean.OptimalEntranceExit
import kotlin.jvm.internal.Ref

class PingACallback(
    private val detect: AbcDelayDetect,
    private val entranceIp: Ref.ObjectRef<String>,
    private val vpnService: IVpnServiceHelper,
    private val entranceExit: Ref.ObjectRef<OptimalEntranceExit>,
    private val pingBCallback: PingBCallback
) : UdpDetectUtils.Companion.Callback {
    override fun onResult(time: Int) {
        // A result for an entrance no longer in abcDelayInfoMap is dropped, which also stops the
        // chain.
        val info = detect.abcDelayInfoMap[entranceIp.element] ?: return
        info.delay_a = time
        detect.abcDelayInfoMap[entranceIp.element] = info
        UdpDetectUtils.doPingB(
            vpnService,
            detect.executor,
            entranceIp.element,
            entranceExit.element.entrancePort,
            entranceExit.element.exitCode,
            entranceExit.element.exitNat,
            detect.flowLevel,
            pingBCallback
        )
    }
}
