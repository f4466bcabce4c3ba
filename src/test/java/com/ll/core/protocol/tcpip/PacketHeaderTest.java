/*
 * Checks the IPv4, UDP, TCP and ICMP header views over hand-written packets, along with the
 * CommonMethods address and byte-order helpers. hex turns spaced hex text into bytes and is shared
 * with other tests. fold recomputes the ones' complement sum, so each checksum routine is judged
 * by whether its result verifies. The exception is one IPv4 header checked against fixed bytes.
 */
package com.ll.core.protocol.tcpip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** IPv4/UDP/TCP/ICMP header views, byte orders and checksums. */
public class PacketHeaderTest {

    public static byte[] hex(String s) {
        s = s.replace(" ", "");
        byte[] b = new byte[s.length() / 2];
        // Each pair of hex digits becomes one byte. Spaces are only for reading, and an odd
        // leftover digit is dropped.
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    /** Ones' complement sum of the words, folded: 0xFFFF over data carrying a right checksum. */
    public static int fold(byte[] b, int off, int len, long start) {
        long sum = start;
        // An odd length pads the last word with a zero low byte.
        for (int i = 0; i < len; i += 2) sum += ((b[off + i] & 0xFF) << 8) | (i + 1 < len ? b[off + i + 1] & 0xFF : 0);
        while ((sum >> 16) != 0) sum = (sum & 0xFFFF) + (sum >> 16);
        return (int) sum;
    }

    static long pseudo(byte[] p, int proto, int len) {
        // Bytes 12 to 19 hold the source and destination addresses. Adding the protocol and the
        // transport length gives the pseudo-header sum, and fold folds any carry when it uses this
        // as its start.
        return fold(p, 12, 8, 0) + proto + len;
    }

    @Test
    public void parsesIpv4AndUdpFields() {
        // 10.8.0.2:40000 -> 192.168.1.20:53, 4 payload bytes, id 0x1234, MF set, fragment offset 3
        byte[] p = hex("4500 0020 1234 2003 4011 0000 0a080002 c0a80114 9c40 0035 000c 0000 01020304");
        IPHeader ip = new IPHeader(p, 0);
        assertEquals(20, ip.getHeaderLength());
        assertEquals(32, ip.getTotalLength());
        // The data length is the total of 32 minus the 20-byte header, which gives 12: the 8-byte
        // UDP header plus 4 payload bytes, matching the UDP length field.
        assertEquals(12, ip.getDataLength());
        assertEquals(17, ip.getProtocol());
        assertEquals(0x1234, ip.getIdentification());
        assertEquals(1, ip.getMF());
        assertEquals(0, ip.getDF());
        assertEquals(3, ip.getPiceOffset());
        assertEquals("10.8.0.2", CommonMethods.ipIntToString(ip.getSourceIP()));
        assertEquals(0xc0a80114L, ip.getDestinationIPLong());
        UDPHeader udp = new UDPHeader(p, ip.getHeaderLength());
        assertEquals(40000, udp.getSourcePort() & 0xFFFF);
        assertEquals(53, udp.getDestinationPortInInt());
        assertEquals(12, udp.getTotalLength());

        // After setDF and then setMF, the test expects DF 1, MF 0 and an offset still of 3, so the
        // flag setters leave the 13 offset bits alone.
        ip.setDF();
        ip.setMF();
        assertEquals(1, ip.getDF());
        assertEquals(0, ip.getMF());
        assertEquals(3, ip.getPiceOffset());
    }

    @Test
    public void ipChecksumMatchesKnownHeader() {
        byte[] p = hex("4500 0073 0000 4000 4011 0000 c0a80001 c0a800c7");
        CommonMethods.ComputeIPChecksum(new IPHeader(p, 0));
        assertEquals(0xb8, p[10] & 0xFF);
        assertEquals(0x61, p[11] & 0xFF);
    }

    @Test
    public void udpTcpIcmpChecksumsVerify() {
        byte[] udp = hex("4500 0021 0001 0000 4011 ffff 0a080002 7f000001 9c40 2710 000d ffff 68656c6c6f");
        IPHeader ip = new IPHeader(udp, 0);
        // The UDP length is 13, the IP total length of 33 minus the 20-byte IP header. After the
        // call, the IP header must also fold to 0xFFFF.
        CommonMethods.ComputeUDPChecksum(ip, new UDPHeader(udp, 20));
        assertEquals(0xFFFF, fold(udp, 0, 20, 0));
        assertEquals(0xFFFF, fold(udp, 20, 13, pseudo(udp, 17, 13)));

        byte[] tcp = hex("4500 002c 0002 4000 4006 0000 0a080002 7f000001 9c40 0050 00000001 00000000 6002 ffff 0000 0000 020405b4");
        ip = new IPHeader(tcp, 0);
        TCPHeader th = new TCPHeader(tcp, 20);
        // The 24 includes 4 option bytes past the 20-byte base header, so the TCP checksum must
        // cover the options too.
        assertEquals(24, th.getHeaderLength());
        CommonMethods.ComputeTCPChecksum(ip, th);
        assertEquals(0xFFFF, fold(tcp, 20, 24, pseudo(tcp, 6, 24)));

        byte[] icmp = hex("4500 0024 0003 0000 4001 0000 0a080002 7f000001 0800 0000 0007 0001 61626364 65666768");
        ip = new IPHeader(icmp, 0);
        CommonMethods.ComputeICMPChecksum(ip, new ICMPHeader(icmp, 20));
        // ICMP has no pseudo-header, so its sum starts at 0 and covers only the 16 ICMP bytes.
        assertEquals(0xFFFF, fold(icmp, 20, 16, 0));
        assertEquals(0xFFFF, fold(icmp, 0, 20, 0));
    }

    @Test
    public void addressesAndByteOrders() {
        assertEquals(0x0a080002, CommonMethods.ipStringToInt("10.8.0.2"));
        assertEquals(0xFFFFFFFEL, CommonMethods.ipStringToLong("255.255.255.254"));
        assertEquals("255.255.255.254", CommonMethods.ipLongToString(0xFFFFFFFEL));
        assertEquals("/10.8.0.2", CommonMethods.ipIntToInet4Address(0x0a080002).toString());

        byte[] b = new byte[10];
        CommonMethods.writeReverseInt(b, 0, 0x01020304);
        CommonMethods.writeReverseShort(b, 4, (short) 0x0506);
        // Only the low 32 bits of 0x1FFFFFFFE are written, and they go in reverse (little-endian)
        // byte order.
        CommonMethods.writeReverseUnsignedInt(b, 6, 0x1FFFFFFFEL);
        assertArrayEquals(hex("04030201 0605 feffffff"), b);
        assertEquals(0x01020304, CommonMethods.readReverseInt(b, 0));
        assertEquals(0x0102, CommonMethods.readShort(hex("0102"), 0));
        // The first value goes in the high 16 bits and the second in the low 16: 12 becomes 0x000C
        // and 3 becomes 0x0003.
        assertEquals(0x000C0003, CommonMethods.getExitInt(12, 3));
    }
}
