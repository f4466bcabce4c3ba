/*
 * startTest checks the detect config, keeps one route per entrance IP, fixes flowLevel and
 * schedules a TimerTask. Each run calls testEntrance for every kept route, which stores a fresh
 * record under the entrance IP and starts the A ping, whose callbacks carry the chain on. The
 * timer thread and stopTest both write abcDelayInfoMap under a lock on the map itself.
 */
package com.ll.core.rule.utils.delay

import com.app.core.protocol.proxy.ProxyConfig
import com.ll.core.protocol.bean.detect.DetectConfigBean
import com.ll.core.protocol.util.IVpnServiceHelper
import com.ll.core.rule.bean.OptimalEntranceExit
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.jvm.internal.Ref

/**
 * The delay chain of each chosen entrance: A (to the entrance, type 100), B (entrance to exit, type
 * 300), then a UDP ping of the compare address (direct, delay_before) and of the detect address
 * (accelerated, delay_after); the last step reports the record. Runs 5 s after start, then every
 * report interval (minutes) of the detect config; nothing runs without both addresses and ports.
 */
class AbcDelayDetect(
    private val optimalEntranceExits: List<OptimalEntranceExit>,
    val detectConfigBean: DetectConfigBean
) {
    val TAG = "AbcDelayDetect"
    val executor: ExecutorService = Executors.newFixedThreadPool(4)
    /** Entrance IP to its record of the current round. */
    val abcDelayInfoMap: HashMap<String, AbcDelayInfo> = HashMap()
    /** The flow level the B probes carry: that of the main route (main_offset 1, else the first). */
    var flowLevel = 0
    private var timer: Timer? = null

    fun startTest(vpnService: IVpnServiceHelper) {
        // Returning here leaves timer null, so a later stopTest only shuts the pool and clears the
        // map.
        if (detectConfigBean.detectIpAddress.isEmpty() || detectConfigBean.detectIpPort == 0
            || detectConfigBean.compareIpAddress.isEmpty() || detectConfigBean.compareIpPort == 0
        ) return
        // distinctBy keeps the first route for each entrance IP: routes at X, X and Y give two
        // tests, with X's taken from its first route.
        val entrances = optimalEntranceExits.toList().distinctBy { it.entranceIP }
        if (entrances.isEmpty()) return
        // The main route is looked for only among the kept routes, so a main route whose entrance
        // IP repeats an earlier route's is not found; with no other match, entrances[0] gives the
        // level.
        flowLevel = (entrances.find { it.mainOffset == 1 } ?: entrances[0]).flow_level
        val task = object : TimerTask() {
            override fun run() {
                // Runs on the timer thread, one entrance after another, and each call ends once
                // its A ping has been handed to doPingA along with the pool.
                entrances.forEach { testEntrance(vpnService, it) }
            }
        }
        val intervalMinutes = detectConfigBean.speedUpReportIntervalConfig
        timer = Timer().apply {
            // intervalMinutes * 60 is still an Int until * 1000L widens it, so 5 gives 300,000 ms;
            // zero or less runs the task once, 5 s after start.
            if (intervalMinutes > 0) schedule(task, 5000, intervalMinutes * 60 * 1000L) else schedule(task, 5000)
        }
    }

    private fun testEntrance(vpnService: IVpnServiceHelper, entranceExit: OptimalEntranceExit) {
        val info = AbcDelayInfo(
            ip_in = ProxyConfig.getInstance().getAppIp(),
            ip_out = entranceExit.exitNat,
            ip_arrive = detectConfigBean.detectIpAddress,
            user_ip_info_country = detectConfigBean.user_ip_info_country,
            user_ip_info_province = detectConfigBean.user_ip_info_province,
            user_ip_info_city = detectConfigBean.user_ip_info_city,
            user_ip_info_provider = detectConfigBean.user_ip_info_provider,
            user_ip_info_line = detectConfigBean.user_ip_info_line,
            entrance_ip_info_country = entranceExit.ip_info_country,
            entrance_ip_info_province = entranceExit.ip_info_province,
            entrance_ip_info_city = entranceExit.ip_info_city,
            entrance_ip_info_provider = entranceExit.ip_info_provider,
            entrance_ip_info_line = entranceExit.ip_info_line,
            exit_ip_info_country = entranceExit.exit_ip_info_country,
            exit_ip_info_province = entranceExit.exit_ip_info_province,
            exit_ip_info_city = entranceExit.exit_ip_info_city,
            exit_ip_info_provider = entranceExit.exit_ip_info_provider,
            exit_ip_info_line = entranceExit.exit_ip_info_line,
            detectIpAddress = detectConfigBean.detectIpAddress,
            detectIpPort = detectConfigBean.detectIpPort,
            compareIpAddress = detectConfigBean.compareIpAddress,
            compareIpPort = detectConfigBean.compareIpPort,
            game_id = ProxyConfig.getInstance().getGameId().toString()
        )
        synchronized(abcDelayInfoMap) {
            // Each round replaces the previous round's record for this entrance IP.
            abcDelayInfoMap[entranceExit.entranceIP] = info
        }
        // Mutable holders for the entrance IP and the route, shared with the callbacks.
        val entranceIp = Ref.ObjectRef<String>().apply { element = entranceExit.entranceIP }
        val entranceExitRef = Ref.ObjectRef<OptimalEntranceExit>().apply { element = entranceExit }
        // Built last step first, since each callback is given the one that follows it: A leads to
        // B, B to the compare ping, and that to the proxy ping.
        val proxyCallback = UdpPingProxyCallback(this, entranceIp)
        val compareCallback = UdpPingCompareCallback(this, entranceIp, proxyCallback)
        val pingBCallback = PingBCallback(this, entranceIp, compareCallback)
        val pingACallback = PingACallback(this, entranceIp, vpnService, entranceExitRef, pingBCallback)
        UdpDetectUtils.doPingA(vpnService, executor, entranceExit.entranceIP, entranceExit.entrancePort, pingACallback)
    }

    fun stopTest() {
        timer?.cancel()
        timer = null
        // shutdownNow interrupts probes still running and refuses new tasks.
        executor.shutdownNow()
        synchronized(abcDelayInfoMap) {
            abcDelayInfoMap.clear()
        }
    }
}
