package com.ll.core.protocol.tunel;

import com.ll.core.protocol.util.IVpnServiceHelper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

public class TunnelFactory {

    public static Tunnel wrap(SocketChannel channel, Selector selector, IVpnServiceHelper vpnServiceHelper) throws IOException {
        return new Tunnel(channel, selector, vpnServiceHelper);
    }

    /**
     * The remote side: a direct (raw) connection to destAddress; connect protects its socket.
     */
    public static Tunnel createTunnelByConfig(InetSocketAddress destAddress, Selector selector, IVpnServiceHelper vpnServiceHelper) throws IOException {
        return new Tunnel(selector, vpnServiceHelper);
    }
}
