/*
 * Sends DNS queries for chosen domains to a given server address instead of their original
 * destination, and injects the replies back into the tunnel. onDnsSpeedupRequestReceived remembers
 * the original destination IP per domain, points the IP header at destIp, recomputes the UDP
 * checksum, and sends whatever datagram the subclass builds in prepareData. Each reply is expected
 * to wrap a complete IP/UDP packet behind an 8-byte prefix. The receive thread parses the DNS
 * message inside it, sets the inner source IP back to the remembered address, applies the same
 * single-A-record rewrite and domain/IP recording as DnsProxy, and injects the inner packet. Its
 * static maps are separate from DnsProxy's and are cleared by stop().
 */
package com.app.core.protocol.proxy;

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
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.HashMap;

public abstract class DnsSpeedupProxy implements Runnable {
    public final static HashMap<Long, String> app_speed_dns_iplong_to_domain = new HashMap<>();
    public final static HashMap<String, Long> app_speed_dns_domain_to_iplong = new HashMap<>();
    /**
     * Domain to the IP the request was originally sent to, used as the source of the reply so the
     * requester sees the answer coming from the server it asked. Concurrent queries for one domain
     * share a single entry, and the last request wins.
     */
    private HashMap<String, Integer> speedupDomainSourceIpMap = new HashMap<>();
    private IVpnServiceHelper vpnServiceHelper;
    public boolean Stopped;
    public DatagramSocket mClient;
    private Thread mReceivedThread;

    public DnsSpeedupProxy(IVpnServiceHelper helper) throws IOException {
        // createSocket is overridable and runs during construction, before any subclass fields are
        // initialised.
        mClient = createSocket();
        this.vpnServiceHelper = helper;
    }


    /**
     * Gets the IP header after its destination and UDP checksum have been rewritten; the returned
     * datagram, including its address, is sent exactly as built.
     */
    protected abstract DatagramPacket prepareData(IPHeader ipHeader);

    /**
     * Same rule as in DnsProxy: only A questions with at least one answer are rewritten and
     * recorded, here in the speedup maps.
     */
    private boolean dnsPollution(byte[] rawPacket, DnsPacket dnsPacket) {
        if (dnsPacket.Header.ResourceCount > 0) {
            Question question = dnsPacket.Questions[0];
            String originDomain = question.Domain;
            if (question.Type == 1) {
                int realIP = getFirstIP(dnsPacket);
                // read before the answer is cut down to one record
                long realIpLong = getFirstIPLong(dnsPacket);
                tamperDnsResponse(rawPacket, dnsPacket, realIP);
                synchronized (app_speed_dns_domain_to_iplong) {
                    app_speed_dns_domain_to_iplong.put(originDomain, realIpLong);
                }

                synchronized (app_speed_dns_iplong_to_domain) {
                    app_speed_dns_iplong_to_domain.put(realIpLong, originDomain);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first type-1 answer's data as an int, or 0 when no answer is an A record.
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
     * The long form of the same address, used as the map key.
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
     * Returns false for every request, so each one is sent.
     */
    private boolean interceptDns(IPHeader ipHeader, UDPHeader udpHeader, DnsPacket dnsPacket) {
        Question question = dnsPacket.Questions[0];
        return false;
    }

    private void onCallebexResponseReceived(IPHeader ipHeader, UDPHeader udpHeader, ByteBuffer rawBuf, int len) {
        // The received datagram carries a full IP/UDP packet 8 bytes into the payload
        IPHeader innerIpHeader = new IPHeader(ipHeader.mData, 36);
        // Offsets into the receive buffer: the payload starts at 28, so the inner IP header is at
        // 28+8 = 36 and the inner UDP header at 36+20 = 56.
        UDPHeader innerUdpHeader = new UDPHeader(ipHeader.mData, 56);

        // Position 36 of the slice is buffer byte 64, right after the inner UDP header. The DNS
        // length is the payload length minus 8+20+8, so a 100-byte payload gives a 64-byte DNS
        // message. clear() resets the new slice before the limit is set.
        rawBuf.position(36);
        rawBuf = rawBuf.slice();
        rawBuf.clear();
        rawBuf.limit(len - 36);
        DnsPacket dnspacket = DnsPacket.fromBytes(rawBuf);
        Question question = dnspacket.Questions[0];
        String domain = question.Domain;

        synchronized (speedupDomainSourceIpMap) {
            // Restores the address recorded for this domain when the request was sent.
            innerIpHeader.setSourceIP(speedupDomainSourceIpMap.get(domain));
        }
        dnsPollution(innerIpHeader.mData, dnspacket);
        vpnServiceHelper.sendUDPPacket(innerIpHeader, innerUdpHeader, true);
    }

    private void tamperDnsResponse(byte[] rawPacket, DnsPacket dnsPacket, int newIP) {
        Question question = dnsPacket.Questions[0];

        dnsPacket.Header.setResourceCount((short) 1);
        dnsPacket.Header.setAResourceCount((short) 0);
        dnsPacket.Header.setEResourceCount((short) 0);

        // Single A record right after the question; 0xC00C points back to the question name
        ResourcePointer rPointer = new ResourcePointer(rawPacket, question.Offset() + question.Length());
        rPointer.setDomain((short) 0xC00C);
        rPointer.setType(question.Type);
        rPointer.setClass(question.Class);
        rPointer.setTTL(ProxyConfig.getInstance().getDnsTtl());
        rPointer.setDataLength((short) 4);
        rPointer.setIP(newIP);

        dnsPacket.Size = 12 + question.Length() + 16;
    }

    public void onDnsSpeedupRequestReceived(IPHeader ipHeader, UDPHeader udpHeader, DnsPacket dnsPacket, String destDomain, String destIp) {
        // The original destination is recorded before it is overwritten, so the reply can be given
        // that address back.
        if (!interceptDns(ipHeader, udpHeader, dnsPacket)) {
            synchronized (speedupDomainSourceIpMap) {
                speedupDomainSourceIpMap.put(destDomain, ipHeader.getDestinationIP());
            }
            ipHeader.setDestinationIP(CommonMethods.ipStringToInt(destIp));
            // The destination IP is part of the UDP checksum, so the checksum is recomputed after
            // the change.
            CommonMethods.ComputeUDPChecksum(ipHeader,udpHeader);
            DatagramPacket packet = prepareData(ipHeader);

            try {
                // If protect returns false the request is silently not sent.
                if (vpnServiceHelper.protect(mClient)) {
                    mClient.send(packet);
                }
            } catch (IOException e) {
                e.printStackTrace(System.err);
            }
        }
    }


    public DatagramSocket createSocket() throws SocketException {
        return new DatagramSocket(0);
    }

    public void start() {
        mReceivedThread = new Thread(this, "DnsSpeedupProxyThread");
        mReceivedThread.start();
    }


    /**
     * Closing the socket ends the receive loop; run()'s finally calls stop() again and finds
     * mClient null.
     */
    public void stop() {
        this.Stopped = true;
        synchronized (app_speed_dns_domain_to_iplong) {
            app_speed_dns_domain_to_iplong.clear();
        }
        synchronized (app_speed_dns_iplong_to_domain) {
            app_speed_dns_iplong_to_domain.clear();
        }
        if (mClient != null) {
            mClient.close();
            mClient = null;
        }
    }

    @Override
    public void run() {
        try {
            // The reply payload is received at byte 28, the same layout as DnsProxy; only the
            // inner packet's headers are used.
            byte[] RECEIVE_BUFFER = new byte[2000];
            IPHeader ipHeader = new IPHeader(RECEIVE_BUFFER, 0);
            ipHeader.Default();
            UDPHeader udpHeader = new UDPHeader(RECEIVE_BUFFER, 20);
            ByteBuffer dnsBuffer = ByteBuffer.wrap(RECEIVE_BUFFER);
            dnsBuffer.position(28);
            dnsBuffer = dnsBuffer.slice();

            DatagramPacket packet = new DatagramPacket(RECEIVE_BUFFER, 28, RECEIVE_BUFFER.length - 28);
            while (mClient != null && !mClient.isClosed()) {
                packet.setLength(RECEIVE_BUFFER.length - 28);
                mClient.receive(packet);

                dnsBuffer.clear();
                dnsBuffer.limit(packet.getLength());
                try {
                    // Datagrams shorter than 8 bytes are ignored. A reply that fails to parse
                    // throws, is printed, and the loop continues.
                    if (packet.getLength() >= 8) {
                        onCallebexResponseReceived(ipHeader, udpHeader, dnsBuffer, packet.getLength());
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
}
