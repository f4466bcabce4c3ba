/*
 * Declares what the packet code needs from the VPN service: writing finished TCP, UDP or ICMP
 * packets back with a speedup flag, and protecting sockets.
 */
package com.ll.core.protocol.util

import android.annotation.SuppressLint
import com.ll.core.protocol.tcpip.ICMPHeader
import com.ll.core.protocol.tcpip.IPHeader
import com.ll.core.protocol.tcpip.TCPHeader
import com.ll.core.protocol.tcpip.UDPHeader
import java.net.DatagramSocket
import java.net.Socket

@SuppressLint("StaticFieldLeak")
interface IVpnServiceHelper {
    /**
     * Each send takes an already built IP header plus its transport header, passing isSpeedup
     * through for the implementation to act on.
     */
    fun sendTCPPacket(ipHeader: IPHeader, tcpHeader: TCPHeader, isSpeedup: Boolean)
    fun sendUDPPacket(ipHeader: IPHeader, udpHeader: UDPHeader, isSpeedup: Boolean)
    fun sendICMPPacket(ipHeader: IPHeader, icmpHeader: ICMPHeader, isSpeedup: Boolean)
    /**
     * Overloads cover stream and datagram sockets; both accept null and report a Boolean result.
     */
    fun protect(socket: Socket?): Boolean
    fun protect(socket: DatagramSocket?): Boolean
}
