package com.ll.core.protocol.tcpip;

/**
 * A view of a TCP header at mOffset of mData.
 */
public class TCPHeader {

    static final short offset_src_port = 0;
    static final short offset_dest_port = 2;
    static final byte offset_lenres = 12; // data offset (4 bits, in words) + reserved
    static final short offset_crc = 16;

    public byte[] mData;
    public int mOffset;

    public TCPHeader(byte[] data, int offset) {
        this.mData = data;
        this.mOffset = offset;
    }

    public int getHeaderLength() {
        return ((mData[mOffset + offset_lenres] & 0xFF) >> 4) * 4;
    }

    public short getSourcePort() {
        return CommonMethods.readShort(mData, mOffset + offset_src_port);
    }

    public void setSourcePort(short value) {
        CommonMethods.writeShort(mData, mOffset + offset_src_port, value);
    }

    public short getDestinationPort() {
        return CommonMethods.readShort(mData, mOffset + offset_dest_port);
    }

    public void setDestinationPort(short value) {
        CommonMethods.writeShort(mData, mOffset + offset_dest_port, value);
    }

    public int getDestinationPortInInt() {
        return getDestinationPort() & 0xFFFF;
    }


    public short getCrc() {
        return CommonMethods.readShort(mData, mOffset + offset_crc);
    }

    public void setCrc(short value) {
        CommonMethods.writeShort(mData, mOffset + offset_crc, value);
    }


}
