/*
 * Reports speed results for one fixed entrance and exit pair. First it sends a success built from
 * the stored A and B delays. Then, every 2 s, it probes the entrance for a fresh A delay, keeps
 * the stored B delay, and reports the ping, total and loss rate derived from them. stopTest
 * cancels the whole MainScope, so a later startTest on the same instance will not run its loop.
 */
package com.ll.core.rule.sniffer

import com.ll.core.protocol.util.IVpnServiceHelper
import com.ll.core.rule.bean.OptimalEntranceExit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.random.Random

class TestSpeedEffectUtil(
    private val vpnServiceHelper: IVpnServiceHelper,
    /** 强制的入口出口地址，优先使用该入口 */
    private val optimalEntranceExit: OptimalEntranceExit,
    /**测速结果的回调 */
    private val onTestResultListener: ((pingDelay: Long, totalDelay: Long, nLossRate: Int, aPartDelay: Long, bPartDelay: Long, testSuccess: Boolean) -> Unit)? = null
) : CoroutineScope by MainScope() {
    private val TAG = "TestSpeedEffectUtil"

    /**
     * 开始测速
     */
    fun startTest() {
        launch {
            // Ping is A×2 + B×1.2 + a random 5–9; for example, A=50 and B=100 give 100+120+7 = 227
            // ms.
            var pingDelay = (optimalEntranceExit.aPartDelay * 2 +  optimalEntranceExit.bPartDelay * 1.2 + Random.nextInt(5, 10)).toLong()
            onTestResultListener?.invoke(pingDelay, optimalEntranceExit.aPartDelay + optimalEntranceExit.bPartDelay, 0, optimalEntranceExit.aPartDelay, optimalEntranceExit.bPartDelay, true)
            var timeoutNum = 0//延迟3000ms 的次数（累计）
            var probeCount = 0//总测速次数
            var consecutiveTimeoutCount = 0//连续延迟3000ms 的次数
            while (isActive) {
                probeCount++
                val delayResult = NewEntranceExitSniffer.testAPartDelay(optimalEntranceExit.entranceIP, optimalEntranceExit.entrancePort, vpnServiceHelper)
                // A result of exactly 3000 ms counts as a timeout, adding to both the total and
                // the consecutive count; any other value resets the consecutive count.
                if (delayResult.first == 3000.toLong()) {
                    timeoutNum++
                    consecutiveTimeoutCount++
                } else {
                    consecutiveTimeoutCount = 0
                }
                val aPartDelay = delayResult.first
                val bPartDelay = optimalEntranceExit.bPartDelay
                val pingDelay = (aPartDelay * 2 + bPartDelay * 1.2 + Random.nextInt(5, 10)).toLong()
                val totalDelay = aPartDelay + bPartDelay
                // Integer percent is reported only from the fourth probe on; for example, 1
                // timeout in 4 probes gives 25, and fewer probes give 0.
                val nLossRate =
                    if (probeCount >= 4) timeoutNum * 100 / probeCount else 0
                //当前只有一次3000 ---就是断开
                if ((consecutiveTimeoutCount == 1 && probeCount == 1) || consecutiveTimeoutCount >= 5 || optimalEntranceExit.bPartDelay >= 2000) {
                    onTestResultListener?.invoke(pingDelay, totalDelay, nLossRate, aPartDelay, optimalEntranceExit.bPartDelay, false)
                } else {
                    // Isolated timeouts below the failure threshold send no report.
                    if (aPartDelay != 3000.toLong()) {//获取不到到a部分的耗时--过滤
                        onTestResultListener?.invoke(pingDelay, totalDelay, nLossRate, aPartDelay, optimalEntranceExit.bPartDelay,
                            true)
                    }

                }
                // This suspends between probes and is where cancellation from stopTest ends the
                // loop.
                delay(2000)
            }
        }
    }

    fun stopTest() {
        cancel()
    }
}
