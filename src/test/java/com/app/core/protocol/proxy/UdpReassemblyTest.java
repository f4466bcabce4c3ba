/*
 * Sends three IP fragments of one 3008-byte UDP datagram, each wrapped in a type 400 frame, from a
 * loopback socket to a BaseUdpSpeedupProxy subclass, once in each of two orders. Each time,
 * CapturingHelper must receive exactly one rebuilt packet whose header, checksum and UDP bytes
 * match the original.
 */
package com.app.core.protocol.proxy;

import static com.ll.core.protocol.tcpip.PacketHeaderTest.fold;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.ll.core.protocol.tcpip.CommonMethods;
import com.ll.core.protocol.tcpip.IPHeader;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** IP fragments of a reply, arriving in any order, are written to the TUN as one whole UDP packet. */
public class UdpReassemblyTest {

    /**
     * Overrides only socket creation and the outgoing packet build, and keeps the socket so the
     * test knows which port to send to.
     */
    static class Proxy extends BaseUdpSpeedupProxy {
        DatagramSocket socket;

        Proxy(CapturingHelper helper) throws Exception {
            super(helper);
        }

        @Override
        public DatagramSocket createSocket() {
            try {
                socket = new DatagramSocket(new InetSocketAddress("127.0.0.1", 0));
            } catch (SocketException e) {
                throw new RuntimeException(e);
            }
            return socket;
        }

        @Override
        protected DatagramPacket prepareData(IPHeader ipHeader, int vniId) {
            // The test drives only replies, so no outgoing datagram is built.
            return null;
        }
    }

    /** A reply frame: 8-byte header then an IP fragment of the UDP datagram udp (header included). */
    static byte[] fragment(byte[] udp, int off, int len, boolean more) {
        byte[] f = new byte[8 + 20 + len];
        // Frame header: tLength covers the whole frame, and type 400 marks a data frame.
        CommonMethods.writeReverseInt(f, 0, f.length);
        CommonMethods.writeReverseInt(f, 4, 400);
        IPHeader ip = new IPHeader(f, 8);
        ip.Default();
        ip.setTotalLength(20 + len);
        // All fragments share id 77, so they belong to one datagram.
        ip.setIdentification(77);
        ip.setProtocol((byte) 17);
        ip.setSourceIP(CommonMethods.ipStringToInt("127.0.0.1"));
        ip.setDestinationIP(CommonMethods.ipStringToInt("10.8.0.2"));
        // IP bytes 6-7 hold the more-fragments bit 0x2000 with the offset in 8-byte units; offset
        // 1376 gives 172.
        CommonMethods.writeShort(f, 8 + 6, (short) ((more ? 0x2000 : 0) | off / 8));
        System.arraycopy(udp, off, f, 28, len);
        return f;
    }

    @Test
    public void reassemblesOutOfOrderFragments() throws Exception {
        byte[] udp = new byte[8 + 3000];
        CommonMethods.writeShort(udp, 0, (short) 9999);
        CommonMethods.writeShort(udp, 2, (short) 40000);
        // Ports 9999 and 40000 and length 3008; checksum bytes 6-7 stay zero until they are filled
        // below.
        CommonMethods.writeShort(udp, 4, (short) udp.length);
        for (int i = 8; i < udp.length; i++) udp[i] = (byte) (i * 7);
        // 1376 + 1376 + 256 = 3008, and the first two fragments end on 8-byte boundaries, as
        // fragment offsets require.
        byte[][] fragments = {fragment(udp, 0, 1376, true), fragment(udp, 1376, 1376, true), fragment(udp, 2752, 256, false)};

        // first, last, middle; then the last first
        for (int[] order : new int[][]{{0, 2, 1}, {2, 0, 1}}) {
            // A fresh helper and proxy for each order, so no half-built datagram carries over.
            CapturingHelper tun = new CapturingHelper();
            Proxy proxy = new Proxy(tun);
            proxy.start();
            try (DatagramSocket node = new DatagramSocket()) {
                InetSocketAddress to = new InetSocketAddress("127.0.0.1", proxy.socket.getLocalPort());
                for (int i : order) {
                    node.send(new DatagramPacket(fragments[i], fragments[i].length, to));
                    // Spacing the sends keeps them arriving in the listed order.
                    Thread.sleep(50);
                }
                byte[] whole = tun.written.poll(5, TimeUnit.SECONDS);
                assertNotNull("nothing written to the TUN", whole);
                assertNull("fragments were written on their own", tun.written.poll(200, TimeUnit.MILLISECONDS));

                IPHeader ip = new IPHeader(whole, 0);
                assertEquals(20 + udp.length, ip.getTotalLength());
                assertEquals(0, ip.getMF());
                assertEquals(0, ip.getPiceOffset());
                assertEquals(0xFFFF, fold(whole, 0, 20, 0));
                // The expected bytes take the checksum CapturingHelper computed, so the comparison
                // covers the ports, length and payload.
                udp[6] = whole[26];
                udp[7] = whole[27];
                assertArrayEquals(udp, Arrays.copyOfRange(whole, 20, whole.length));
            } finally {
                proxy.stop();
            }
        }
    }
}
