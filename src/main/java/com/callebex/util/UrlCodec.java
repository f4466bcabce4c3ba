/*
 * Splits an int or short into bytes, low byte first: intToBytes(0x01020304) gives {0x04, 0x03,
 * 0x02, 0x01}.
 */
package com.callebex.util;

/**
 * 隧道包头的整数编码：低字节在前（与 CommonMethods.writeReverseInt / writeReverseShort 相同）。
 */
public class UrlCodec {

    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    public static byte[] shortToBytes(short value) {
        return new byte[]{(byte) value, (byte) (value >> 8)};
    }
}
