package com.ll.core.protocol.dns;

import java.nio.ByteBuffer;

/**
 * One entry of the question section. Offset() is the index of the entry in the backing array of the
 * message buffer (so a record can be written right after it in that array); Length() its size.
 */
public class Question {
    public String Domain;
    public short Type;
    public short Class;

    private int offset;
    private int length;

    public static Question FromBytes(ByteBuffer buffer) {
        Question q = new Question();
        q.offset = buffer.arrayOffset() + buffer.position();
        q.Domain = DnsPacket.ReadDomain(buffer);
        q.Type = buffer.getShort();
        q.Class = buffer.getShort();
        q.length = buffer.arrayOffset() + buffer.position() - q.offset;
        return q;
    }

    public int Offset() {
        return offset;
    }

    public int Length() {
        return length;
    }
}
