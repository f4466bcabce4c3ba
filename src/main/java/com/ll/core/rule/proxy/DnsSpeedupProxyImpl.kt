/*
 * Wraps a DNS IP packet in the speed-up protocol and aims it at the optimal entrance server. The
 * public prepareData takes the first optimal entrance/exit entry and passes it, with a fresh
 * CallebexPacket and a 2000-byte buffer, to the private prepareData. That method writes the
 * header, then a 33-byte block of exit code, reserved bytes, tunnel connection id, flow level and
 * NAT name, then the IP packet, and returns the entrance address. The datagram is then cut from
 * the buffer's backing array at the header's total length.
 */
package com.ll.core.rule.proxy

import com.app.core.protocol.proxy.DnsSpeedupProxy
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
import java.nio.Buffer
import java.nio.ByteBuffer

class DnsSpeedupProxyImpl @Throws(IOException::class) constructor(vpnServiceHelper: IVpnServiceHelper) : DnsSpeedupProxy(vpnServiceHelper){
    override fun createSocket(): DatagramSocket {
        return SocketFactoryUtil.createNormalDatagramSocket()
    }

    override fun prepareData(ipHeader: IPHeader): DatagramPacket {
        // Always uses the first entry in the shared optimal list, with no matching by id.
        val flowEntrance = RuleConfig.appOptimalEntranceExits[0]
        val callebexPacket = CallebexPacket()
        // Fits IP packets of up to 1959 bytes, since 41 bytes of framing come before them.
        val buf = ByteBuffer.allocate(2000)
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
        // Without an entry, nothing is written to buf and an address with an empty host and port 0
        // comes back.
        if (optimal == null) {
            return InetSocketAddress("", 0)
        }
        val entranceIP = optimal.entranceIP
        val entrancePort = optimal.entrancePort
        val atypes = optimal.exitCode
        val nat = optimal.exitNat
        val flowLevel = optimal.flow_level
        // exitCode must be two numbers joined by a dash, e.g. "3-1" gives atype 3 and stm 1; any
        // other part count takes the fallback address, and non-numeric parts make toInt throw.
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
            val reserved = ByteArray(4)
            val tunnelConnectId = ByteArray(4)
            CommonMethods.writeReverseUnsignedInt(
                tunnelConnectId, 0, ProxyConfig.getInstance().getTunnelConnectId()
            )
            val flowLevelBytes = ByteArray(1)
            flowLevelBytes[0] = flowLevel.toByte()
            val natBytes = nat.toByteArray().copyOf(20)
            // 41 covers the CallebexPacket header plus 33 bytes: exit 4, reserved 4, tunnel id 4,
            // flow level 1, NAT 20. A 60-byte IP packet gives 101.
            callebexPacket.Header.tLength = ipHeader.totalLength + 41
            callebexPacket.toBytes(buf)
            //exit
            buf.put(exit, 0, 4)
            buf.put(reserved, 0, 4)
            buf.put(tunnelConnectId, 0, 4)
            buf.put(flowLevelBytes, 0, 1)
            // The NAT field is 20 bytes: a shorter name is zero-padded, a longer one cut.
            buf.put(natBytes, 0, 20)
            buf.put(ipHeader.mData, 0, ipHeader.totalLength)
            (buf as Buffer).limit(callebexPacket.Header.tLength)
            return from
        } else {
            return InetSocketAddress("", 0)
        }
    }
}
