package com.ll.core.protocol.tcpip;

/**
 * One received fragment of an IP packet: its bytes and where they belong in the whole packet (the
 * first piece holds the IP header too).
 */
public class IPPiceObj {
    public int m_pice_offset_in_parent;
    public int m_size;
    public byte[] m_data;
}
