/*
 * Relays ICMP packets from the tunnel through a UDP socket. onSpeedupICMPRequestReceived sends
 * whatever datagram the subclass builds in prepareData from the IP packet and vniId. The receive
 * thread treats each reply as an IP/ICMP packet behind an 8-byte prefix, fixes its IP total
 * length, and injects it into the tunnel. The socket is created in start(), not in the
 * constructor, so mClient is null until start() runs.
 */
package com.app.core.protocol.proxy;

import com.ll.core.protocol.tcpip.ICMPHeader;
import com.ll.core.protocol.tcpip.IPHeader;
import com.ll.core.protocol.util.IVpnServiceHelper;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.nio.ByteBuffer;

public abstract class IcmpSpeedupProxy implements Runnable {

    private IVpnServiceHelper vpnServiceHelper;
    public boolean Stopped;
    private DatagramSocket mClient;
    private Thread mReceivedThread;

    /**
     * Unlike the DNS classes, no socket exists yet after construction.
     */
    public IcmpSpeedupProxy(IVpnServiceHelper helper) {
        this.vpnServiceHelper = helper;
    }

    private void onCallebexResponseReceived(IPHeader ipHeader, ICMPHeader icmpHeader, ByteBuffer rawBuf, int len) {
        // The received datagram carries a full IP/ICMP packet 8 bytes into the payload
        IPHeader innerIpHeader = new IPHeader(ipHeader.mData, 36);
        // The inner IP header starts at 28+8 = 36 in the buffer and the ICMP header follows it at
        // 36+20 = 56.
        ICMPHeader innerIcmpHeader = new ICMPHeader(ipHeader.mData, 56);
        // The payload length minus the 8-byte prefix is the inner packet's length. For example, 92
        // bytes received gives 84, which is 20 for IP, 8 for ICMP and 56 of data.
        innerIpHeader.setTotalLength(len - 8);
        vpnServiceHelper.sendICMPPacket(innerIpHeader, innerIcmpHeader, true);
    }


    /**
     * Returns null if the socket cannot be opened. run() then exits at once, because its loop
     * requires a non-null socket.
     */
    public DatagramSocket createSocket(){
        try {
            return new DatagramSocket(0);
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void onSpeedupICMPRequestReceived(IPHeader ipHeader, int size, int vniId) {
        DatagramPacket packet = prepareData(ipHeader, vniId);
        try {
            if (vpnServiceHelper.protect(mClient)) {
                mClient.send(packet);
            }
        } catch (IOException e) {
            e.printStackTrace(System.err);
        }
    }

    /**
     * Builds the datagram, including its address, from the IP packet and vniId; it is sent
     * unchanged.
     */
    protected abstract DatagramPacket prepareData(IPHeader ipHeader, int vniId);


    public void start() {
        // A new socket is created on every start(), replacing any earlier one.
        mClient = createSocket();
        mReceivedThread = new Thread(this, "ICMPSpeedupProxyThread");
        mReceivedThread.start();
    }


    public void stop() {
        this.Stopped = true;
        if (mClient != null) {
            mClient.close();
            mClient = null;
        }
    }

    @Override
    public void run() {
        try {
            byte[] RE_BUF = new byte[2000];
            IPHeader ipHeader = new IPHeader(RE_BUF, 0);
            ipHeader.Default();

            ICMPHeader icmpHeader = new ICMPHeader(RE_BUF, 20);
            ByteBuffer icmpBuffer = ByteBuffer.wrap(RE_BUF);
            icmpBuffer.position(28);
            icmpBuffer = icmpBuffer.slice();

            // Data is received at byte 28; datagrams under 8 bytes are skipped, and per-packet
            // errors are printed without ending the loop.
            DatagramPacket packet = new DatagramPacket(RE_BUF, 28, RE_BUF.length - 28);
            while (mClient != null && !mClient.isClosed()) {
                packet.setLength(RE_BUF.length - 28);
                mClient.receive(packet);

                icmpBuffer.clear();
                icmpBuffer.limit(packet.getLength());
                try {
                    if (packet.getLength() >= 8) {
                        onCallebexResponseReceived(ipHeader, icmpHeader, icmpBuffer, packet.getLength());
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
