/*
 * Ends a ping chain by storing the total delay, deriving the third hop's share and reporting the
 * entry.
 */
package com.ll.core.rule.utils.delay

import com.ll.core.rule.ReportClient
import kotlin.jvm.internal.Ref

class PingCallback(private val detect: AbcDelayDetect, private val entranceIp: Ref.ObjectRef<String>) :
    UdpDetectUtils.Companion.Callback {
    override fun onResult(time: Int) {
        val info = detect.abcDelayInfoMap[entranceIp.element] ?: return
        // A zero time counts as failure and stores fixed values of 9000 total and 3000 for c.
        if (time == 0) {
            info.delay_all = 9000
            info.delay_c = 3000
        } else {
            info.delay_all = time
            // C is what remains after the first two hops: a total of 120 with a = 30 and b = 40
            // gives c = 50.
            info.delay_c = info.delay_all - info.delay_a - info.delay_b
        }
        detect.abcDelayInfoMap[entranceIp.element] = info
        // Report errors are only printed, and nothing is retried.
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
