/*
 * Measures delay to an entrance address over UDP. Each probe opens its own socket, sends one
 * CallebexPacket frame, waits for one reply and then reports a number through Callback. doPingA
 * reports the locally timed round trip. doPingB sends a SnifferBean as JSON and reports the
 * reply's "delay" field divided by 1000. Both run on the caller's executor and return at once, so
 * results arrive on an executor thread. Both share the same receive layout: a 500-byte array whose
 * payload area starts at offset 28.
 */
package com.ll.core.rule.utils.delay

import com.alibaba.fastjson.JSON
import com.app.core.protocol.proxy.ProxyConfig
import com.ll.core.protocol.tcpip.CommonMethods
import com.ll.core.protocol.tcpip.IPHeader
import com.ll.core.protocol.util.IVpnServiceHelper
import com.ll.core.rule.bean.CallebexPacket
import com.ll.core.rule.bean.SnifferBean
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.util.concurrent.ExecutorService

/**
 * Two UDP delay probes to an entrance address. Each runs on the given executor and reports a delay
 * through Callback, or 3000 when an exception is caught or the reply is not a success.
 */
class UdpDetectUtils {
    companion object {
        const val TAG = "UdpDetectUtils"
        fun doPingA(
            vpnservice: IVpnServiceHelper,
            executor: ExecutorService,
            entranceIp: String,
            entrancePort: Int,
            callback: Callback
        ) {
            // The socket is created, used and closed inside this task, so nothing is shared
            // between concurrent probes.
            executor.execute(Runnable {
                var socket: DatagramSocket? = null
                try {
                    socket = DatagramSocket(0)
                    // With the 4000 ms timeout, a lost reply makes receive throw, and the outer
                    // catch turns that into 3000.
                    socket!!.soTimeout = 4000
                    val server =
                        InetSocketAddress(CommonMethods.ipIntToInet4Address(CommonMethods.ipStringToInt(entranceIp)), entrancePort)
                    val packet = CallebexPacket()
                    packet.Header.type = 100
                    packet.data = "{\"token\":\"wwwyyy\"}"
                    // tLength is the whole frame size: the payload's character count plus
                    // HEADER_SIZE. For this literal that is 18 + HEADER_SIZE. Only that many bytes
                    // of the 500-byte array are sent.
                    packet.Header.tLength = "{\"token\":\"wwwyyy\"}".length + CallebexPacket.HEADER_SIZE
                    val buffer: ByteBuffer = ByteBuffer.allocate(500)
                    packet.toBytes(buffer)
                    buffer.limit(packet.Header.tLength)
                    val sendPacket = DatagramPacket(buffer.array(), 0, packet.Header.tLength)
                    sendPacket.socketAddress = server
                    vpnservice.protect(socket)
                    socket.send(sendPacket)
                    // The clock starts after send returns, so the result measures only the wait
                    // for the reply.
                    val start = System.currentTimeMillis()
                    val buffer_array = ByteArray(500)
                    var ipHeader = IPHeader(buffer_array, 0)
                    ipHeader.Default()
                    // the payload starts after the 20-byte IP and 8-byte UDP headers
                    var receivebuffer: ByteBuffer? = ByteBuffer.wrap(buffer_array)
                    receivebuffer!!.position(28)
                    // The slice shares buffer_array, so its index 0 is buffer_array[28], where
                    // receivePacket writes the datagram.
                    receivebuffer = receivebuffer.slice()
                    // 472 is the room left after offset 28 in the 500-byte array.
                    var receivePacket = DatagramPacket(buffer_array, 28, 472)
                    receivePacket.setLength(472)
                    socket.receive(receivePacket)
                    // clear resets the slice to position 0, then limit trims it to the bytes
                    // received. For example, a 60-byte reply gives fromBytes the window
                    // buffer_array[28..88).
                    receivebuffer!!.clear()
                    receivebuffer.limit(receivePacket.getLength())
                    try {
                        val result = CallebexPacket.fromBytes(receivebuffer)
                        // Only a type 101 reply whose JSON has code 0 counts as success. A null
                        // result, another type or another code falls through to 3000.
                        if (result != null && result.Header.type == 101) {
                            val msg: String = result.data
                            val json = JSON.parseObject(msg)
                            if (json.getIntValue("code") == 0) {
                                val end = System.currentTimeMillis()
                                callback.onResult((end - start).toInt())
                                // This return skips the 3000 fallback below.
                                return@Runnable
                            }
                        }
                        callback.onResult(3000)
                    } catch (e: Exception) {
                        e.printStackTrace(System.err)
                        callback.onResult(3000)
                    }
                } catch (e: Exception) {
                    e.printStackTrace(System.err)
                    callback.onResult(3000)
                } finally {
                    // The socket is closed on every path, including a receive timeout.
                    socket?.close()
                }
            })
        }

        fun doPingB(
            vpnservice: IVpnServiceHelper,
            executor: ExecutorService,
            entranceIp: String,
            entrancePort: Int,
            exitCode: String,
            exitNat: String,
            flowLevel: Int,
            callback: Callback
        ) {
            executor.execute(Runnable {
                var socket: DatagramSocket? = null
                try {
                    socket = DatagramSocket(0)
                    socket!!.soTimeout = 4000
                    val server =
                        InetSocketAddress(CommonMethods.ipIntToInet4Address(CommonMethods.ipStringToInt(entranceIp)), entrancePort)
                    val packet = CallebexPacket()
                    packet.Header.type = 300
                    // exit and exit_ip stay 0 unless exitCode splits into exactly two integer
                    // parts. "12-3" gives 12 and 3, and so does "12-3-", because trailing empty
                    // parts are dropped. "12" leaves both 0, and "12-x" sets exit to 12 before
                    // toInt throws, leaving exit_ip 0.
                    var exit = 0
                    var exit_ip = 0
                    try {
                        val exitCodeParts: Array<String> =
                            exitCode.split("-".toRegex()).dropLastWhile({ it.isEmpty() }).toTypedArray()
                        if (exitCodeParts.size == 2) {
                            exit = exitCodeParts.get(0).toInt()
                            exit_ip = exitCodeParts.get(1).toInt()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // The two parsed numbers are merged into the single exit value placed in the
                    // bean.
                    exit = CommonMethods.getExitInt(exit, exit_ip)
                    val bean = SnifferBean()
                    bean.setFlow_id(ProxyConfig.getInstance().getFlowId())
                    bean.setFlow_level(flowLevel)
                    bean.setExit(exit)
                    bean.setNat_ip(exitNat)
                    bean.setTarget_ip(entranceIp)
                    val beanJson: String = JSON.toJSONString(bean)
                    packet.data = beanJson
                    packet.Header.tLength = beanJson.length + CallebexPacket.HEADER_SIZE
                    val buffer: ByteBuffer = ByteBuffer.allocate(500)
                    packet.toBytes(buffer)
                    buffer.limit(packet.Header.tLength)
                    val sendPacket = DatagramPacket(buffer.array(), 0, packet.Header.tLength)
                    sendPacket.setSocketAddress(server)
                    vpnservice.protect(socket)
                    socket.send(sendPacket)
                    // No start time is taken here; the delay comes from the reply's JSON instead.
                    val buffer_array = ByteArray(500)
                    var ipHeader = IPHeader(buffer_array, 0)
                    ipHeader.Default()
                    // the payload starts after the 20-byte IP and 8-byte UDP headers
                    var receivebuffer: ByteBuffer? = ByteBuffer.wrap(buffer_array)
                    receivebuffer!!.position(28)
                    receivebuffer = receivebuffer.slice()
                    var receivePacket = DatagramPacket(buffer_array, 28, 472)
                    receivePacket.setLength(472)
                    socket.receive(receivePacket)
                    receivebuffer!!.clear()
                    receivebuffer.limit(receivePacket.getLength())
                    try {
                        val result = CallebexPacket.fromBytes(receivebuffer)
                        // Success requires a type 301 reply with code 0.
                        if (result != null && result.Header.type == 301) {
                            val msg: String = result.data
                            val json = JSON.parseObject(msg)
                            if (json.getIntValue("code") == 0) {
                                // fastjson's getLongValue gives 0 when "delay" is missing. Integer
                                // division truncates, so 45678 reports 45.
                                var end = json.getLongValue("delay")
                                callback.onResult((end / 1000).toInt())
                                return@Runnable
                            }
                        }
                        callback.onResult(3000)
                    } catch (e: Exception) {
                        e.printStackTrace(System.err)
                        callback.onResult(3000)
                    }
                } catch (e: Exception) {
                    e.printStackTrace(System.err)
                    callback.onResult(3000)
                } finally {
                    socket?.close()
                }
            })
        }

        /**
         * time is the measured delay, or 3000 as the fallback on a caught exception or a non-success reply.
         */
        interface Callback {
            fun onResult(time: Int)
        }
    }
}
