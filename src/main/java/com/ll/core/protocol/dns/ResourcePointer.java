package com.ll.core.protocol.dns;

import com.ll.core.protocol.tcpip.CommonMethods;

/**
 * Writes an A record with a compressed name at mOffset of mData: name pointer (2), type (2), class
 * (2), TTL (4), data length (2), address (4) - 16 bytes.
 */
public class ResourcePointer {
    static final short offset_Domain = 0;
    static final short offset_Type = 2;
    static final short offset_Class = 4;
    static final int offset_TTL = 6;
    static final short offset_DataLength = 10;
    static final int offset_IP = 12;

    byte[] mData;
    int mOffset;

    public ResourcePointer(byte[] data, int offset) {
        this.mData = data;
        this.mOffset = offset;
    }

    public void setDomain(short value) {
        CommonMethods.writeShort(mData, mOffset + offset_Domain, value);
    }

    public void setType(short value) {
        CommonMethods.writeShort(mData, mOffset + offset_Type, value);
    }

    public void setClass(short value) {
        CommonMethods.writeShort(mData, mOffset + offset_Class, value);
    }

    public void setTTL(int value) {
        CommonMethods.writeInt(mData, mOffset + offset_TTL, value);
    }

    public void setDataLength(short value) {
        CommonMethods.writeShort(mData, mOffset + offset_DataLength, value);
    }

    public void setIP(int value) {
        CommonMethods.writeInt(mData, mOffset + offset_IP, value);
    }
}
