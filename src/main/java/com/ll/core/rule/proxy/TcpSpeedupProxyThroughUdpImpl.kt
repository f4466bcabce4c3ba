/*
 * Tunnels an intercepted IP packet carrying TCP inside a type-400 CallebexPacket sent over UDP.
 * The base class gets its socket from createSocket and each outgoing datagram from prepareData.
 * The public prepareData finds the entrance/exit entry for the VNI id. The private overload then
 * writes the header, a 33-byte block of routing fields and the raw IP bytes into a 3000-byte
 * buffer, and returns the entrance address the datagram is sent to.
 */
package com.ll.core.rule.proxy

import com.app.core.protocol.proxy.BaseTcpSpeedupProxy
import com.app.core.protocol.proxy.ProxyConfig
import com.ll.core.protocol.tcpip.CommonMethods
import com.ll.core.protocol.tcpip.IPHeader
import com.ll.core.protocol.util.IVpnServiceHelper
import com.ll.core.rule.RuleConfig
import com.ll.core.rule.bean.CallebexPacket
import com.ll.core.rule.bean.OptimalEntranceExit
import com.ll.core.rule.utils.SocketFactoryUtil
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetSocketAddress
import java.nio.ByteBuffer

/**
 * Wraps an intercepted TCP/IP packet in a CallebexPacket of type 400 and sends it over UDP to the
 * entrance picked by VNI id.
 */
class TcpSpeedupProxyThroughUdpImpl(vpnServiceHelper: IVpnServiceHelper, private val networkType: Int = 0) : BaseTcpSpeedupProxy(vpnServiceHelper) {

    /**
     * 实现类需要覆盖写这个方法
     */
    override fun createSocket(): DatagramSocket {
        return SocketFactoryUtil.createDatagramSocketFromNetworkType(networkType)
    }

    override fun prepareData(ipHeader: IPHeader, vni_id: Int): DatagramPacket {
        // Takes the first entry whose id equals vni_id; there is no fallback, so an id with no
        // matching entry gives null.
        var entranceExit = RuleConfig.appOptimalEntranceExits.find {
             it.id == vni_id
        }
        val callebexPacket = CallebexPacket()
        // Once the data passes 3000 bytes, ByteBuffer.put throws BufferOverflowException, which
        // happens when the IP packet's totalLength is over 2959.
        val buf = ByteBuffer.allocate(3000)
        val socketAddress = prepareData(ipHeader, callebexPacket, buf, entranceExit)
        return DatagramPacket(buf.array(), 0, callebexPacket.Header.tLength).apply {
            setSocketAddress(socketAddress)
        }
    }

    /**
     * 加速包准备头包
     */
    private fun prepareData(ipHeader: IPHeader, callebexPacket: CallebexPacket, buf: ByteBuffer, entranceExit: OptimalEntranceExit?): InetSocketAddress {
        // When there is no entry, nothing is written to buf and a placeholder address with port 0
        // is returned.
        if (entranceExit == null) {
            return InetSocketAddress("", 0)
        }
        val entranceIP = entranceExit.entranceIP
        val port = entranceExit.entrancePort
        val exitCode = entranceExit.exitCode
        val exitNat = entranceExit.exitNat
        val flowLevel = entranceExit.flow_level
        val id = entranceExit.id
        val upStream = entranceExit.upstream
        val downStream = entranceExit.downstream
        // exitCode must be exactly two dash-separated integers: "2-5" gives natType 2 and level 5.
        // Any other shape falls through to the port-0 placeholder, and a non-numeric part makes
        // toInt throw NumberFormatException.
        val split = exitCode.split("-").toTypedArray()
        if (split.size == 2) {
            val natType = split[0].toInt()
            val level = split[1].toInt()
            val socketAddress = InetSocketAddress(CommonMethods.ipIntToInet4Address(CommonMethods.ipStringToInt(entranceIP)), port)
            val exit = CommonMethods.getExitInt(natType, level)
            val exitBuf = ByteArray(4)
            CommonMethods.writeReverseInt(exitBuf, 0, exit)
            val upForward = ByteArray(2)
            val downForward = ByteArray(2)
            CommonMethods.writeReverseShort(upForward, 0, upStream.toShort())
            CommonMethods.writeReverseShort(downForward, 0, downStream.toShort())
            val speedUdpId = ByteArray(4)
            // With a speedIdBase of 1000 and entry id 3, the value written is 1002.
            CommonMethods.writeReverseUnsignedInt(speedUdpId, 0, ProxyConfig.getInstance().speedIdBase() + id - 1)
            val levelBuf = byteArrayOf(flowLevel.toByte())
            // copyOf pads a shorter UTF-8 name with zero bytes and cuts a longer one, so this
            // field is always 20 bytes.
            val nameBuf = exitNat.toByteArray().copyOf(20)
            callebexPacket.Header.type = 400
            // A 60-byte IP packet gives a tLength of 101; the six fields put below make up 33 of
            // the 41 extra bytes.
            callebexPacket.Header.tLength = ipHeader.totalLength + 41
            callebexPacket.toBytes(buf)
            buf.put(exitBuf, 0, 4)
            buf.put(upForward, 0, 2)
            buf.put(downForward, 0, 2)
            buf.put(speedUdpId, 0, 4)
            buf.put(levelBuf, 0, 1)
            buf.put(nameBuf, 0, 20)
            buf.put(ipHeader.mData, 0, ipHeader.totalLength)
            buf.limit(callebexPacket.Header.tLength)
            return socketAddress
        }
        return InetSocketAddress("", 0)

    }
}
