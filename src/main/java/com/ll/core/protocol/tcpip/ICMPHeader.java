package com.ll.core.protocol.tcpip;

/**
 * A view of an ICMP header at mOffset of mData: type, code, then the checksum at 2.
 */
public class ICMPHeader {

    static final short offset_crc = 2;

    public byte[] mData;
    public int mOffset;

    public ICMPHeader(byte[] data, int offset) {
        this.mData = data;
        this.mOffset = offset;
    }



    public short getCrc() {
        return CommonMethods.readShort(mData, mOffset + offset_crc);
    }

    public void setCrc(short value) {
        CommonMethods.writeShort(mData, mOffset + offset_crc, value);
    }


}
