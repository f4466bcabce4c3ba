package com.ll.core.protocol.tcpip;

/**
 * A view of a UDP header at mOffset of mData; the payload follows at mOffset + 8.
 */
public class UDPHeader {

    static final short offset_src_port = 0;
    static final short offset_dest_port = 2;
    static final short offset_tlen = 4;
    static final short offset_crc = 6;

    public byte[] mData;
    public int mOffset;

    public UDPHeader(byte[] data, int offset) {
        this.mData = data;
        this.mOffset = offset;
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

    /**
     * Header plus payload, in bytes.
     */
    public int getTotalLength() {
        return CommonMethods.readShort(mData, mOffset + offset_tlen) & 0xFFFF;
    }

    public void setTotalLength(int value) {
        CommonMethods.writeShort(mData, mOffset + offset_tlen, (short) value);
    }

    public short getCrc() {
        return CommonMethods.readShort(mData, mOffset + offset_crc);
    }

    public void setCrc(short value) {
        CommonMethods.writeShort(mData, mOffset + offset_crc, value);
    }
}
