package com.ll.core.protocol.dns;

import java.nio.ByteBuffer;

/**
 * One resource record (answer, authority or additional); Data holds its RDATA, e.g. the 4 address
 * bytes of an A record.
 */
public class Resource {
    public String Domain;
    public short Type;
    public short Class;
    public int TTL;
    public short DataLength;
    public byte[] Data;

    public static Resource FromBytes(ByteBuffer buffer) {
        Resource r = new Resource();
        r.Domain = DnsPacket.ReadDomain(buffer);
        r.Type = buffer.getShort();
        r.Class = buffer.getShort();
        r.TTL = buffer.getInt();
        r.DataLength = buffer.getShort();
        r.Data = new byte[r.DataLength & 0xFFFF];
        buffer.get(r.Data);
        return r;
    }
}
