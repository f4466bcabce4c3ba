/*
 * Reads the fixed DNS header from a ByteBuffer and remembers where it started, so the setters can
 * patch fields back into the same buffer. FromBytes reads six shorts in the buffer's byte order
 * (big-endian by default) and moves the position 12 bytes on, to the question section.
 */
package com.ll.core.protocol.dns;

import java.nio.ByteBuffer;

/**
 * The 12-byte DNS header. The fields are read once; the setters also write into the message buffer,
 * so a changed header goes out with the message.
 */
public class DnsHeader {

    /**
     * Byte offsets within the header; each field takes two bytes.
     */
    static final short offset_ID = 0;
    static final short offset_Flags = 2;
    static final short offset_QuestionCount = 4;
    static final short offset_ResourceCount = 6;
    static final short offset_AResourceCount = 8;
    static final short offset_EResourceCount = 10;

    public short ID;
    public short Flags;
    public short QuestionCount;
    public short ResourceCount;
    public short AResourceCount;
    public short EResourceCount;

    private final ByteBuffer mBuffer;
    private final int mOffset;

    DnsHeader(ByteBuffer buffer, int offset) {
        this.mBuffer = buffer;
        this.mOffset = offset;
    }

    static DnsHeader FromBytes(ByteBuffer buffer) {
        // The start position is captured before reading, so the setters write relative to the
        // header, wherever the buffer's position moves later.
        DnsHeader header = new DnsHeader(buffer, buffer.position());
        header.ID = buffer.getShort();
        header.Flags = buffer.getShort();
        header.QuestionCount = buffer.getShort();
        header.ResourceCount = buffer.getShort();
        header.AResourceCount = buffer.getShort();
        header.EResourceCount = buffer.getShort();
        return header;
    }

    public void setID(short value) {
        ID = value;
        // The absolute putShort leaves the position unchanged; with the header at 28, ID goes to
        // bytes 28..29.
        mBuffer.putShort(mOffset + offset_ID, value);
    }

    public void setResourceCount(short value) {
        ResourceCount = value;
        mBuffer.putShort(mOffset + offset_ResourceCount, value);
    }

    public void setAResourceCount(short value) {
        AResourceCount = value;
        mBuffer.putShort(mOffset + offset_AResourceCount, value);
    }

    public void setEResourceCount(short value) {
        EResourceCount = value;
        mBuffer.putShort(mOffset + offset_EResourceCount, value);
    }
}
