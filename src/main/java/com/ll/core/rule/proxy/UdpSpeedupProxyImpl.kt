/*
 * Tunnels an intercepted IP packet carrying UDP inside a type-400 CallebexPacket sent over a UDP
 * socket made for the configured network type. For each packet, prepareData picks an entrance/exit
 * entry by VNI id, falling back to the main-line node when the id is unknown. The private overload
 * then fills a 3000-byte buffer with the header, the exit code, the up and down stream values, the
 * speed id, the flow level, a 20-byte exit name and the raw IP bytes. The datagram holds only the
 * first tLength bytes and goes to the entry's entrance IP and port.
 */
package com.ll.core.rule.proxy

import com.app.core.protocol.proxy.BaseUdpSpeedupProxy
import com.app.core.protocol.proxy.ProxyConfig
import com.ll.core.protocol.tcpip.CommonMethods
import com.ll.core.protocol.tcpip.IPHeader
import com.ll.core.protocol.util.IVpnServiceHelper
import com.ll.core.rule.RuleConfig
import com.ll.core.rule.bean.CallebexPacket
import com.ll.core.rule.bean.OptimalEntranceExit
import com.ll.core.rule.utils.SocketFactoryUtil
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetSocketAddress
import java.nio.ByteBuffer

class UdpSpeedupProxyImpl @Throws(IOException::class) constructor(vpnServiceHelper: IVpnServiceHelper, private val networkType: Int = 0) : BaseUdpSpeedupProxy(vpnServiceHelper){

    /**
     * 实现类需要覆盖写这个方法
     */
    override fun createSocket(): DatagramSocket {
        return SocketFactoryUtil.createDatagramSocketFromNetworkType(networkType)
    }

    override fun prepareData(ipHeader: IPHeader, vni_id: Int): DatagramPacket {
        // A vni_id of -1 picks the first entry whose mainOffset is 1. Any other id must equal an
        // entry's id, and find returns null when nothing matches.
        var entranceExit = RuleConfig.appOptimalEntranceExits.find {
            // 如果VNI没有获取到，则使用主线offset为1的节点
            if (vni_id != -1) {
                it.id == vni_id
            } else {
                it.mainOffset == 1
            }
        }
        val callebexPacket = CallebexPacket()
        // A packet whose totalLength is over 2959 overflows this buffer, and the put of the IP
        // bytes throws BufferOverflowException.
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
        // No entry means buf stays unwritten and a placeholder address with port 0 comes back.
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
        // Only a two-part code such as "1-3" is used (natType 1, level 3); other shapes return the
        // port-0 placeholder, and a non-numeric part throws NumberFormatException.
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
            // toShort keeps the low 16 bits, so an upstream of 70000 would be sent as 4464.
            CommonMethods.writeReverseShort(upForward, 0, upStream.toShort())
            CommonMethods.writeReverseShort(downForward, 0, downStream.toShort())
            val speedUdpId = ByteArray(4)
            CommonMethods.writeReverseUnsignedInt(speedUdpId, 0, ProxyConfig.getInstance().speedIdBase() + id - 1)
            // toByte keeps only the low 8 bits of flow_level.
            val levelBuf = byteArrayOf(flowLevel.toByte())
            val nameBuf = exitNat.toByteArray().copyOf(20)
            callebexPacket.Header.type = 400
            // A 28-byte IP packet gives a tLength of 69; the IP bytes start after the header and
            // the 33 bytes of fields put below.
            callebexPacket.Header.tLength = ipHeader.totalLength + 41
            callebexPacket.toBytes(buf)
            buf.put(exitBuf, 0, 4)
            buf.put(upForward, 0, 2)
            buf.put(downForward, 0, 2)
            buf.put(speedUdpId, 0, 4)
            buf.put(levelBuf, 0, 1)
            buf.put(nameBuf, 0, 20)
            buf.put(ipHeader.mData, 0, ipHeader.totalLength)
            // The limit ends the buffer at tLength, the same length the returned DatagramPacket
            // uses.
            buf.limit(callebexPacket.Header.tLength)
            return socketAddress
        }
        return InetSocketAddress("", 0)
    }
}
