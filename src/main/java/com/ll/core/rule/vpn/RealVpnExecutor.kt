/*
 * Reads raw IP packets from the VPN tunnel into one reused buffer and sorts them by protocol. Each
 * TCP, UDP or DNS flow goes either to a local "normal" proxy or to the speedup proxy manager,
 * tagged with a rule id. Routing comes from a Rule parsed from JSON: a DNS domain list, a
 * destination blacklist, a blacklist of IP-library area ids and an ordered vniList whitelist.
 * Flows sent to speedup are recorded in companion-object maps keyed by destination IP and port, so
 * later packets of that flow skip the rule checks. Proxies call back through the IVpnServiceHelper
 * methods to write replies to the tunnel and count bytes. start launches the read loop with a
 * periodic heartbeat, and the loop's end releases the proxies and clears the maps.
 */
package com.ll.core.rule.vpn

import android.util.LongSparseArray
import android.util.SparseIntArray
import com.alibaba.fastjson.JSON
import com.ll.core.protocol.dns.DnsPacket
import com.ll.core.protocol.nat.NatSessionManager
import com.app.core.protocol.proxy.DnsProxy
import com.app.core.protocol.proxy.DnsSpeedupProxy
import com.app.core.protocol.proxy.ProxyConfig
import com.app.core.protocol.proxy.TcpProxyServer
import com.app.core.protocol.proxy.UdpProxy
import com.ll.core.protocol.tcpip.CommonMethods
import com.ll.core.protocol.tcpip.ICMPHeader
import com.ll.core.protocol.tcpip.IPHeader
import com.ll.core.protocol.tcpip.TCPHeader
import com.ll.core.protocol.tcpip.UDPHeader
import com.ll.core.protocol.util.DomainUtils
import com.ll.core.protocol.util.IVpnServiceHelper
import com.ll.core.rule.RuleConfig
import com.ll.core.rule.bean.Dest
import com.ll.core.rule.bean.Rule
import com.ll.core.rule.bean.SendReceivedByteInfoBean
import com.ll.core.rule.bean.ShouXinItem
import com.ll.core.rule.proxy.SpeedupProxyManager
import com.ll.core.rule.utils.MyLogUtils
import com.ll.core.rule.utils.delay.AbcDelayDetect
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.net.DatagramSocket
import java.net.Socket
import java.nio.Buffer
import java.nio.ByteBuffer
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CancellationException
import java.util.regex.Pattern
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The constructor parses ruleStr into rule while the object is built, so any JSON parse error
 * surfaces at construction rather than in start.
 */
class RealVpnExecutor(
    private var vpnService: HijackVpnService,
    private var input: FileInputStream,
    private var output: FileOutputStream,
    ruleStr: String
) : IVpnServiceHelper, CoroutineScope {
    /**
     * Byte totals are updated only by addSendCount and addReceivedCount, which only the speedup
     * paths and speedup replies call, so normal-proxy traffic is not counted; the heartbeat
     * reports the two grand totals divided by 1000.
     */
    private var mReceivedBytes: Long = 0
    private var mSentBytes: Long = 0
    private var mReceivedTcpBytes: Long = 0
    private var mReceivedUdpBytes: Long = 0
    private var mSendTcpBytes: Long = 0
    private var mSendUdpBytes: Long = 0

    /**
     * Every read overwrites this one buffer, and the header objects below are views over it at
     * fixed offsets, so each packet must be fully routed before the next readPacket call.
     */
    private val mPacket = ByteArray(50000)
    private val mIpHeader = IPHeader(mPacket, 0)
    /**
     * Offset 20 assumes a header without IP options; onTcpPacketReceived and onUdpPacketReceived
     * reset mOffset to the real ipHeader.headerLength before reading ports.
     */
    private val mTcpHeader = TCPHeader(mPacket, 20)
    private val mUdpHeader = UDPHeader(mPacket, 20)
    /**
     * Offset 28 is 20 bytes of IP header plus 8 bytes of UDP header, so index 0 of the slice is
     * the first DNS byte; the slice shares mPacket's content and is not a copy.
     */
    private val mDnsBuffer: ByteBuffer = ByteBuffer.wrap(mPacket).run {
        (this as Buffer).position(28)
        slice()
    }
    /**
     * Each proxy receives this executor as its helper and reports back through protect and the
     * send*Packet methods.
     */
    private val mUdpProxy = UdpProxy(this)
    private val mDnsProxy = DnsProxy(this)
    private val mTcpProxyServer = TcpProxyServer(this, 0)
    private val mSpeedupProxyManager = SpeedupProxyManager(this)
    var mLogTimerTask: TimerTask? = null
    var mLogTimer: Timer? = null
    private val rule: Rule = JSON.parseObject(ruleStr, Rule::class.java)

    private var job: Job? = null
    /**
     * 5 * 60 * 1000 = 300000 ms between heartbeats; lastRequestHeartBeatTime starts at 0, so the
     * first pass of the read loop sends a heartbeat at once.
     */
    private var requestHeartBeatInterval = 5 * 60 * 1000
    private var lastRequestHeartBeatTime: Long = 0
    var mAbcDelayDetect: AbcDelayDetect? = null

    /**
     * Adds a reply's size to the received total and to its TCP or UDP share.
     */
    private fun addReceivedCount(byteCount: Int, isTCP: Boolean) {
        mReceivedBytes += byteCount
        if (isTCP) {
            mReceivedTcpBytes += byteCount
        } else {
            mReceivedUdpBytes += byteCount
        }
        sendOrReceivedBytesChange()
    }

    /**
     * Adds an outgoing packet's size to the sent total and to its TCP or UDP share.
     */
    private fun addSendCount(byteCount: Int, isTCP: Boolean) {
        mSentBytes += byteCount
        if (isTCP) {
            mSendTcpBytes += byteCount
        } else {
            mSendUdpBytes += byteCount
        }
        sendOrReceivedBytesChange()
    }

    /**
     * A missing blacklistAreaIsp becomes an empty list, for which aimedIpLibrary returns false.
     */
    private fun aimedBlackIpLib(destIpLong: Long): Boolean {
        val list = (rule.blacklistAreaIsp?.destinationAreaId) ?: emptyList()
        return aimedIpLibrary(destIpLong, list)
    }

    /**
     * Only entries whose process is "*" can match; protocol matches when it is "*" or contains
     * "tcp"/"udp" after lowercasing, so "TCP/UDP" matches both, and port then host must also
     * match.
     */
    private fun aimedBlackList(
        destIpLong: Long,
        destPort: Int,
        isTcpProtocol: Boolean = true,
    ): Boolean {
        val dstProtocol = if (isTcpProtocol) "tcp" else "udp"
        return rule.blacklist.any { blacklist ->
            blacklist.process == "*" &&
                    (blacklist.protocol == "*" || blacklist.protocol.lowercase(Locale.getDefault())
                        .contains(dstProtocol)) &&
                    aimedPort(blacklist.port, destPort) &&
                    aimedHost(blacklist.host, destIpLong)
        }
    }

    /**
     * Checks one Dest in the order protocol, port, host, stopping at the first mismatch; protocol
     * uses the same case-insensitive contains rule as the blacklist.
     */
    private fun aimedDest(
        destIpLong: Long,
        destPort: Int,
        dest: Dest,
        dstProtocol: String
    ): Boolean {
        return if (dest.protocol == "*" || dest.protocol.lowercase(Locale.getDefault())
                .contains(dstProtocol)
        ) {
            if (aimedPort(dest.port, destPort)) {
                aimedHost(dest.host, destIpLong)
            } else {
                false
            }
        } else {
            false
        }
    }

    /**
     * A dest with a non-empty destinationAreaId is judged only by the IP library, so its protocol,
     * port and host are ignored; dests whose process is not "*" never match.
     */
    private fun aimedDests(
        destIpLong: Long,
        destPort: Int,
        dests: List<Dest>,
        dstProtocol: String
    ): Boolean {
        return dests.any { dest ->
            if (dest.process != "*")
                false
            else if (dest.destinationAreaId.isNullOrEmpty().not()) {
                val ids = dest.destinationAreaId!!
                aimedIpLibrary(destIpLong, ids)
            } else {
                aimedDest(destIpLong, destPort, dest, dstProtocol)
            }
        }
    }

    /**
     * "*" matches every domain; "*.example.com" becomes ".example.com" and is matched as a
     * substring, so "a.example.com" matches but bare "example.com" does not.
     */
    private fun aimedDnsDomain(domains: List<String>, destDomain: String): Boolean {
        return domains.any { it == "*" || destDomain.contains(it.replace("*.", ".")) }
    }

    /**
     * The first dnsList entry with a matching domain wins and supplies its server; with no match
     * the empty server is returned alongside false.
     */
    private fun aimedDnsWhiteList(destDomain: String): Pair<Boolean, String> {
        val data = rule.dnsList.firstOrNull { aimedDnsDomain(it.domain, destDomain) }
        return data?.let {
            Pair(true, it.server)
        } ?: Pair(false, "")
    }

    private fun aimedHost(host: String, desIPLong: Long): Boolean {
        if (host == "*") {
            return true
        }
        return if (containsEnglishChar(host)) {
            val domain = host.replace("*.", ".")
            // A domain matches when any cached DNS answer whose name contains the pattern resolved
            // to this exact IP, so a destination reached before its name was looked up through
            // these caches is not matched.
            synchronized(DnsProxy.domainToIpLong) {
                val matchedItem = DnsProxy.domainToIpLong.entries.any {
                    it.key.contains(domain) && it.value == desIPLong
                }
                if (matchedItem) {
                    return true
                }
            }

            // The speedup DNS cache is checked second, under its own lock, only when the normal
            // DNS cache had no match.
            synchronized(DnsSpeedupProxy.app_speed_dns_domain_to_iplong) {
                val matchedItem = DnsSpeedupProxy.app_speed_dns_domain_to_iplong.entries.any {
                    it.key.contains(domain) && it.value == desIPLong
                }
                return matchedItem
            }
        } else {
            val strStartIp: String
            val strEndIp: String
            if (host.contains("-")) {
                val start_end = host.split("-")
                strStartIp = start_end[0]
                strEndIp = start_end[1]
            } else if (host.contains("*")) {
                strStartIp = host.replace("*", "0")
                strEndIp = host.replace("*", "255")
            } else {
                strStartIp = host
                strEndIp = host
            }
            // Bounds are compared as the longs ipStringToLong returns; a single address gives
            // equal bounds, so only that IP matches.
            val startIp = CommonMethods.ipStringToLong(strStartIp)
            val endIp = CommonMethods.ipStringToLong(strEndIp)
            return startIp <= desIPLong && desIPLong <= endIp
        }
    }

    /**
     * The ranges for each id come from RuleConfig.appIpLibMap; ids with no or empty lists are
     * skipped, and the first hit returns true from this whole function, not just from the lambda.
     */
    private fun aimedIpLibrary(destIpLong: Long, destinationAreaIds: List<String>): Boolean {
        return destinationAreaIds.any { id ->
            val pairs = RuleConfig.appIpLibMap[id]
            if (pairs.isNullOrEmpty().not()) {
                val binSearch = ipLibBinSearch(pairs!!, destIpLong)
                if (binSearch != -1) {
                    return true
                }
            }
            false
        }
    }

    /**
     * Accepts "*", an inclusive range "a-b" or one port; e.g. "8000-8080" matches 8080 but not
     * 8081, and non-numeric text makes toInt throw NumberFormatException.
     */
    private fun aimedPort(port: String, desPort: Int): Boolean {
        if (port == "*") {
            return true
        }

        val endPort: Int
        val startPort: Int
        if (port.contains("-")) {
            val port_params = port.split("-")
            endPort = port_params[1].toInt()
            startPort = port_params[0].toInt()
        } else {
            endPort = port.toInt()
            startPort = endPort
        }
        return desPort in startPort..endPort
    }

    /**
     * 白名单，需要*进程匹配
     */
    private fun aimedWhiteList(
        destIpLong: Long,
        destPort: Int,
        isTcpProtocol: Boolean = true
    ): Pair<Boolean, Int> {
        // The first vniList entry with a matching dest wins and its id becomes the vni id for the
        // flow; -1 is returned when nothing matches.
        val dstProtocol = if (isTcpProtocol) "tcp" else "udp"
        val data = rule.vniList.firstOrNull { aimedDests(destIpLong, destPort, it.dests, dstProtocol) }
        return data?.let {
            Pair(true, it.id)
        } ?: Pair(false, -1)
    }

    /**
     * Any ASCII letter anywhere makes the string count as a domain; the pattern is compiled anew
     * on every call.
     */
    private fun containsEnglishChar(str: String): Boolean {
        val pattern = Pattern.compile(".*[a-zA-Z]+.*")
        val match = pattern.matcher(str)
        return match.matches()
    }

    /**
     * Hands a DNS request to the ordinary DnsProxy without counting bytes.
     */
    private fun gotoNormalDnsProxy(
        ipHeader: IPHeader,
        udpHeader: UDPHeader,
        dnsPacket: DnsPacket
    ) {
        mDnsProxy.onDnsRequestReceived(ipHeader, udpHeader, dnsPacket)
    }

    /**
     * Reroutes a TCP packet to the local TcpProxyServer by NAT: the session keyed by the app's
     * source port remembers the real destination, and the packet is rewritten to come from that
     * destination and go to vpnIp at the proxy's port.
     */
    private fun gotoNormalTcpProxy(
        destIpInt: Int,
        destPort: Int,
        ipHeader: IPHeader,
        tcpHeader: TCPHeader,
        size: Int,
        isFirstAimed: Boolean = true
    ) {
        if (isFirstAimed) {
            // SparseIntArray.get returns 0 for absent keys, so -1 is stored only for a key that is
            // missing or holds 0.
            val key = destIpInt + destPort
            if (app_tcp_ip_port_aimed_vni_id.get(key) == 0) {
                app_tcp_ip_port_aimed_vni_id.put(key, -1)
            }
        }

        val portKey = tcpHeader.sourcePort
        var session = NatSessionManager.getSession(portKey)
        // A session is replaced when the same source port now targets a different remote IP or
        // port, so the proxy always sees the latest destination for that port.
        if (session == null || session.RemoteIP != ipHeader.destinationIP || session.RemotePort != tcpHeader.destinationPort) {
            session = NatSessionManager.createSession(
                portKey,
                ipHeader.destinationIP,
                tcpHeader.destinationPort
            )
        }

        session.LastNanoTime = System.nanoTime()
        session.PacketSent++
        val tcpDataSize = ipHeader.dataLength - tcpHeader.headerLength

        ipHeader.sourceIP = ipHeader.destinationIP
        ipHeader.destinationIP = ProxyConfig.getInstance().vpnIp
        tcpHeader.destinationPort = mTcpProxyServer.port

        // The checksum must be redone after changing addresses and port, or the tunnel would
        // deliver a packet with a bad checksum.
        CommonMethods.ComputeTCPChecksum(ipHeader, tcpHeader)
        output.write(ipHeader.mData, ipHeader.mOffset, size)
        session.BytesSent += tcpDataSize
    }

    /**
     * Passes the whole packet to mUdpProxy; no byte counters or flow records are touched on this
     * path.
     */
    private fun gotoNormalUdpProxy(
        destIpInt: Int,
        destPort: Int,
        ipHeader: IPHeader,
        udpHeader: UDPHeader,
        size: Int,
        isFirstAimed: Boolean = true
    ) {
        mUdpProxy.forward(ipHeader, udpHeader, size)
    }

    /**
     * Counts the full IP length of the DNS request as UDP sent bytes before the speedup manager
     * resolves it against the chosen server.
     */
    private fun gotoSpeedupDnsProxy(
        ipHeader: IPHeader,
        udpHeader: UDPHeader,
        dnsPacket: DnsPacket,
        domain: String,
        dnsServer: String,
    ) {
        addSendCount(ipHeader.totalLength, false)
        mSpeedupProxyManager.onDnsSpeedupRequestReceived(
            ipHeader,
            udpHeader,
            dnsPacket,
            domain,
            dnsServer
        )
    }

    /**
     * Forwards an ICMP packet to the speedup manager with the given vni id; no sent bytes are
     * counted for ICMP.
     */
    private fun gotoSpeedupIcmpProxy(
        ipHeader: IPHeader,
        size: Int,
        vni_id: Int,
    ) {
        mSpeedupProxyManager.onSpeedupICMPRequestReceived(
            ipHeader,
            size,
            vni_id
        )
    }

    /**
     * On a first match, records the flow so later packets route straight here; the key is
     * destination IP shifted left 16 plus port, e.g. IP value L and port 443 give L * 65536 + 443,
     * unique per pair since ports fit in 16 bits.
     */
    private fun gotoSpeedupTcpProxy(
        destIpInt: Int,
        destPort: Int,
        ipHeader: IPHeader,
        tcpHeader: TCPHeader,
        size: Int,
        vni_id: Int,
        isFirstAimed: Boolean = true
    ) {
        addSendCount(size, true)
        if (isFirstAimed) {
            synchronized(app_tcp_ip_port_aimed_shouxin) {
                val key: Long = (ipHeader.destinationIPLong shl 16) + destPort
                val destIp: String = CommonMethods.ipIntToString(destIpInt)
                // Only the first packet creates a record: flow_offset holds the vni id as text and
                // uplink_traffic starts at this packet's size; later packets add to it in
                // onTcpPacketReceived.
                if (app_tcp_ip_port_aimed_shouxin.get(key) == null) {
                    val shouxinItem = ShouXinItem()
                    shouxinItem.ip = destIp
                    shouxinItem.port = destPort.toString()
                    shouxinItem.flow_group = ProxyConfig.getInstance().getFlowGroup().toString()
                    shouxinItem.flow_offset = vni_id.toString()
                    shouxinItem.process = ProxyConfig.getInstance().appList[0]
                    shouxinItem.process = "TCP"
                    app_tcp_ip_port_aimed_shouxin.put(key, shouxinItem)
                    // Fields set after put still reach the map because the same object is stored.
                    shouxinItem.domain = DomainUtils.getDomain(ipHeader.destinationIPLong)
                    shouxinItem.uplink_traffic = size.toString()
                }
            }
        }

        // The TCP checksum is refreshed over the current header contents before the speedup
        // manager takes the packet.
        CommonMethods.ComputeTCPChecksum(ipHeader, tcpHeader)
        mSpeedupProxyManager.onSpeedupTCPRequestReceived(ipHeader, tcpHeader, size, vni_id)
    }

    /**
     * UDP counterpart of gotoSpeedupTcpProxy with the same key and record; the detect path calls
     * it with vni id -1 and isFirstAimed false, so such packets leave no record.
     */
    private fun gotoSpeedupUdpProxy(
        destIpInt: Int,
        destPort: Int,
        ipHeader: IPHeader,
        udpHeader: UDPHeader,
        size: Int,
        vni_id: Int,
        isFirstAimed: Boolean = true
    ) {
        addSendCount(size, false)
        if (isFirstAimed) {
            synchronized(app_udp_ip_port_aimed_shouxin) {
                val key: Long = (ipHeader.destinationIPLong shl 16) + destPort
                val destIp: String = CommonMethods.ipIntToString(destIpInt)
                if (app_udp_ip_port_aimed_shouxin.get(key) == null) {
                    val shouxinItem = ShouXinItem()
                    shouxinItem.ip = destIp
                    shouxinItem.port = destPort.toString()
                    shouxinItem.flow_group = ProxyConfig.getInstance().getFlowGroup().toString()
                    shouxinItem.flow_offset = vni_id.toString()
                    shouxinItem.process = ProxyConfig.getInstance().appList[0]
                    shouxinItem.process = "UDP"
                    app_udp_ip_port_aimed_shouxin.put(key, shouxinItem)
                    shouxinItem.domain =
                        DomainUtils.getDomain(ipHeader.destinationIPLong)
                    shouxinItem.uplink_traffic = size.toString()
                }
            }
        }
        mSpeedupProxyManager.onSpeedupUDPRequestReceived(ipHeader, udpHeader, size, vni_id)
    }

    /**
     * Needs ranges sorted by start and not overlapping; returns the index of the range holding key
     * with both ends inclusive, or -1. E.g. [(10,20),(30,40)] and key 35: mid 0, 35 > 20 so lo =
     * 1; mid 1 holds 35, return 1. Key 25 ends with hi = 0 < lo = 1, giving -1.
     */
    private fun ipLibBinSearch(iplist: List<Pair<Long, Long>>, key: Long): Int {
        var lo = 0
        var hi = iplist.size - 1
        while (lo <= hi) {
            // Written as lo + (hi - lo) / 2 so the midpoint cannot overflow Int.
            val mid: Int = (hi - lo) / 2 + lo
            if (key < iplist[mid].first) {
                hi = mid - 1
            } else if (key > iplist[mid].second) {
                lo = mid + 1
            } else {
                return mid
            }
        }
        return -1
    }

    /**
     * Routes a DNS query by its first question only; a domain in the DNS list goes to the speedup
     * resolver with that entry's server, anything else to DnsProxy.
     */
    private fun onDnsPacketReceived(
        ipHeader: IPHeader,
        udpHeader: UDPHeader,
        dnsPacket: DnsPacket
    ) {
        if (dnsPacket.Header.QuestionCount > 0) {
            val domain = dnsPacket.Questions[0].Domain
            val destIP = CommonMethods.ipLongToString(ipHeader.destinationIPLong)
            val (isAimedDnsWhiteList, dnsServer) = aimedDnsWhiteList(domain)
            if (isAimedDnsWhiteList) {
                MyLogUtils.d(
                    TAG,
                    "UDP: DNS: isAimedDnsWhiteList gotoSpeedupDnsProxy domain:$domain ip:$destIP port:${udpHeader.destinationPortInInt} DnsServer:$dnsServer"
                )
                gotoSpeedupDnsProxy(ipHeader, udpHeader, dnsPacket, domain, dnsServer)
            } else {
                MyLogUtils.d(
                    TAG,
                    "UDP: DNS: AimedNothing gotoNormalDnsProxy domain:$domain ip:$destIP port:${udpHeader.destinationPortInInt}"
                )
                gotoNormalDnsProxy(ipHeader, udpHeader, dnsPacket)
            }
        }
    }

    /**
     * Every ICMP packet goes to speedup under the first vniList entry's id; an empty vniList makes
     * the index throw, and the per-packet catch in start logs it.
     */
    private fun onIcmpPacketReceived(ipHeader: IPHeader, size: Int) {
        val allInOne = rule.vniList[0]
        allInOne?.let {
            gotoSpeedupIcmpProxy(ipHeader, size, it.id)
        }
    }

    /**
     * Packets of any other protocol are dropped without a reply.
     */
    private fun onIpPacketReceived(ipHeader: IPHeader, size: Int) {
        // IP protocol numbers: 6 = TCP, 17 = UDP, 1 = ICMP
        when (ipHeader.protocol.toInt()) {
            6 -> {
                onTcpPacketReceived(mIpHeader, mTcpHeader, size)
            }
            17 -> {
                onUdpPacketReceived(mIpHeader, mUdpHeader, size)
            }
            1 -> {
                onIcmpPacketReceived(mIpHeader, size)
            }
        }
    }

    /**
     * Checks run in a fixed order: replies from the local proxy, recorded flows, blacklist,
     * blacklisted IP library, whitelist, then the normal proxy. A recorded flow outranks
     * everything, and a blacklist hit outranks the whitelist.
     */
    private fun onTcpPacketReceived(
        ipHeader: IPHeader,
        tcpHeader: TCPHeader,
        size: Int
    ) {

        val (destinationIPLong, destinationIP) = mIpHeader.destinationIPLong to mIpHeader.destinationIP
        val domain: String = DomainUtils.getDomain(destinationIPLong)
        val destIP: String = CommonMethods.ipLongToString(destinationIPLong)
        tcpHeader.mOffset = ipHeader.headerLength
        val destPort: Int = tcpHeader.destinationPortInInt

        MyLogUtils.d(TAG, "TCP: onTcpPacketReceived: domain:$domain ip:$destIP port:${tcpHeader.destinationPortInInt}")

        // A source port equal to the proxy's port marks a reply from TcpProxyServer; its
        // destination port is the app's original source port, which keys the NAT session.
        if (tcpHeader.sourcePort == mTcpProxyServer.port) {

            val portKey = tcpHeader.destinationPort
            val session = NatSessionManager.getSession(portKey)
            if (session != null) {
                // The rewrite makes the reply look as if it came from the original remote IP and
                // port, addressed to vpnIp, mirroring gotoNormalTcpProxy; with no session the
                // reply is dropped.
                ipHeader.sourceIP = ipHeader.destinationIP

                tcpHeader.sourcePort = session.RemotePort

                ipHeader.destinationIP = ProxyConfig.getInstance().vpnIp
                CommonMethods.ComputeTCPChecksum(ipHeader, tcpHeader)
                output.write(ipHeader.mData, ipHeader.mOffset, size)
            }

        } else {

            // Looked up under the map's lock because speedup replies update the same records from
            // other threads; the return inside releases the lock on exit.
            synchronized(app_tcp_ip_port_aimed_shouxin) {
                val recordedFlow = app_tcp_ip_port_aimed_shouxin[(destinationIPLong shl 16) + destPort]
                if (recordedFlow != null) {
                    // Integer.valueOf parses the stored text and throws on non-numeric text; only
                    // ids above 0 keep the flow on speedup, while 0 or -1 send it to the normal
                    // proxy.
                    val vniId = Integer.valueOf(recordedFlow.flow_offset)
                    if (vniId > 0) {
                        recordedFlow.uplink_traffic =
                            (recordedFlow.uplink_traffic.toLong() + size)
                                .toString()
                        MyLogUtils.d(
                            TAG,
                            "TCP: app_open_shouxin gotoSpeedupTcpProxy domain:$domain ip:$destIP port:${tcpHeader.destinationPortInInt}"
                        )
                        gotoSpeedupTcpProxy(
                            destinationIP,
                            destPort,
                            ipHeader,
                            tcpHeader,
                            size,
                            vniId,
                            false
                        )
                    } else {
                        MyLogUtils.d(
                            TAG,
                            "TCP: app_open_shouxin gotoNormalTcpProxy domain:$domain ip:$destIP port:${tcpHeader.destinationPortInInt}"
                        )
                        gotoNormalTcpProxy(
                            destinationIP,
                            destPort,
                            ipHeader,
                            tcpHeader,
                            size,
                            false
                        )
                    }
                    return
                }
            }


            if (aimedBlackList(destinationIPLong, destPort)) {
                MyLogUtils.d(
                    TAG,
                    "TCP: isAimedBlackList gotoNormalTcpProxy domain:$domain ip:$destIP port:${tcpHeader.destinationPortInInt}"
                )
                gotoNormalTcpProxy(destinationIP, destPort, ipHeader, tcpHeader, size)
                return
            }

            // The explicit non-empty test avoids the IP-library search when no blacklist areas are
            // set; aimedBlackIpLib alone would also return false then.
            val blackDestinationAreaIds =  rule.blacklistAreaIsp?.destinationAreaId
            if (blackDestinationAreaIds != null && blackDestinationAreaIds.isNotEmpty()
                && aimedBlackIpLib(destinationIPLong)
            ) {
                MyLogUtils.d(
                    TAG,
                    "TCP: isAimedBlackIpLib gotoNormalTcpProxy domain:$domain ip:$destIP port:${tcpHeader.destinationPortInInt}"
                )
                gotoNormalTcpProxy(destinationIP, destPort, ipHeader, tcpHeader, size)
                return
            }

            // flowOffset is the matching vniList id and is recorded with the flow on this first
            // hit.
            val (isAimedWhiteList, flowOffset) = aimedWhiteList(destinationIPLong, destPort)
            if (isAimedWhiteList) {
                MyLogUtils.d(
                    TAG,
                    "TCP: isAimedWhiteList gotoSpeedupTcpProxy domain:$domain ip:$destIP port:${tcpHeader.destinationPortInInt}"
                )
                gotoSpeedupTcpProxy(
                    destinationIP,
                    destPort,
                    ipHeader,
                    tcpHeader,
                    size,
                    flowOffset
                )
                return
            }
            MyLogUtils.d(
                TAG,
                "TCP: AimedNothing gotoNormalTcpProxy domain:$domain ip:$destIP port:${tcpHeader.destinationPortInInt}"
            )
            gotoNormalTcpProxy(destinationIP, destPort, ipHeader, tcpHeader, size)
        }
    }

    private fun onUdpPacketReceived(
        ipHeader: IPHeader,
        udpHeader: UDPHeader,
        size: Int
    ) {

        // Uses the passed ipHeader, unlike onTcpPacketReceived which reads mIpHeader; both point
        // at the same buffer.
        val (destinationIPLong, destinationIP) = ipHeader.destinationIPLong to ipHeader.destinationIP

        udpHeader.mOffset = ipHeader.headerLength
        val destPort: Int = udpHeader.destinationPortInInt
        val domain: String = DomainUtils.getDomain(destinationIPLong)
        val destIP: String = CommonMethods.ipLongToString(destinationIPLong)
        MyLogUtils.d(TAG,"UDP: onUdpPacketReceived: domain:$domain ip:$destIP port:${udpHeader.destinationPortInInt}")

        // Only queries from the VPN address to port 53 are parsed as DNS; the UDP length includes
        // its 8-byte header, so e.g. a length of 45 leaves a 37-byte DNS limit. Unparsable packets
        // or queries without questions fall through to normal routing.
        if (ipHeader.sourceIP == ProxyConfig.getInstance().vpnIp && destPort == 53) {
            (mDnsBuffer as Buffer).clear()
            (mDnsBuffer as Buffer).limit(udpHeader.totalLength - 8)
            val packet = DnsPacket.fromBytes(mDnsBuffer)
            if (packet != null && packet.Header.QuestionCount > 0) {
                onDnsPacketReceived(ipHeader, udpHeader, packet)
                return
            }
        }
        // The detect rules apply only when both the detect and compare address and port are set;
        // the address check is a substring match on the dotted text.
        val detectIpLength: Int = ProxyConfig.getInstance().detectConfigBean.detectIpAddress.length
        if ((detectIpLength > 0 && ProxyConfig.getInstance().detectConfigBean.detectIpPort != 0)
            && (ProxyConfig.getInstance().detectConfigBean.compareIpAddress.length > 0 && ProxyConfig.getInstance().detectConfigBean.compareIpPort != 0)
        ) {
            if (destIP.contains(ProxyConfig.getInstance().detectConfigBean.detectIpAddress)
                && destPort == ProxyConfig.getInstance().detectConfigBean.detectIpPort
            ) {
                MyLogUtils.d(TAG,"UDP: detect:gotoSpeedupUdpProxy: ip:$destIP port:$destPort")
                gotoSpeedupUdpProxy(
                    destinationIP,
                    destPort,
                    ipHeader,
                    udpHeader,
                    size,
                    -1,
                    false
                )
                return
            } else if (destIP.contains(ProxyConfig.getInstance().detectConfigBean.compareIpAddress)
                && destPort == ProxyConfig.getInstance().detectConfigBean.compareIpPort
            ) {
                MyLogUtils.d(TAG,"UDP: detect:gotoNormalUdpProxy: ip:$destIP port:$destPort")
                gotoNormalUdpProxy(destinationIP, destPort, ipHeader, udpHeader, size, false)
                return
            }
        }

        // Same recorded-flow shortcut as TCP, under the UDP map's lock.
        synchronized(app_udp_ip_port_aimed_shouxin) {
            val recordedFlow = app_udp_ip_port_aimed_shouxin[(destinationIPLong shl 16) + destPort]
            if (recordedFlow != null) {
                val vniId = Integer.valueOf(recordedFlow.flow_offset)
                if (vniId > 0) {
                    recordedFlow.uplink_traffic =
                        (recordedFlow.uplink_traffic.toLong() + size)
                            .toString()
                    MyLogUtils.d(
                        TAG,
                        "UDP: app_open_shouxin gotoSpeedupUdpProxy domain:$domain ip:$destIP port:${udpHeader.destinationPortInInt}"
                    )
                    gotoSpeedupUdpProxy(
                        destinationIP,
                        destPort,
                        ipHeader,
                        udpHeader,
                        size,
                        vniId,
                        false
                    )
                } else {
                    MyLogUtils.d(
                        TAG,
                        "UDP: app_open_shouxin gotoNormalUdpProxy domain:$domain ip:$destIP port:${udpHeader.destinationPortInInt}"
                    )
                    gotoNormalUdpProxy(
                        destinationIP,
                        destPort,
                        ipHeader,
                        udpHeader,
                        size,
                        false
                    )
                }
                return
            }
        }

        // Passing false makes the blacklist and whitelist match "udp" protocols.
        if (aimedBlackList(destinationIPLong, destPort,false)) {
            MyLogUtils.d(TAG,"UDP: aisAimedBlackList gotoNormalUdpProxy domain:$domain ip:$destIP port:${udpHeader.destinationPortInInt}")
            gotoNormalUdpProxy(destinationIP, destPort, ipHeader, udpHeader, size)
            return
        }

        val blackDestinationAreaIds =  rule.blacklistAreaIsp?.destinationAreaId
        if (blackDestinationAreaIds != null && blackDestinationAreaIds.isNotEmpty()
            && aimedBlackIpLib(destinationIPLong)
        ) {
            MyLogUtils.d(TAG,"UDP: isAimedBlackIpLib gotoNormalUdpProxy domain:$domain ip:$destIP port:${udpHeader.destinationPortInInt}")
            gotoNormalUdpProxy(destinationIP, destPort, ipHeader, udpHeader, size)
            return
        }

        val (isAimedWhiteList, flowOffset) = aimedWhiteList(destinationIPLong, destPort,false)
        if (isAimedWhiteList) {
            MyLogUtils.d(TAG,"UDP: isAimedWhiteList gotoSpeedupUdpProxy domain:$domain ip:$destIP port:${udpHeader.destinationPortInInt}")
            gotoSpeedupUdpProxy(
                destinationIP,
                destPort,
                ipHeader,
                udpHeader,
                size,
                flowOffset,
            )
        } else {
            MyLogUtils.d(TAG,"UDP: AimedNothing gotoNormalUdpProxy domain:$domain ip:$destIP port:${udpHeader.destinationPortInInt}")
            gotoNormalUdpProxy(destinationIP, destPort, ipHeader, udpHeader, size)
        }
    }

    /**
     * Blocking read on the IO dispatcher; returns the byte count, which can be 0, or -1 at end of
     * stream.
     */
    private suspend fun readPacket(packet: ByteArray) =
        withContext(Dispatchers.IO) { input.read(packet) }


    /**
     * The maps live in the companion object, so clearing them here also drops records made by any
     * other instance in the process.
     */
    private fun release() {
        stopProxyServer()
        synchronized(app_tcp_ip_port_aimed_shouxin) {
            app_tcp_ip_port_aimed_shouxin.clear()
        }
        app_tcp_ip_port_aimed_vni_id.clear()
        synchronized(app_udp_ip_port_aimed_shouxin) {
            app_udp_ip_port_aimed_shouxin.clear()
        }
        app_udp_ip_port_aimed_vni_id.clear()
    }

    private fun sendOrReceivedBytesChange() {
        if (mSentBytes > 2048000) {
            val usedMemory: Long = mSentBytes / 1024 / 1024
        } else {
            val usedMemory: Long = mSentBytes / 1024
        }
        if (mReceivedBytes > 2048000) {
            val usedMemory: Long = mReceivedBytes / 1024 / 1024
        } else {
            val usedMemory: Long = mReceivedBytes / 1024
        }
    }

    /**
     * Proxies start before the read loop begins so that the first routed packet has a running
     * target.
     */
    private fun startProxyServer() {
        mDnsProxy.start()
        mTcpProxyServer.start()
        mSpeedupProxyManager.start()
    }

    private fun stopProxyServer() {
        mDnsProxy.stop()
        mTcpProxyServer.stop()
        mSpeedupProxyManager.stop()
    }

    /**
     * Delegates to the VPN service so the proxies' own sockets bypass the tunnel instead of being
     * routed back into it.
     */
    override fun protect(socket: Socket?) = vpnService.protect(socket)
    override fun protect(socket: DatagramSocket?) = vpnService.protect(socket)

    /**
     * The send methods are synchronized on this so that concurrent proxy callbacks do not
     * interleave their writes to output.
     */
    @Synchronized
    override fun sendICMPPacket(ipHeader: IPHeader, icmpHeader: ICMPHeader, isSpeedup: Boolean) {
        try {
            if (isSpeedup) {
                addReceivedCount(ipHeader.totalLength, false)
            }
            CommonMethods.ComputeICMPChecksum(ipHeader, icmpHeader)
            output.write(ipHeader.mData, ipHeader.mOffset, ipHeader.totalLength)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Unlike the UDP and ICMP variants, this method has no catch, so write errors reach the
     * calling proxy.
     */
    @Synchronized
    override fun sendTCPPacket(ipHeader: IPHeader, tcpHeader: TCPHeader, isSpeedup: Boolean) {
        if (isSpeedup) {
            addReceivedCount(ipHeader.totalLength, true)
            synchronized(app_tcp_ip_port_aimed_shouxin) {
                // The reply's source is the remote side, so source IP and port rebuild the key
                // made from the request's destination; "and 0xFFFF" turns a signed port, e.g.
                // -15536, into 50000.
                val key = (ipHeader.sourceIPLong shl 16) + (tcpHeader.sourcePort.toInt() and 0xFFFF)
                val recordedFlow = app_tcp_ip_port_aimed_shouxin[key]
                if (recordedFlow != null) {
                    recordedFlow.downlink_traffic =
                        recordedFlow.downlink_traffic.toLong().plus(ipHeader.totalLength)
                            .toString()
                }
            }
        }
        CommonMethods.ComputeTCPChecksum(ipHeader, tcpHeader)
        output.write(ipHeader.mData, ipHeader.mOffset, ipHeader.totalLength)
    }

    @Synchronized
    override fun sendUDPPacket(ipHeader: IPHeader, udpHeader: UDPHeader, isSpeedup: Boolean) {
        try {
            if (isSpeedup) {
                val packetSize = ipHeader.totalLength
                addReceivedCount(packetSize, false)
                synchronized(app_udp_ip_port_aimed_shouxin) {
                    // Same key construction as the TCP reply path, adding the reply's size to the
                    // flow's downlink_traffic.
                    val key = (ipHeader.sourceIPLong shl 16) + (udpHeader.sourcePort.toInt() and 0xFFFF)
                    val recordedFlow = app_udp_ip_port_aimed_shouxin[key]
                    if (recordedFlow != null) {
                        recordedFlow.downlink_traffic =
                            recordedFlow.downlink_traffic.toLong().plus(packetSize).toString()
                    }
                }
            }
            CommonMethods.ComputeUDPChecksum(ipHeader, udpHeader)
            output.write(ipHeader.mData, ipHeader.mOffset, ipHeader.totalLength)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each access builds a new SupervisorJob on the IO dispatcher; the launched loop is reached
     * through job, which stop cancels.
     */
    override val coroutineContext: CoroutineContext
        get() = SupervisorJob() + Dispatchers.IO

    /**
     * A snapshot of the six counters, read without locking while the loop may still be updating
     * them.
     */
    fun getSendReceivedByteInfo(): SendReceivedByteInfoBean {
        return SendReceivedByteInfoBean(
            mSentBytes,
            mSendTcpBytes,
            mSendUdpBytes,
            mReceivedBytes,
            mReceivedTcpBytes,
            mReceivedUdpBytes
        )
    }

    /**
     * Builds the delay detector from the current RuleConfig and ProxyConfig; start calls it on
     * every run, so it sees the latest values.
     */
    fun initDelayDetect() {
        val appOptimalEntranceExits = RuleConfig.appOptimalEntranceExits
        val detectConfigBean = ProxyConfig.getInstance().detectConfigBean
        mAbcDelayDetect = AbcDelayDetect(appOptimalEntranceExits, detectConfigBean)
    }

    /**
     * onReady runs after the proxies start but before the first read; onFailure gets an
     * IOException when input ends while still active, or any non-cancellation exception, and
     * cancellation is rethrown without calling it.
     */
    fun start(onReady: () -> Unit = {}, onFailure: (Throwable) -> Unit = {}) {
        job = launch {
            try {
                lastRequestHeartBeatTime = 0L
                initDelayDetect()
                startProxyServer()
                onReady()
                var size = 0
                // Starts the delay test with this executor before the first packet is read; the
                // finally block stops it.
                mAbcDelayDetect?.startTest(this@RealVpnExecutor)
                if (size != -1 && isActive) {
                    size = readPacket(mPacket)
                    while (true) {
                        // A read of 0 leaves this loop for the heartbeat check and reads again.
                        // A due heartbeat also leaves it, keeping the pending packet for the next
                        // pass. delay(2) is also a cancellation point between packets.
                        while (size > 0 && isActive &&
                            System.currentTimeMillis() - lastRequestHeartBeatTime <= requestHeartBeatInterval
                        ) {
                            try {
                                onIpPacketReceived(mIpHeader, size)
                                delay(2)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            size = readPacket(mPacket)
                        }

                        // The heartbeat is checked between packets and whenever a read returns 0,
                        // so it can run late by as long as one blocking read lasts.
                        val currentTime = System.currentTimeMillis()
                        if (currentTime - lastRequestHeartBeatTime > requestHeartBeatInterval) {
                            lastRequestHeartBeatTime = currentTime
                            UserHeartBeat.request(
                                mSentBytes / 1000,
                                mReceivedBytes / 1000,
                                ProxyConfig.getInstance().userId,
                                RuleConfig.appInfoBean.startSpeedTime
                            )
                        }

                        // Reaching -1 or cancellation ends the loop; the finally block then
                        // releases proxies and flow records.
                        if (size == -1 || !isActive) {
                            break
                        }
                        // A size above 0 here means the inner loop left for the heartbeat with a
                        // packet still unrouted, so it is kept for the next pass instead of being
                        // overwritten.
                        if (size <= 0) {
                            size = readPacket(mPacket)
                        }
                    }
                }

                if (isActive) {
                    onFailure(IOException("VPN input closed"))
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                e.printStackTrace()
                onFailure(e)
            } finally {
                release()
                mAbcDelayDetect?.stopTest()
            }
        }
        // Starts the log timer right after launching, without waiting for the loop to become
        // ready.
        startLogTimer()
    }

    /**
     * Creates the timer only when none exists, so repeated calls keep one schedule; e.g. 30
     * seconds gives a first run after 30000 ms, repeating every 30000 ms.
     */
    fun startLogTimer() {
        if (mLogTimer == null) {
            mLogTimerTask = LogTimerTask()
            mLogTimer = Timer()
            val logSeconds = ProxyConfig.logIntervalSeconds
            mLogTimer?.scheduleAtFixedRate(mLogTimerTask, (logSeconds * 1000).toLong(), (logSeconds * 1000).toLong())
        }
    }

    /**
     * Cancelling the job makes the read loop exit at its next cancellation point and run release;
     * the log timer stops at once.
     */
    fun stop() {
        if (isActive) {
            job?.cancel()
        }
        stopLogTimer()
    }

    /**
     * Both the timer and its task are cancelled and cleared, so a later startLogTimer builds fresh
     * ones.
     */
    fun stopLogTimer() {
        mLogTimer?.cancel()
        mLogTimer = null
        mLogTimerTask?.cancel()
        mLogTimerTask = null
    }


    /**
     * The flow maps are shared across instances; every access to the two ShouXinItem maps locks
     * the map object itself.
     */
    companion object {
        private const val TAG = "RealVpnExecutor"
        val app_udp_ip_port_aimed_shouxin = LongSparseArray<ShouXinItem>()
        var app_tcp_ip_port_aimed_shouxin = LongSparseArray<ShouXinItem>()
        var app_udp_ip_port_aimed_vni_id = SparseIntArray()
        var app_tcp_ip_port_aimed_vni_id = SparseIntArray()
    }
}
