package com.ll.core.rule.bean;

import com.ll.core.protocol.tcpip.CommonMethods;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * The accelerator's UDP message: an 8-byte header (tLength, the whole message length, then type;
 * both little-endian ints) and the data. Types: 100/101 entrance probe and reply, 300/301 exit probe
 * and reply (JSON data), 400 a data frame (its fields and the IP packet follow the header).
 */
public class CallebexPacket {

    public static final int HEADER_SIZE = 8;

    public static class CallebexHeader {
        public int tLength;
        public int type;
    }

    public CallebexHeader Header = new CallebexHeader();
    /** JSON text of the probe messages; null for a data frame. */
    public String data;

    /**
     * Puts the header, then the data if any, at the buffer's position.
     */
    public void toBytes(ByteBuffer buffer) {
        byte[] head = new byte[HEADER_SIZE];
        CommonMethods.writeReverseInt(head, 0, Header.tLength);
        CommonMethods.writeReverseInt(head, 4, Header.type);
        buffer.put(head);
        if (data != null) {
            buffer.put(data.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Reads a message from position 0 to the limit; data is the text after the header, up to
     * tLength when that fits. Null when shorter than a header.
     */
    public static CallebexPacket fromBytes(ByteBuffer buffer) {
        int size = buffer.limit();
        if (size < HEADER_SIZE) {
            return null;
        }
        byte[] bytes = new byte[size];
        buffer.position(0);
        buffer.get(bytes);
        CallebexPacket packet = new CallebexPacket();
        packet.Header.tLength = CommonMethods.readReverseInt(bytes, 0);
        packet.Header.type = CommonMethods.readReverseInt(bytes, 4);
        int end = packet.Header.tLength >= HEADER_SIZE && packet.Header.tLength <= size ? packet.Header.tLength : size;
        packet.data = new String(bytes, HEADER_SIZE, end - HEADER_SIZE, StandardCharsets.UTF_8);
        return packet;
    }
}
