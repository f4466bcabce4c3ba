/*
 * Runs the DNS proxy against a one-shot DNS server on a loopback port. A hand-built IP/UDP query
 * whose destination is that server goes to onDnsRequestReceived. The reply the proxy writes to
 * CapturingHelper is then checked byte by byte, together with the domain-to-address entry the
 * proxy records.
 */
package com.app.core.protocol.proxy;

import static com.ll.core.protocol.tcpip.PacketHeaderTest.hex;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ll.core.protocol.dns.DnsPacket;
import com.ll.core.protocol.tcpip.CommonMethods;
import com.ll.core.protocol.tcpip.IPHeader;
import com.ll.core.protocol.tcpip.UDPHeader;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The answer the direct DNS proxy writes back: one A record (the first address), our TTL, the app's id and ports. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DnsProxyTest {

    @Test
    public void answersWithFirstAddressOnly() throws Exception {
        // Port 0 lets the system pick a free port, which is read back to be the query's
        // destination.
        DatagramSocket server = new DatagramSocket(new InetSocketAddress("127.0.0.1", 0));
        int serverPort = server.getLocalPort();
        // Answers exactly one query; any error, including the receive that fails once close is
        // called, is swallowed so the thread ends quietly.
        Thread dns = new Thread(() -> {
            try {
                byte[] in = new byte[512];
                DatagramPacket q = new DatagramPacket(in, in.length);
                server.receive(q);
                // CNAME, then two A records and an authority record
                byte[] answer = hex("0000 8180 0001 0003 0001 0000 0467616d65 076578616d706c65 00 0001 0001"
                        + " c00c 0005 0001 0000012c 0006 0363646e c00c"
                        + " c02a 0001 0001 0000003c 0004 0a000005"
                        + " c02a 0001 0001 0000003c 0004 0a000006"
                        + " c00c 0002 0001 0000003c 0002 c00c");
                // Echoes the id the server received, so the answer matches whatever id the proxy
                // sent upstream; the check below then shows the reply to the client carries
                // 0x1111.
                answer[0] = in[0];
                answer[1] = in[1];
                server.send(new DatagramPacket(answer, answer.length, q.getSocketAddress()));
            } catch (Exception ignored) {
            }
        });
        dns.start();

        byte[] query = hex("1111 0100 0001 0000 0000 0000 0467616d65 076578616d706c65 00 0001 0001");
        // The first 28 bytes make room for a 20-byte IP header and an 8-byte UDP header before the
        // query.
        byte[] packet = new byte[28 + query.length];
        IPHeader ip = new IPHeader(packet, 0);
        ip.Default();
        ip.setTotalLength(packet.length);
        ip.setProtocol((byte) 17);
        ip.setSourceIP(CommonMethods.ipStringToInt("10.8.0.2"));
        ip.setDestinationIP(CommonMethods.ipStringToInt("127.0.0.1"));
        UDPHeader udp = new UDPHeader(packet, 20);
        udp.setSourcePort((short) 40000);
        udp.setDestinationPort((short) serverPort);
        udp.setTotalLength(8 + query.length);
        System.arraycopy(query, 0, packet, 28, query.length);
        ByteBuffer dnsBuffer = ByteBuffer.wrap(packet);
        // Setting position 28 before slice hands DnsPacket.fromBytes a buffer that starts at the
        // DNS header.
        dnsBuffer.position(28);

        CapturingHelper tun = new CapturingHelper();
        DnsProxy proxy = new DnsProxy(tun);
        proxy.start();
        proxy.onDnsRequestReceived(ip, udp, DnsPacket.fromBytes(dnsBuffer.slice()));
        // Waits up to 5 s for the proxy's reply; null means nothing was written.
        byte[] reply = tun.written.poll(5, TimeUnit.SECONDS);
        Long recorded = DnsProxy.domainToIpLong.get("game.example");
        proxy.stop();
        server.close();
        assertNotNull("no answer written to the TUN", reply);

        IPHeader rip = new IPHeader(reply, 0);
        UDPHeader rudp = new UDPHeader(reply, 20);
        assertEquals("127.0.0.1", CommonMethods.ipIntToString(rip.getSourceIP()));
        assertEquals("10.8.0.2", CommonMethods.ipIntToString(rip.getDestinationIP()));
        // Masking the short turns ports above 32767 back into their unsigned value.
        assertEquals(serverPort, rudp.getSourcePort() & 0xFFFF);
        assertEquals(40000, rudp.getDestinationPortInInt());
        // 28 bytes for IP and UDP, 12 for the DNS header, 18 for the question and 16 for one A
        // record; the CNAME, the second A record and the authority record are gone.
        assertEquals(28 + 12 + 18 + 16, rip.getTotalLength());
        assertEquals(8 + 12 + 18 + 16, rudp.getTotalLength());
        // id 0x1111 again, one answer, nothing else; then the question and the A record pointing at it
        assertArrayEquals(hex("1111 8180 0001 0001 0000 0000"), Arrays.copyOfRange(reply, 28, 40));
        // Offset 58 is 28 + 12 + 18, where the answer starts.
        assertArrayEquals(hex("c00c 0001 0001 0000001e 0004 0a000005"), Arrays.copyOfRange(reply, 58, 74));
        assertEquals(Long.valueOf(0x0a000005L), recorded);
        // Checks the IP header checksum over its 20 bytes with fold.
        assertEquals(0xFFFF, com.ll.core.protocol.tcpip.PacketHeaderTest.fold(reply, 0, 20, 0));
    }
}
