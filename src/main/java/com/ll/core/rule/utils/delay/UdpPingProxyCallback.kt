/*
 * Final step of the UDP chain: it stores the detect endpoint's ping time as delay_after and
 * reports the whole entry through ReportClient.
 */
package com.ll.core.rule.utils.delay

import com.ll.core.rule.ReportClient
import kotlin.jvm.internal.Ref

class UdpPingProxyCallback(
    private val detect: AbcDelayDetect,
    private val entranceIp: Ref.ObjectRef<String>
) : (Int) -> Unit {
    override fun invoke(time: Int) {
        // Entrances removed from the map while the pings ran are neither updated nor reported.
        val info = detect.abcDelayInfoMap[entranceIp.element] ?: return
        info.delay_after = time
        detect.abcDelayInfoMap[entranceIp.element] = info
        // A failed report is only printed, and success falls through to the base callback.
        ReportClient.reportDelay(info, object : ReportClient.ReportCallback() {
            override fun onError(ex: Throwable, isOnCallback: Boolean) {
                ex.printStackTrace()
            }

            override fun onSuccess(result: String) {
                super.onSuccess(result)
            }
        })
    }

}
