package com.ll.core.rule.utils.delay

import com.stealthcopter.networktools.Ping
import com.stealthcopter.networktools.ping.PingResult

/**
 * Pings an address on the executor and passes the time in whole milliseconds to the callback.
 */
class PingTask(private val testIp: String, private val callback: UdpDetectUtils.Companion.Callback) : () -> Unit {
    override fun invoke() {
        var result = PingResult(null)
        try {
            result = Ping.onAddress(testIp).doPing()
            try {
                // An unreachable host, or any exception while pinging or reading the result,
                // reports 9000.
                if (!result.isReachable)
                    result.timeTaken = 9000f
            } catch (_: Exception) {
                result.timeTaken = 9000f
            }
        } catch (_: Exception) {
            result.timeTaken = 9000f
        }
        // ToInt truncates, so 12.7 ms is reported as 12.
        callback.onResult(result.timeTaken.toInt())
    }
}
