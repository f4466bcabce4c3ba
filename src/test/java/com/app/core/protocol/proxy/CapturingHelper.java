/*
 * Stands in for the TUN writer in the proxy tests. Each send method fills in its protocol's
 * checksum with CommonMethods, then queues a copy of the IP packet for the test to poll. protect
 * always succeeds, so sockets open without a VPN.
 */
package com.app.core.protocol.proxy;

import com.ll.core.protocol.tcpip.CommonMethods;
import com.ll.core.protocol.tcpip.ICMPHeader;
import com.ll.core.protocol.tcpip.IPHeader;
import com.ll.core.protocol.tcpip.TCPHeader;
import com.ll.core.protocol.tcpip.UDPHeader;
import com.ll.core.protocol.util.IVpnServiceHelper;

import java.net.DatagramSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

/** The TUN side for the proxy tests: keeps a copy of each packet written (checksums done as the executor does). */
public class CapturingHelper implements IVpnServiceHelper {
    /**
     * A blocking queue, so a test thread can wait on it with a timed poll.
     */
    public final LinkedBlockingQueue<byte[]> written = new LinkedBlockingQueue<>();

    private void keep(IPHeader ip) {
        // Copies only totalLength bytes from the packet's offset, so later changes to the shared
        // buffer leave the capture intact.
        written.add(Arrays.copyOfRange(ip.mData, ip.mOffset, ip.mOffset + ip.getTotalLength()));
    }

    @Override
    public void sendTCPPacket(IPHeader ip, TCPHeader tcp, boolean isSpeedup) {
        CommonMethods.ComputeTCPChecksum(ip, tcp);
        keep(ip);
    }

    @Override
    public void sendUDPPacket(IPHeader ip, UDPHeader udp, boolean isSpeedup) {
        CommonMethods.ComputeUDPChecksum(ip, udp);
        keep(ip);
    }

    @Override
    public void sendICMPPacket(IPHeader ip, ICMPHeader icmp, boolean isSpeedup) {
        CommonMethods.ComputeICMPChecksum(ip, icmp);
        keep(ip);
    }

    @Override
    public boolean protect(Socket socket) {
        return true;
    }

    @Override
    public boolean protect(DatagramSocket socket) {
        return true;
    }
}
