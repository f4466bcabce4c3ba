/*
 * Forwards DNS queries captured from the VPN tunnel to the server each was addressed to, over one
 * local UDP socket, and writes each answer back into the tunnel as an IP/UDP packet for the app
 * that asked. onDnsRequestReceived saves the requester's and server's addresses and the original
 * ID in pendingQueries under a new random ID, then sends the DNS payload. The thread started by
 * start() receives replies and keeps only those whose ID is pending and whose sender matches the
 * saved server. onDnsResponseReceived then restores the original ID and addresses; for A-record
 * answers it cuts the reply to a single A record and records the domain/IP pair in the two static
 * maps. stop() clears those maps and closes the socket, which ends the receive loop.
 */
package com.app.core.protocol.proxy;

import android.util.SparseArray;

import com.ll.core.protocol.dns.DnsPacket;
import com.ll.core.protocol.dns.Question;
import com.ll.core.protocol.dns.Resource;
import com.ll.core.protocol.dns.ResourcePointer;
import com.ll.core.protocol.tcpip.CommonMethods;
import com.ll.core.protocol.tcpip.IPHeader;
import com.ll.core.protocol.tcpip.UDPHeader;
import com.ll.core.protocol.util.IVpnServiceHelper;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.HashMap;

public class DnsProxy implements Runnable {

    public final static HashMap<Long, String> ipLongToDomain = new HashMap<>();
    public final static HashMap<String, Long> domainToIpLong = new HashMap<>();
    /**
     * Ten seconds in nanoseconds; pending queries older than this are dropped the next time a
     * request is stored.
     */
    private final long timeoutNanos = 10000000000L;
    /**
     * Keyed by the random outgoing ID. The short is widened to an int, so negative IDs become
     * negative keys, which is consistent because every put and get passes the same short.
     */
    private final SparseArray<PendingQuery> pendingQueries = new SparseArray<>();
    /**
     * Set by stop(); the receive loop ends because the socket is closed, not by reading this flag.
     */
    public boolean stopped;
    private DatagramSocket client;
    private Thread receivedThread;
    /**
     * Last ID drawn for an outgoing query, covering the full 16-bit range.
     */
    private short nextId;
    private final SecureRandom idRandom = new SecureRandom();
    private IVpnServiceHelper vpnServiceHelper;

    public DnsProxy(IVpnServiceHelper helper) throws IOException {
        this.client = new DatagramSocket(0);
        this.vpnServiceHelper = helper;
    }


    /**
     * Iterates backwards so removeAt does not shift entries that have not been checked yet. The
     * only caller already holds the pendingQueries lock. Example: a query started 11 s ago gives
     * 11e9 > 1e10, so it is removed.
     */
    private void removeExpiredQueries() {
        long now = System.nanoTime();
        for (int i = pendingQueries.size() - 1; i >= 0; i--) {
            PendingQuery q = pendingQueries.valueAt(i);
            if ((now - q.startTime) > timeoutNanos) {
                pendingQueries.removeAt(i);
            }
        }
    }

    /**
     * Returns true only when the reply has at least one answer and its first question asks for an
     * A record (type 1). It then rewrites the answer section in rawPacket and maps the domain to
     * the IP in both directions, with the later answer for a domain or IP replacing the earlier
     * one.
     */
    private boolean dnsPollution(byte[] rawPacket, DnsPacket dnsPacket) {
        if (dnsPacket.Header.ResourceCount > 0) {
            Question question = dnsPacket.Questions[0];
            String originDomain = question.Domain;
            if (question.Type == 1) {
                int realIP = getFirstIP(dnsPacket);
                // read before the answer is cut down to one record
                long realIpLong = getFirstIPLong(dnsPacket);
                // Overwrites the bytes after the question, so both IP reads must come before this
                // call.
                tamperDnsResponse(rawPacket, dnsPacket, realIP);
                synchronized (domainToIpLong) {
                    domainToIpLong.put(originDomain, realIpLong);
                }
                synchronized (ipLongToDomain) {
                    ipLongToDomain.put(realIpLong, originDomain);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Scans only the answer records and returns the data of the first type-1 record as an int, or
     * 0 when there is none. In that case the rewritten reply carries 0 as its address.
     */
    private int getFirstIP(DnsPacket packet) {
        for (int i = 0; i < packet.Header.ResourceCount; i++) {
            Resource resource = packet.Resources[i];
            if (resource.Type == 1) {
                return CommonMethods.readInt(resource.Data, 0);
            }
        }
        return 0;
    }

    /**
     * Same scan as getFirstIP, but yields the address as a long, which is the key type of the
     * static maps.
     */
    private long getFirstIPLong(DnsPacket packet) {
        for (int i = 0; i < packet.Header.ResourceCount; i++) {
            Resource resource = packet.Resources[i];
            if (resource.Type == 1) {
                return CommonMethods.readIPLong(resource.Data, 0);
            }
        }
        return 0;
    }


    /**
     * Looks the ID up without removing it, then requires the reply's sender to equal the saved
     * server address and port. Replies with unknown IDs or from any other address are ignored. The
     * port is masked because it is stored as a signed short: 60000 is stored as -5536 and is
     * restored to 60000.
     */
    private boolean isFromQueriedServer(short id, DatagramPacket packet) {
        PendingQuery query;
        synchronized (pendingQueries) {
            query = pendingQueries.get(id);
        }
        if (query == null) {
            return false;
        }
        InetSocketAddress expected = new InetSocketAddress(CommonMethods.ipIntToInet4Address(query.destinationIp), query.destinationPort & 0xFFFF);
        return expected.equals(packet.getSocketAddress());
    }

    private int lookupDomainRule(String domainString) {
        return ProxyConfig.getInstance().getDomainRule(domainString);
    }

    /**
     * Returns false for every request, so onDnsRequestReceived forwards all of them.
     */
    private boolean interceptDns(IPHeader ipHeader, UDPHeader udpHeader, DnsPacket dnsPacket) {
        Question question = dnsPacket.Questions[0];
        return false;
    }

    /**
     * Removing the entry under the lock means a second reply with the same ID finds nothing and is
     * dropped. The headers are written into the bytes in front of the DNS payload in the receive
     * buffer, so the reply packet is built in place.
     */
    private void onDnsResponseReceived(IPHeader ipHeader, UDPHeader udpHeader, DnsPacket dnsPacket, ByteBuffer rawBuf) {
        PendingQuery pendingQuery = null;
        synchronized (pendingQueries) {
            pendingQuery = pendingQueries.get(dnsPacket.Header.ID);
            if (pendingQuery != null) {
                pendingQueries.remove(dnsPacket.Header.ID);
            }
        }

        if (pendingQuery != null) {
            dnsPollution(ipHeader.mData, dnsPacket);

            // Puts back the ID the requester used, which the pending entry kept.
            dnsPacket.Header.setID(pendingQuery.dnsId);

            // Swap source and destination so the answer goes back to the original requester
            ipHeader.setSourceIP(pendingQuery.destinationIp);
            ipHeader.setDestinationIP(pendingQuery.sourceIp);
            // 17 = UDP
            ipHeader.setProtocol((byte) 17);
            // Adds the 20-byte IP and 8-byte UDP headers. For example, a rewritten answer with a
            // 20-byte question is 12+20+16 = 48 bytes, giving an IP length of 76 and a UDP length
            // of 56.
            ipHeader.setTotalLength(dnsPacket.Size + 20 + 8);

            udpHeader.setSourcePort(pendingQuery.destinationPort);
            udpHeader.setDestinationPort(pendingQuery.sourcePort);
            udpHeader.setTotalLength(8 + dnsPacket.Size);

            vpnServiceHelper.sendUDPPacket(ipHeader, udpHeader, false);
        }
    }

    /**
     * Declares exactly one answer and zero records in the other two sections, so anything that
     * followed the question is no longer counted.
     */
    private void tamperDnsResponse(byte[] rawPacket, DnsPacket dnsPacket, int newIP) {
        Question question = dnsPacket.Questions[0];

        dnsPacket.Header.setResourceCount((short) 1);
        dnsPacket.Header.setAResourceCount((short) 0);
        dnsPacket.Header.setEResourceCount((short) 0);

        // Single A record right after the question; 0xC00C points back to the question name
        ResourcePointer rPointer = new ResourcePointer(rawPacket, question.Offset() + question.Length());
        // The record is 16 bytes: 2 for the name pointer, 2 for the type, 2 for the class, 4 for
        // the TTL, 2 for the data length and 4 for the address.
        rPointer.setDomain((short) 0xC00C);
        rPointer.setType(question.Type);
        rPointer.setClass(question.Class);
        rPointer.setTTL(ProxyConfig.getInstance().getDnsTtl());
        rPointer.setDataLength((short) 4);
        rPointer.setIP(newIP);

        // The 12-byte DNS header, plus the question, plus the 16-byte record. For a 21-byte
        // question the size is 49.
        dnsPacket.Size = 12 + question.Length() + 16;
    }

    /**
     * The DNS payload is sent from just after the UDP header, with the ID already replaced. If
     * protect returns false nothing is sent, and the pending entry stays until it expires.
     */
    public void onDnsRequestReceived(IPHeader ipHeader, UDPHeader udpHeader, DnsPacket dnsPacket) {
        if (!interceptDns(ipHeader, udpHeader, dnsPacket)) {
            PendingQuery pendingQuery = new PendingQuery();
            pendingQuery.dnsId = dnsPacket.Header.ID;
            pendingQuery.startTime = System.nanoTime();

            pendingQuery.sourceIp = ipHeader.getSourceIP();
            pendingQuery.sourcePort = udpHeader.getSourcePort();
            pendingQuery.destinationIp = ipHeader.getDestinationIP();
            pendingQuery.destinationPort = udpHeader.getDestinationPort();
            // A fresh random ID per query, and the original is kept in the entry for
            // onDnsResponseReceived. Storing it under the same key as an existing entry replaces
            // that entry.
            nextId = (short) idRandom.nextInt(0x10000);
            dnsPacket.Header.setID(nextId);
            synchronized (pendingQueries) {
                removeExpiredQueries();
                pendingQueries.put(nextId, pendingQuery);
            }

            InetSocketAddress remoteAddress = new InetSocketAddress(CommonMethods.ipIntToInet4Address(pendingQuery.destinationIp), pendingQuery.destinationPort & 0xFFFF);
            DatagramPacket packet = new DatagramPacket(udpHeader.mData, udpHeader.mOffset + 8, dnsPacket.Size);
            packet.setSocketAddress(remoteAddress);

            try {
                if (vpnServiceHelper.protect(client)) {
                    client.send(packet);
                }
            } catch (IOException e) {
                e.printStackTrace(System.err);
            }
        }
    }

    /**
     * Starts one thread that runs run() until the socket is closed.
     */
    public void start() {
        receivedThread = new Thread(this, "DnsProxyThread");
        receivedThread.start();
    }

    /**
     * The maps are static, so this clears them for every instance. Closing the socket makes a
     * blocked receive throw, ending run(), whose finally calls stop() again; the second call finds
     * client null.
     */
    public void stop() {
        this.stopped = true;
        synchronized (ipLongToDomain) {
            ipLongToDomain.clear();
        }
        synchronized (domainToIpLong) {
            domainToIpLong.clear();
        }
        if (client != null) {
            client.close();
            client = null;
        }
    }

    @Override
    public void run() {
        try {
            // Bytes 0-19 are reserved for the IP header and 20-27 for the UDP header, and the DNS
            // reply is received at 28, so reply headers can be written directly in front of it.
            byte[] RECEIVE_BUFFER = new byte[2000];
            IPHeader ipHeader = new IPHeader(RECEIVE_BUFFER, 0);
            ipHeader.Default();
            UDPHeader udpHeader = new UDPHeader(RECEIVE_BUFFER, 20);
            ByteBuffer dnsBuffer = ByteBuffer.wrap(RECEIVE_BUFFER);
            dnsBuffer.position(28);
            // The slice starts at buffer byte 28, so position 0 of dnsBuffer is the first byte of
            // the DNS message.
            dnsBuffer = dnsBuffer.slice();

            DatagramPacket packet = new DatagramPacket(RECEIVE_BUFFER, 28, RECEIVE_BUFFER.length - 28);
            while (client != null && !client.isClosed()) {
                // receive shrinks the packet length to the last datagram's size, so it is reset
                // before every call.
                packet.setLength(RECEIVE_BUFFER.length - 28);
                client.receive(packet);

                dnsBuffer.clear();
                // Limits parsing to the bytes just received.
                dnsBuffer.limit(packet.getLength());
                try {
                    DnsPacket dnsPacket = DnsPacket.fromBytes(dnsBuffer);
                    if (dnsPacket != null && isFromQueriedServer(dnsPacket.Header.ID, packet)) {
                        onDnsResponseReceived(ipHeader, udpHeader, dnsPacket, dnsBuffer);
                    }
                } catch (Exception e) {
                    e.printStackTrace(System.err);
                }
            }
        } catch (Exception e) {
            e.printStackTrace(System.err);
        } finally {
            this.stop();

        }
    }

    /**
     * Source fields belong to the app that sent the query and destination fields to the DNS
     * server, both as read from the request headers. Ports are signed shorts and are masked with
     * 0xFFFF wherever they are turned into socket addresses.
     */
    private static class PendingQuery {
        public short dnsId;
        public long startTime;
        public int sourceIp;
        public int destinationIp;
        public short sourcePort;
        public short destinationPort;
    }
}
