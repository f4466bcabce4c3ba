/*
 * Routes intercepted DNS, ICMP, TCP and UDP traffic to one speedup proxy per protocol and starts
 * or stops all four together. Each on...Received method passes its arguments unchanged to the
 * matching proxy, so the manager keeps no state beyond those four instances. Call start before
 * feeding packets and stop when done. Both calls walk the proxies in the order DNS, UDP, TCP,
 * ICMP.
 */
package com.ll.core.rule.proxy

import com.ll.core.protocol.dns.DnsPacket
import com.ll.core.protocol.tcpip.IPHeader
import com.ll.core.protocol.tcpip.TCPHeader
import com.ll.core.protocol.tcpip.UDPHeader
import com.ll.core.protocol.util.IVpnServiceHelper
import java.io.IOException

class SpeedupProxyManager @Throws(IOException::class)
constructor(vpnServiceHelper: IVpnServiceHelper) {

    /**
     * The DNS proxy takes only the helper, while the UDP, TCP and ICMP proxies are all built with
     * network type 0.
     */
    private val mDnsSpeedupProxy: com.ll.core.rule.proxy.DnsSpeedupProxyImpl = com.ll.core.rule.proxy.DnsSpeedupProxyImpl(vpnServiceHelper)
    private val mNormalUdpSpeedupProxy: com.ll.core.rule.proxy.UdpSpeedupProxyImpl = com.ll.core.rule.proxy.UdpSpeedupProxyImpl(vpnServiceHelper, 0)
    private val mNormalTcpSpeedupProxy: com.ll.core.rule.proxy.TcpSpeedupProxyThroughUdpImpl = com.ll.core.rule.proxy.TcpSpeedupProxyThroughUdpImpl(vpnServiceHelper, 0)
    private val mNormalIcmpSpeedupProxy: com.ll.core.rule.proxy.ICMPSpeedupProxyImpl = com.ll.core.rule.proxy.ICMPSpeedupProxyImpl(vpnServiceHelper, 0)

    fun onDnsSpeedupRequestReceived(ipHeader: IPHeader, udpHeader: UDPHeader, dnsPacket: DnsPacket, domain: String, dnsServer: String) {
        mDnsSpeedupProxy.onDnsSpeedupRequestReceived(ipHeader, udpHeader, dnsPacket, domain, dnsServer)
    }

    fun onSpeedupICMPRequestReceived(ipHeader: IPHeader, size: Int, vniId: Int) {
        mNormalIcmpSpeedupProxy.onSpeedupICMPRequestReceived(ipHeader, size, vniId)
    }

    fun onSpeedupTCPRequestReceived(ipHeader: IPHeader, tcpHeader: TCPHeader, size: Int, vniId: Int) {
        // TCP segments go to the proxy that wraps them for sending over a UDP socket, not over a
        // TCP connection.
        mNormalTcpSpeedupProxy.onSpeedupTCPRequestReceived(ipHeader, tcpHeader, size, vniId)
    }

    fun onSpeedupUDPRequestReceived(ipHeader: IPHeader, udpHeader: UDPHeader, size: Int, vniId: Int) {
        mNormalUdpSpeedupProxy.onSpeedupUDPRequestReceived(ipHeader, udpHeader, size, vniId)
    }

    fun start() {
        mDnsSpeedupProxy.start()
        mNormalUdpSpeedupProxy.start()
        mNormalTcpSpeedupProxy.start()
        mNormalIcmpSpeedupProxy.start()
    }

    fun stop() {
        mDnsSpeedupProxy.stop()
        mNormalUdpSpeedupProxy.stop()
        mNormalTcpSpeedupProxy.stop()
        mNormalIcmpSpeedupProxy.stop()
    }

}
