/*
 * Probes a UDP echo server for round-trip delay using two threads on one socket. The sender writes
 * its current epoch-millisecond time as text every intervalSecond seconds. The receiver parses
 * each echo, subtracts it from the arrival time and appends the result to delayList under its
 * lock. Every detectTimes probes the sender computes avg, stddev and lost and clears the list,
 * while min and max accumulate until initDelayData is called. Unlike a silent exit, a failure in
 * the sending loop here also stops the receiver by clearing isRunning.
 */
package com.ll.core.rule.utils.delay

import com.ll.core.protocol.tcpip.CommonMethods
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import kotlin.math.pow
import kotlin.math.sqrt

class ServerTestNormal(val serverIp:String,val port:Int,reportIntervalMinute:Int) {
    val TAG: String = "ServerTestNormal"
    val udpSocket = DatagramSocket(0)
    val remoteAddress = InetSocketAddress(
        CommonMethods.ipIntToInet4Address(CommonMethods.ipStringToInt(serverIp)),
        port
    )
    val byteBuffer = ByteBuffer.allocate(1000)
    val detectTimes = 10
    /**
     * Integer division fits ten probes into one report interval: 2 minutes gives 120 / 10 = 12
     * seconds, and 10 minutes gives 60.
     */
    var intervalSecond = reportIntervalMinute*60 / detectTimes

    /**
     * A high starting value, so the first measured delay replaces it.
     */
    var min = 2000
    var max = 0
    var avg = 0
    var lost = 0
    var stddev = 0 //标准差

    var delayList = mutableListOf<Int>()

    @Volatile
    var isRunning = false

    /**
     * Called with the delayList lock held, so the receiver cannot append halfway through. Example:
     * delays 40, 60 give avg 50, squared deviations summing 200, variance 100 and stddev 10; with
     * only 2 of 10 replies, lost is 80.
     */
    fun calculateData() {
        val size = delayList.size
        // No replies in this round: only the loss rate can be computed
        if (size > 0){
            avg = delayList.sum() / size
            var sum = 0.0
            for (i in 0 until size){
                sum += (delayList[i]-avg).toDouble().pow(2.0)
            }
            stddev = sqrt((sum / size)).toInt()
        }
        lost = (detectTimes - size) * 100 / detectTimes
    }

    /**
     * Only the running extremes are reset; avg, stddev and lost are left for the next
     * calculateData.
     */
    fun initDelayData() {
        min = 2000
        max = 0
    }

    fun receivePackage(socket: DatagramSocket, datagramPacket: DatagramPacket) {
        socket.receive(datagramPacket)
    }

    fun sendPackage(socket: DatagramSocket,datagramPacket: DatagramPacket){
        socket.send(datagramPacket)
    }

    fun start(){
        val byteArray = ByteBuffer.allocate(1000)
        val datagramPacket = DatagramPacket(byteArray.array(),byteArray.array().size)
        // Read by the receiver thread as the byte count to decode from each echo.
        var currentMessage = System.currentTimeMillis().toString().toByteArray()
        this.isRunning  = true
        Thread {
            try{
                var count = 0
                while (isRunning){
                    count++
                    if(count > detectTimes){
                        count = 1
                        synchronized(delayList) {
                            calculateData()
                            delayList.clear()
                        }
                    }
                    currentMessage = System.currentTimeMillis().toString().toByteArray()
                    val datagramPacket = DatagramPacket(currentMessage, 0, currentMessage.size)
                    datagramPacket.socketAddress = remoteAddress
                    try {
                        sendPackage(udpSocket, datagramPacket)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    val sleepMillis = intervalSecond.toLong()*1_000
                    Thread.sleep(sleepMillis)
                }
            }catch (e:Exception){
                // Clearing isRunning here also ends the receiver loop after its next receive
                // returns or throws.
                isRunning = false
                e.printStackTrace()
            }

        }.start()

        Thread {
            // Blocks directly on the socket; the echoed send timestamp gives the round-trip delay
            while (isRunning){
                try {
                    receivePackage(udpSocket,datagramPacket)

                    // The decoded length follows the latest probe; non-numeric content throws in
                    // toLong and the reply is skipped.
                    val receiveMessage  = String(datagramPacket.data,0,currentMessage.size)

                    val receiveTime = System.currentTimeMillis()
                    val sendTime = receiveMessage.toLong()
                    // Send and receive times both come from the local clock, so this is the full
                    // round trip in milliseconds.
                    val delay = (receiveTime - sendTime).toInt()
                    if(delay > max)
                        max = delay
                    if(delay < min)
                        min = delay
                    synchronized(delayList) {
                        delayList.add(delay)
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
        }.start()
    }

    /**
     * Closing the socket unblocks a pending receive with an exception; both loops then observe
     * isRunning false and end.
     */
    fun stop(){
        this.isRunning  = false
        udpSocket.close()
    }
}
