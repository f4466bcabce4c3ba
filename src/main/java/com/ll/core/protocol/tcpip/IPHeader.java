package com.ll.core.protocol.tcpip;

/**
 * A view of an IPv4 header at mOffset of mData; every getter and setter reads or writes the array.
 */
public class IPHeader {

    static final byte offset_ver_ihl = 0; // 0: version (4 bits) + header length (4 bits, in words)
    static final byte offset_tos = 1;
    static final short offset_tlen = 2;
    static final short offset_identification = 4;
    static final short offset_flags_fo = 6; // flags (3 bits) + fragment offset (13 bits, in 8 bytes)
    static final byte offset_ttl = 8;
    public static final byte offset_proto = 9;
    static final short offset_crc = 10;
    public static final int offset_src_ip = 12;
    public static final int offset_dest_ip = 16;

    private static final int FLAG_DF = 0x40;
    private static final int FLAG_MF = 0x20;

    public byte[] mData;
    public int mOffset;

    public IPHeader(byte[] data, int offset) {
        this.mData = data;
        this.mOffset = offset;
    }

    /**
     * A plain 20-byte header: version 4, no options, TTL 64, no fragmentation flags.
     */
    public void Default() {
        setHeaderLength(20);
        mData[mOffset + offset_tos] = 0;
        setTotalLength(0);
        setIdentification(0);
        writeFlagsOffset(0);
        mData[mOffset + offset_ttl] = 64;
        setProtocol((byte) 0);
        setCrc((short) 0);
    }

    public int getDataLength() {
        return this.getTotalLength() - this.getHeaderLength();
    }

    public int getHeaderLength() {
        return (mData[mOffset + offset_ver_ihl] & 0x0F) * 4;
    }

    public void setHeaderLength(int value) {
        mData[mOffset + offset_ver_ihl] = (byte) ((4 << 4) | (value / 4));
    }

    public int getTotalLength() {
        return CommonMethods.readShort(mData, mOffset + offset_tlen) & 0xFFFF;
    }

    public void setTotalLength(int value) {
        CommonMethods.writeShort(mData, mOffset + offset_tlen, (short) value);
    }

    public int getIdentification() {
        return CommonMethods.readShort(mData, mOffset + offset_identification) & 0xFFFF;
    }

    public void setIdentification(int value) {
        CommonMethods.writeShort(mData, mOffset + offset_identification, (short) value);
    }

    private int readFlagsOffset() {
        return CommonMethods.readShort(mData, mOffset + offset_flags_fo) & 0xFFFF;
    }

    private void writeFlagsOffset(int value) {
        CommonMethods.writeShort(mData, mOffset + offset_flags_fo, (short) value);
    }

    /**
     * 1 when the don't-fragment flag is set.
     */
    public int getDF() {
        return (mData[mOffset + offset_flags_fo] & FLAG_DF) != 0 ? 1 : 0;
    }

    /**
     * 1 when more fragments follow this one.
     */
    public int getMF() {
        return (mData[mOffset + offset_flags_fo] & FLAG_MF) != 0 ? 1 : 0;
    }

    /**
     * Marks the packet whole: sets don't-fragment (used on the first piece of a reassembled packet).
     */
    public void setDF() {
        mData[mOffset + offset_flags_fo] |= FLAG_DF;
    }

    /**
     * Clears more-fragments (used on the first piece of a reassembled packet, which then ends it).
     */
    public void setMF() {
        mData[mOffset + offset_flags_fo] &= ~FLAG_MF;
    }

    /**
     * The fragment offset in units of 8 bytes.
     */
    public int getPiceOffset() {
        return readFlagsOffset() & 0x1FFF;
    }

    public byte getProtocol() {
        return mData[mOffset + offset_proto];
    }

    public void setProtocol(byte value) {
        mData[mOffset + offset_proto] = value;
    }

    public short getCrc() {
        return CommonMethods.readShort(mData, mOffset + offset_crc);
    }

    public void setCrc(short value) {
        CommonMethods.writeShort(mData, mOffset + offset_crc, value);
    }

    public int getSourceIP() {
        return CommonMethods.readInt(mData, mOffset + offset_src_ip);
    }

    public void setSourceIP(int value) {
        CommonMethods.writeInt(mData, mOffset + offset_src_ip, value);
    }

    public long getSourceIPLong() {
        return CommonMethods.readIPLong(mData, mOffset + offset_src_ip);
    }

    public int getDestinationIP() {
        return CommonMethods.readInt(mData, mOffset + offset_dest_ip);
    }

    public void setDestinationIP(int value) {
        CommonMethods.writeInt(mData, mOffset + offset_dest_ip, value);
    }

    public long getDestinationIPLong() {
        return CommonMethods.readIPLong(mData, mOffset + offset_dest_ip);
    }
}
