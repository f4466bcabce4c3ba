/*
 * Builds DNS messages from hex and checks DnsPacket.fromBytes. It must read the header counts, the
 * question and each record through compressed names. The header setters must write into the parsed
 * bytes. Short or cut input must give null.
 */
package com.ll.core.protocol.dns;

import static com.ll.core.protocol.tcpip.PacketHeaderTest.hex;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.ByteBuffer;

import org.junit.Test;

/** DNS message parsing: header, question, records with compressed names. */
public class DnsPacketTest {

    /** game.example A: a CNAME to cdn.game.example, then its A record 10.0.0.5. */
    static final String RESPONSE = "abcd 8180 0001 0002 0000 0000"
            + " 0467616d65 076578616d706c65 00 0001 0001"
            + " c00c 0005 0001 0000012c 0006 0363646e c00c"
            + " c02a 0001 0001 0000003c 0004 0a000005";

    @Test
    public void parsesResponseWithCompressedNames() {
        byte[] raw = hex(RESPONSE);
        // The message sits 28 bytes into a larger array and is parsed from a slice. The question's
        // Offset therefore counts from the array start: 28 plus the 12-byte DNS header gives 40.
        byte[] array = new byte[28 + raw.length];
        System.arraycopy(raw, 0, array, 28, raw.length);
        ByteBuffer buffer = ByteBuffer.wrap(array);
        buffer.position(28);
        DnsPacket packet = DnsPacket.fromBytes(buffer.slice());

        assertEquals((short) 0xabcd, packet.Header.ID);
        assertEquals(1, packet.Header.QuestionCount);
        assertEquals(2, packet.Header.ResourceCount);
        assertEquals(raw.length, packet.Size);
        Question q = packet.Questions[0];
        assertEquals("game.example", q.Domain);
        assertEquals(1, q.Type);
        assertEquals(1, q.Class);
        assertEquals(28 + 12, q.Offset());
        // The name is stored as length-prefixed labels with a zero end, 1+4+1+7+1 = 14 bytes.
        // Adding the 2-byte type and the 2-byte class gives 18.
        assertEquals(18, q.Length());
        assertEquals(5, packet.Resources[0].Type);
        assertEquals("game.example", packet.Resources[0].Domain);
        // This name is reached through a pointer into the first record's data, which itself ends
        // in a pointer, so the parser must follow pointers inside pointers.
        assertEquals("cdn.game.example", packet.Resources[1].Domain);
        assertEquals(1, packet.Resources[1].Type);
        assertEquals(60, packet.Resources[1].TTL);
        assertArrayEquals(hex("0a000005"), packet.Resources[1].Data);
    }

    @Test
    public void headerSettersWriteTheMessage() {
        byte[] raw = hex(RESPONSE);
        DnsPacket packet = DnsPacket.fromBytes(ByteBuffer.wrap(raw));
        packet.Header.setID((short) 0x1111);
        packet.Header.setResourceCount((short) 1);
        // The setters change the wrapped array itself, which is why the check reads raw and not
        // the packet.
        assertArrayEquals(hex("1111 8180 0001 0001"), java.util.Arrays.copyOf(raw, 8));
    }

    @Test
    public void rejectsShortOrTruncatedMessages() {
        assertNull(DnsPacket.fromBytes(ByteBuffer.wrap(hex("abcd 0100 0001"))));
        byte[] raw = hex(RESPONSE);
        // Dropping 3 bytes cuts the last record's data short, and the parser returns null instead
        // of a partial packet.
        assertNull(DnsPacket.fromBytes(ByteBuffer.wrap(java.util.Arrays.copyOf(raw, raw.length - 3))));
    }
}
