/*
 * Converts sing-box metrics into the app's bean types: traffic totals into
 * SendReceivedByteInfoBean and an EntranceLatency into SpeedTestResultBean. unavailableDelay is
 * the fallback whenever no usable latency exists.
 */
package com.callebex.gameaccelerater.core.singbox

import com.ll.core.rule.bean.SendReceivedByteInfoBean
import com.ll.core.rule.bean.SpeedTestResultBean
import kotlin.math.roundToInt

object SingBoxMetricMapper {
    /**
     * Only the cumulative totals are mapped. sing-box reports no TCP/UDP split, so those are zero.
     */
    fun traffic(
        uplinkTotal: Long,
        downlinkTotal: Long,
    ): SendReceivedByteInfoBean =
        SendReceivedByteInfoBean(
            sendBytes = uplinkTotal,
            sendTcpBytes = 0L,
            sendUdpBytes = 0L,
            receivedBytes = downlinkTotal,
            receivedTcpBytes = 0L,
            receivedUdpBytes = 0L,
        )

    fun displayDelay(
        latency: EntranceLatency?,
    ): SpeedTestResultBean {
        // Rejects a null latency, a negative delay, and a loss rate that is NaN, infinite or
        // outside 0–100. For example, a lossRate of 120.0 gives the unavailable result.
        if (latency == null || latency.averageDelay < 0 ||
            latency.lossRate.isInfinite() || latency.lossRate.isNaN() ||
            latency.lossRate !in 0.0..100.0
        ) {
            return unavailableDelay()
        }
        val delay = latency.averageDelay.toLong()
        // The same delay fills two fields. The loss rate is rounded and then clamped, so 12.6 is
        // sent as 13.
        return SpeedTestResultBean(
            -1L,
            delay,
            latency.lossRate.roundToInt().coerceIn(0, 100),
            delay,
            0L,
            true,
        )
    }

    fun unavailableDelay(): SpeedTestResultBean =
        SpeedTestResultBean(
            isShowDelay = false,
        )
}
