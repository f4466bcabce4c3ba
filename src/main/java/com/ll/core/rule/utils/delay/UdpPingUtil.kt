/*
 * Measures UDP echo time by sending the current epoch milliseconds as decimal text and treating
 * the first datagram received on the same socket as the echo. One thread sends and another
 * receives, sharing the socket and the array variable. The receiver closes the socket when it
 * finishes, and the sender closes it only if sending fails.
 */
package com.ll.core.rule.utils.delay

import com.ll.core.protocol.tcpip.CommonMethods
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetSocketAddress
import java.nio.ByteBuffer

object UdpPingUtil {

    fun getTAG(): String {
        return TAG
    }

    fun doPing(serverIp: String, port: Int, callback: (Int) -> Unit) {
        // The socket is created on the caller's thread, so a failure here throws to the caller.
        val socket = DatagramSocket(0)
        // A lost echo ends the receive after 4 seconds, like the A and B probes.
        socket.soTimeout = 4000
        val server = InetSocketAddress(CommonMethods.ipIntToInet4Address(CommonMethods.ipStringToInt(serverIp)), port)
        val buffer = ByteBuffer.allocate(1000)
        val receivePacket = DatagramPacket(buffer.array(), buffer.array().size)
        var array: ByteArray = System.currentTimeMillis().toString().toByteArray()
        Thread {
            try {
                array = System.currentTimeMillis().toString().toByteArray()
                val sendPacket = DatagramPacket(array, 0, array.size)
                sendPacket.setSocketAddress(server)
                sendPackage(socket, sendPacket)
            } catch (e: Exception) {
                // Closing here makes the pending receive throw, so callback is never called.
                socket.close()
            }
        }.start()

        Thread {
            try {
                receivePackage(socket, receivePacket)
                // array.size sets how many leading bytes are parsed as the sent time. If that text
                // is not a number, toLong throws and callback is skipped.
                val str = String(receivePacket.data, 0, array.size)
                val currentTime = System.currentTimeMillis() - str.toLong()
                callback(currentTime.toInt())
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // On timeout or any failure the socket is closed without calling callback.
                socket.close()
            }
        }.start()
    }

    private val TAG: String = "AbcDelayDetectUdpPing"

    @Throws(IOException::class)
    fun receivePackage(socket: DatagramSocket, datagramPacket: DatagramPacket) {
        socket.receive(datagramPacket)
    }

    @Throws(IOException::class)
    fun sendPackage(socket: DatagramSocket, datagramPacket: DatagramPacket) {
        socket.send(datagramPacket)
    }
}
