package com.ll.core.protocol.nat;

/**
 * A TCP flow redirected to the local proxy server: the remote end the app asked for, and counters.
 */
public class NatSession {
    public int RemoteIP;
    public short RemotePort;
    public long LastNanoTime;
    public int PacketSent;
    public long BytesSent;
}
