/*
 * Frames one outgoing IP packet for the tunnel: a 41-byte header carrying the total length, the
 * value 400 and the session settings, followed by the raw packet bytes.
 */
package com.callebex.vpn;

import com.callebex.util.UrlCodec;

import java.nio.ByteBuffer;

public class PacketBuilder {
    /**
     * Fields sit at fixed offsets 0, 4, 8, 12, 14, 16 and 20, the NAT address text starts at 21,
     * and the payload starts at 41. For a 100-byte packet the array is 141 bytes and its length
     * field holds 141. Bytes of the address region that the text does not fill stay zero.
     */
    public static byte[] buildPacket(ByteBuffer packet, int length, int exitFlag, short upLimit, short downLimit, int flowId, int flowLevel, String natIp) {
        byte[] bytes = new byte[length + 41];
        byte[] tempLength = UrlCodec.intToBytes(length + 41);
        byte[] command = UrlCodec.intToBytes(400);
        for (byte i = 0; i < tempLength.length; i++) {
            bytes[i] = tempLength[i];
        }
        for (byte i = 0; i < command.length; i++) {
            bytes[i + 4] = command[i];
        }
        byte[] exitFlagByte = UrlCodec.intToBytes(exitFlag);
        byte[] downLimitByte = UrlCodec.shortToBytes(downLimit);
        byte[] upLimitByte = UrlCodec.shortToBytes(upLimit);
        byte[] flowIdByte = UrlCodec.intToBytes(flowId);
        byte flowLevelByte = (byte) flowLevel;
        byte[] natIpByte = natIp.getBytes();
        for (byte i = 0; i < exitFlagByte.length; i++) {
            bytes[i + 8] = exitFlagByte[i];
        }
        for (byte i = 0; i < downLimitByte.length; i++) {
            bytes[i + 12] = downLimitByte[i];
        }
        for (byte i = 0; i < upLimitByte.length; i++) {
            bytes[i + 14] = upLimitByte[i];
        }
        for (byte i = 0; i < flowIdByte.length; i++) {
            bytes[i + 16] = flowIdByte[i];
        }
        bytes[20] = flowLevelByte;
        for (int i = 0; i < natIpByte.length; i++) {
            bytes[i + 21] = natIpByte[i];
        }

        for (int i = 0; i < length; i++) {
            bytes[i + 41] = packet.array()[i];
        }
        return bytes;
    }
}
