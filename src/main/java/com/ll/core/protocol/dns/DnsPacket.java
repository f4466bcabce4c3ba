package com.ll.core.protocol.dns;

import java.nio.ByteBuffer;

/**
 * A DNS message read from a buffer whose position 0 is the start of the message and whose limit is
 * its end. Size is the message length in bytes.
 */
public class DnsPacket {
    public DnsHeader Header;
    public Question[] Questions;
    public Resource[] Resources;
    public Resource[] AResources;
    public Resource[] EResources;

    public int Size;

    /**
     * Null for a buffer shorter than a header, for implausible counts or for a message that ends
     * early.
     */
    public static DnsPacket fromBytes(ByteBuffer buffer) {
        if (buffer.limit() < 12) {
            return null;
        }
        try {
            DnsPacket packet = new DnsPacket();
            packet.Size = buffer.limit();
            packet.Header = DnsHeader.FromBytes(buffer);
            DnsHeader h = packet.Header;
            if (h.QuestionCount < 0 || h.QuestionCount > 2 || h.ResourceCount < 0 || h.ResourceCount > 50
                    || h.AResourceCount < 0 || h.AResourceCount > 50 || h.EResourceCount < 0 || h.EResourceCount > 50) {
                return null;
            }
            packet.Questions = new Question[h.QuestionCount];
            for (int i = 0; i < packet.Questions.length; i++) {
                packet.Questions[i] = Question.FromBytes(buffer);
            }
            packet.Resources = readResources(buffer, h.ResourceCount);
            packet.AResources = readResources(buffer, h.AResourceCount);
            packet.EResources = readResources(buffer, h.EResourceCount);
            return packet;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Resource[] readResources(ByteBuffer buffer, int count) {
        Resource[] resources = new Resource[count];
        for (int i = 0; i < count; i++) {
            resources[i] = Resource.FromBytes(buffer);
        }
        return resources;
    }

    /**
     * Reads a name at the buffer's position and moves past it. Labels join with "."; a compression
     * pointer (two bytes, top bits 11) continues at that offset of the message, and the position ends
     * after the first pointer.
     */
    public static String ReadDomain(ByteBuffer buffer) {
        StringBuilder sb = new StringBuilder();
        int pos = buffer.position();
        int end = -1;
        int jumps = 0;
        while (true) {
            int len = buffer.get(pos) & 0xFF;
            if (len == 0) {
                pos++;
                break;
            }
            if ((len & 0xC0) == 0xC0) {
                if (++jumps > 16) {
                    throw new IllegalArgumentException("DNS name pointer loop");
                }
                int target = ((len & 0x3F) << 8) | (buffer.get(pos + 1) & 0xFF);
                if (end < 0) {
                    end = pos + 2;
                }
                pos = target;
                continue;
            }
            if (sb.length() > 0) {
                sb.append('.');
            }
            for (int i = 1; i <= len; i++) {
                sb.append((char) (buffer.get(pos + i) & 0xFF));
            }
            pos += len + 1;
        }
        buffer.position(end < 0 ? pos : end);
        return sb.toString();
    }
}
