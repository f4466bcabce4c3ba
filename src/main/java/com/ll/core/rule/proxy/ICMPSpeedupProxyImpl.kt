/*
 * Builds speed-up protocol datagrams for ICMP traffic the same way as the DNS proxy, but per VNI.
 * The entry whose id equals vni_id is chosen, and the socket comes from the configured network
 * type. The 33-byte block carries upstream and downstream rates where the DNS layout has reserved
 * bytes. A 3000-byte buffer is filled with the header, the fields and the IP packet, and the
 * datagram spans the header's total length.
 */
package com.ll.core.rule.proxy

import com.app.core.protocol.proxy.IcmpSpeedupProxy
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
import java.nio.Buffer
import java.nio.ByteBuffer

class ICMPSpeedupProxyImpl(vpnServiceHelper: IVpnServiceHelper, private val networkType: Int = 0) : IcmpSpeedupProxy(vpnServiceHelper) {
    override fun createSocket(): DatagramSocket {
        return SocketFactoryUtil.createDatagramSocketFromNetworkType(networkType)
    }

    override fun prepareData(ipHeader: IPHeader, vni_id: Int): DatagramPacket {
        // find returns null when no entry has this id, which leads to the fallback address.
        val flowEntrance = RuleConfig.appOptimalEntranceExits.find { it.id == vni_id }
        val callebexPacket = CallebexPacket()
        // Holds IP packets of up to 2959 bytes after the 41 framing bytes.
        val buf = ByteBuffer.allocate(3000)
        val socketAddress = prepareData(ipHeader, callebexPacket, buf,flowEntrance)
        val packet = DatagramPacket(buf.array(), 0, callebexPacket.Header.tLength)
        packet.setSocketAddress(socketAddress)
        return packet
    }

    /**
     * 封装成加速协议数据包
     */
    private fun prepareData(
        ipHeader: IPHeader,
        callebexPacket: CallebexPacket,
        buf: ByteBuffer,
        optimal: OptimalEntranceExit?,
    ): InetSocketAddress {
        if (optimal == null) {
            return InetSocketAddress("", 0)
        }
        val entranceIP = optimal.entranceIP
        val entrancePort = optimal.entrancePort
        val atypes = optimal.exitCode
        val nat = optimal.exitNat
        val flowLevel = optimal.flow_level
        val vni_id = optimal.id
        val upSpeed = optimal.upstream
        val downSpeed = optimal.downstream
        val typeStm = atypes.split("-").toTypedArray()
        if (typeStm.size == 2) {
            val atype = typeStm[0].toInt()
            val stm = typeStm[1].toInt()
            val from = InetSocketAddress(
                CommonMethods.ipIntToInet4Address(CommonMethods.ipStringToInt(entranceIP)),
                entrancePort
            )
            callebexPacket.Header.type = 400
            val exitCode = CommonMethods.getExitInt(atype, stm)
            var exit = ByteArray(4)
            CommonMethods.writeReverseInt(exit, 0, exitCode)
            val upStream = ByteArray(2)
            val downStream = ByteArray(2)
            // toShort keeps only the low 16 bits, so rates above 65535 wrap; each rate takes 2
            // bytes, and together they fill the 4 bytes the DNS layout reserves.
            CommonMethods.writeReverseShort(upStream, 0, upSpeed.toShort())
            CommonMethods.writeReverseShort(downStream, 0, downSpeed.toShort())
            val tunnelConnectId = ByteArray(4)
            CommonMethods.writeReverseUnsignedInt(
                tunnelConnectId, 0, ProxyConfig.getInstance().getTunnelConnectId() + vni_id - 1
            )
            val flowLevelBytes = ByteArray(1)
            flowLevelBytes[0] = flowLevel.toByte()
            val natBytes = nat.toByteArray().copyOf(20)
            // The overhead is still 41 bytes: the field block sums 4+2+2+4+1+20 = 33, as in the
            // DNS layout.
            callebexPacket.Header.tLength = ipHeader.totalLength + 41
            callebexPacket.toBytes(buf)
            //exit
            buf.put(exit, 0, 4)
            buf.put(upStream, 0, 2)
            buf.put(downStream, 0, 2)
            buf.put(tunnelConnectId, 0, 4)
            buf.put(flowLevelBytes, 0, 1)
            buf.put(natBytes, 0, 20)
            buf.put(ipHeader.mData, 0, ipHeader.totalLength)
            (buf as Buffer).limit(callebexPacket.Header.tLength)
            return from
        } else {
            return InetSocketAddress("", 0)
        }
    }
}
