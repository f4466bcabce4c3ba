/*
 * Measures the lowest ping delay among a list of IP addresses in the background and publishes it
 * in lastDirectDelayMs. begin clears the value, then one coordinator thread starts one ping thread
 * per address, waits a fixed time and publishes the minimum. A generation counter ensures only the
 * result of the latest begin call is written.
 */
package com.callebex.util.ping

import com.stealthcopter.networktools.Ping
import com.stealthcopter.networktools.ping.PingResult
import java.util.concurrent.atomic.AtomicLong
import kotlin.concurrent.thread

object BeforePingIpsUtil {

    /**
     * Incremented by each begin; a coordinator whose captured value no longer matches drops its
     * result.
     */
    private val generation = AtomicLong()

    /** 最近一次 begin 所传 ip 中测得的最小延迟（毫秒）；无 3000 毫秒内的结果时为 -1。 */
    @JvmStatic
    @Volatile
    var lastDirectDelayMs: Int = -1
        private set

    fun begin(ipList: List<String>?) {
        val gen: Long
        synchronized(this) {
            lastDirectDelayMs = -1
            gen = generation.incrementAndGet()
        }
        ipList ?: return
        thread {
            val valuesLock = Any()
            // Starts at the 3000 ms timeout and replaces only on strictly smaller values, so
            // failed or unreachable pings (forced to 3000) never win; an empty list ends as -1.
            var minTime = 3000
            var minIp = ""
            ipList.forEach { ip ->
                thread {
                    val result = try {
                        Ping.onAddress(ip).setTimeOutMillis(3000).doPing()
                    } catch (e: Exception) {
                        PingResult(null).apply { timeTaken = 3000f }
                    }
                    if (!result.isReachable) {
                        result.timeTaken = 3000f
                    }
                    val cur = result.timeTaken.toInt()
                    synchronized(valuesLock) {
                        if (cur < minTime) {
                            minTime = cur
                            minIp = ip
                        }
                    }
                }
            }
            // Waits just past the ping timeout; pings finishing later are not counted.
            Thread.sleep(3000 + 100L)
            val (_, bestMs) = synchronized(valuesLock) { minIp to minTime }
            synchronized(this@BeforePingIpsUtil) {
                // 期间又调用过 begin 时丢弃本次结果
                if (generation.get() != gen) return@thread
                val best = bestMs
                lastDirectDelayMs = if (best in 0..2999) best else -1
            }
        }
    }
}
