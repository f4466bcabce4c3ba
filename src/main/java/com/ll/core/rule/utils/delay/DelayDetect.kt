/*
 * Measures delay and loss to two UDP endpoints side by side and reports them on a timer.
 * startUdpTest starts a ServerTest on the detect endpoint and, 200 ms later, a ServerTestNormal on
 * the compare endpoint. It then schedules a task that reports both testers' figures and resets
 * them. stopUdpTest ends the timer and both testers.
 */
package com.ll.core.rule.utils.delay

import com.ll.core.protocol.bean.detect.DetectConfigBean
import com.ll.core.protocol.bean.detect.DetectInfoBean
import com.app.core.protocol.proxy.ProxyConfig
import java.net.SocketException
import java.util.Timer
import java.util.TimerTask

class DelayDetect(val detectConfigBean: DetectConfigBean, val reportDetectInfo: (DetectInfoBean) -> Unit) {
    var timer: Timer? = null

    var serverTest: ServerTest? = null
    var serverTestNormal: ServerTestNormal? = null

    @Throws(InterruptedException::class, SocketException::class)
    fun startUdpTest() {
        // All four endpoint settings are required; an empty address or a zero port returns before
        // anything is started.
        if (detectConfigBean.detectIpAddress.isEmpty()) return
        if (detectConfigBean.detectIpPort == 0) return
        if (detectConfigBean.compareIpAddress.isEmpty()) return
        if (detectConfigBean.compareIpPort == 0) return

        val speedUpReportIntervalConfig =
            detectConfigBean.speedUpReportIntervalConfig

        serverTest = ServerTest(
            detectConfigBean.detectIpAddress,
            detectConfigBean.detectIpPort,
            speedUpReportIntervalConfig
        ).apply { start() }

        Thread.sleep(200)
        serverTestNormal = ServerTestNormal(
            detectConfigBean.compareIpAddress,
            detectConfigBean.compareIpPort,
            speedUpReportIntervalConfig
        ).apply { start() }
        timer = Timer()
        val task: TimerTask = object : TimerTask() {
            override fun run() {
                val detectInfoBean = DetectInfoBean()
                // Figures from the detect endpoint are filed as proxy values, and those from the
                // compare endpoint as direct values.
                serverTest?.let {
                    detectInfoBean.proxy_lag = it.avg
                    detectInfoBean.proxy_loss = it.lost
                }
                serverTestNormal?.let {
                    detectInfoBean.direct_lag = it.avg
                    detectInfoBean.direct_loss = it.lost
                }
                detectInfoBean.uid = ProxyConfig.getInstance().getUid()
                detectInfoBean.game_id = ProxyConfig.getInstance().getGameId().toString()
                detectInfoBean.client_ip =  ProxyConfig.getInstance().getAppIp()
                reportDetectInfo(detectInfoBean)
                // Resetting after each report makes every report cover only the interval just
                // ended.
                serverTest?.initDelayData()
                serverTestNormal?.initDelayData()
            }
        }
        // The interval is in minutes: with 2, the first report comes after 5000 + 120000 = 125000
        // ms and then every 120000 ms. It must be positive, since Timer.schedule rejects a period
        // of zero or less.
        timer?.schedule(task, 5000 + speedUpReportIntervalConfig.toLong() * 60 * 1000, speedUpReportIntervalConfig.toLong() * 60 * 1000)
    }


    fun stopUdpTest() {
        // Cancelling stops further reports but does not interrupt a report already running.
        timer?.cancel()
        serverTestNormal?.stop()
        serverTest?.stop()
    }
}
