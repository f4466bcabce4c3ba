/*
 * Checks the bytes UdpSpeedupProxyImpl.prepareData builds around a captured IPv4 packet for a
 * route taken from RuleConfig. Also checks that a CallebexPacket carrying JSON writes its header
 * and data and reads them back. Route and flow id live in shared singletons, so they are reset
 * after each test.
 */
package com.ll.core.rule.proxy;

import static com.ll.core.protocol.tcpip.PacketHeaderTest.hex;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.app.core.protocol.proxy.CapturingHelper;
import com.app.core.protocol.proxy.ProxyConfig;
import com.ll.core.protocol.tcpip.IPHeader;
import com.ll.core.rule.RuleConfig;
import com.ll.core.rule.bean.CallebexPacket;
import com.ll.core.rule.bean.OptimalEntranceExit;

import java.net.DatagramPacket;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

/** The type-400 frame sent to the entrance, and the probe messages. */
public class FrameLayoutTest {

    @After
    public void tearDown() {
        // RuleConfig and ProxyConfig are process-wide, and clearing them keeps this route and flow
        // id from reaching other tests.
        RuleConfig.INSTANCE.clear();
        ProxyConfig.getInstance().setFlowId(0);
    }

    @Test
    public void udpFrameLayout() throws Exception {
        OptimalEntranceExit route = new OptimalEntranceExit();
        route.setId(2);
        route.setMainOffset(1);
        route.setEntranceIP("127.0.0.1");
        route.setEntrancePort(17000);
        route.setExitCode("12-3");
        route.setExitNat("1.2.3.4");
        route.setUpstream(100);
        route.setDownstream(200);
        route.setFlow_level(5);
        RuleConfig.INSTANCE.addOptimal(route);
        // Only the low 32 bits, 5, reach the tunnel id: 5 plus group 2 minus 1 gives 6.
        ProxyConfig.getInstance().setFlowId(0x100000005L);

        byte[] packet = hex("4500 0021 0001 4000 4011 0000 0a080002 7f000001 9c40 2710 000d 0000 68656c6c6f");
        UdpSpeedupProxyImpl proxy = new UdpSpeedupProxyImpl(new CapturingHelper(), 0);
        DatagramPacket frame = proxy.prepareData(new IPHeader(packet, 0), 2);

        assertEquals(new InetSocketAddress("127.0.0.1", 17000), frame.getSocketAddress());
        // The frame is a 41-byte header followed by the 33-byte packet. The header holds
        // 4+4+4+4+4+1 = 21 bytes of fields and then the 20-byte NAT, so tLength is 41 + 33 = 74.
        byte[] expected = new byte[41 + 33];
        // Only 28 bytes are filled: the 21 field bytes and the 7 NAT characters. The other 13 NAT
        // bytes stay zero from the new array.
        System.arraycopy(hex("4a000000 90010000" // tLength 74, type 400 (little-endian)
                + " 03000c00"                      // exit "12-3"
                + " 6400 c800"                     // up 100, down 200
                + " 06000000"                      // tunnel id: flow id's low 32 bits + group id - 1
                + " 05"                            // flow level
                + " 312e322e332e34"), 0, expected, 0, 28); // NAT, zero-padded to 20 bytes
        System.arraycopy(packet, 0, expected, 41, 33);
        assertArrayEquals(expected, Arrays.copyOfRange(frame.getData(), frame.getOffset(), frame.getOffset() + frame.getLength()));

        // group -1: the main route (main_offset 1)
        assertEquals(new InetSocketAddress("127.0.0.1", 17000), proxy.prepareData(new IPHeader(packet, 0), -1).getSocketAddress());
    }

    @Test
    public void probeMessageRoundTrip() {
        CallebexPacket probe = new CallebexPacket();
        probe.Header.type = 100;
        probe.data = "{\"token\":\"wwwyyy\"}";
        // tLength counts the 8-byte header, 4 bytes each for length and type, plus the data: 8 +
        // 18 = 26, or 0x1a. The data is ASCII, so its char count equals its byte count.
        probe.Header.tLength = 8 + probe.data.length();
        ByteBuffer buf = ByteBuffer.allocate(100);
        probe.toBytes(buf);
        assertArrayEquals(hex("1a000000 64000000"), Arrays.copyOf(buf.array(), 8));

        // flip sets the limit to what was written and rewinds the buffer, so fromBytes reads
        // exactly this message.
        buf.flip();
        CallebexPacket read = CallebexPacket.fromBytes(buf);
        assertEquals(100, read.Header.type);
        assertEquals(26, read.Header.tLength);
        assertEquals("{\"token\":\"wwwyyy\"}", read.data);
    }
}
