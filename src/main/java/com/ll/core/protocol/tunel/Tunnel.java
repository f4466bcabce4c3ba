package com.ll.core.protocol.tunel;

import com.ll.core.protocol.util.IVpnServiceHelper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

/**
 * One side of a proxied TCP connection, paired with its brother (the other side): what one reads
 * the other writes. All calls come from the proxy server's selector thread.
 */
public class Tunnel {

    /** One read buffer for every tunnel: they all run on the one selector thread. */
    private static final ByteBuffer GL_BUFFER = ByteBuffer.allocate(20000);

    private final SocketChannel innerChannel;
    private final Selector selector;
    private final IVpnServiceHelper vpnServiceHelper;
    private ByteBuffer sendRemainBuffer;
    private Tunnel brotherTunnel;
    private boolean disposed;
    private boolean isHttpsRequest;

    /**
     * Wraps an accepted connection.
     */
    public Tunnel(SocketChannel innerChannel, Selector selector, IVpnServiceHelper vpnServiceHelper) throws IOException {
        this.innerChannel = innerChannel;
        this.innerChannel.configureBlocking(false);
        this.selector = selector;
        this.vpnServiceHelper = vpnServiceHelper;
    }

    /**
     * An outgoing connection, not yet connected.
     */
    public Tunnel(Selector selector, IVpnServiceHelper vpnServiceHelper) throws IOException {
        this(SocketChannel.open(), selector, vpnServiceHelper);
    }

    public void setBrotherTunnel(Tunnel brotherTunnel) {
        this.brotherTunnel = brotherTunnel;
    }

    public boolean isHttpsRequest() {
        return isHttpsRequest;
    }

    public void setIsHttpsRequest(boolean isHttpsRequest) {
        this.isHttpsRequest = isHttpsRequest;
    }

    /**
     * Protects the socket from the VPN (so it leaves the device directly), then starts connecting.
     */
    public void connect(InetSocketAddress destAddress) throws IOException {
        if (!vpnServiceHelper.protect(innerChannel.socket())) {
            throw new IOException("VPN protect socket failed.");
        }
        innerChannel.register(selector, SelectionKey.OP_CONNECT, this);
        innerChannel.connect(destAddress);
    }

    void beginReceive() throws IOException {
        innerChannel.register(selector, SelectionKey.OP_READ, this);
    }

    /**
     * Writes what the channel takes now; the rest, when copyRemainData, is kept and sent once the
     * channel is writable. True when all was written.
     */
    boolean write(ByteBuffer buffer, boolean copyRemainData) throws IOException {
        while (buffer.hasRemaining()) {
            if (innerChannel.write(buffer) == 0) {
                break;
            }
        }
        if (buffer.hasRemaining()) {
            if (copyRemainData) {
                if (sendRemainBuffer == null || sendRemainBuffer.capacity() < buffer.remaining()) {
                    sendRemainBuffer = ByteBuffer.allocate(Math.max(buffer.capacity(), buffer.remaining()));
                }
                sendRemainBuffer.clear();
                sendRemainBuffer.put(buffer);
                sendRemainBuffer.flip();
                innerChannel.register(selector, SelectionKey.OP_WRITE, this);
            }
            return false;
        }
        return true;
    }

    public void onConnectable() {
        try {
            if (innerChannel.finishConnect()) {
                beginReceive();
                brotherTunnel.beginReceive();
            } else {
                dispose();
            }
        } catch (Exception e) {
            dispose();
        }
    }

    /**
     * Passes what was read to the brother. While the brother cannot take it all, this side stops
     * reading; it resumes when the brother has sent the rest.
     */
    public void onReadable(SelectionKey key) {
        try {
            ByteBuffer buffer = GL_BUFFER;
            buffer.clear();
            int bytesRead = innerChannel.read(buffer);
            if (bytesRead > 0) {
                buffer.flip();
                if (!brotherTunnel.write(buffer, true)) {
                    key.interestOps(0);
                }
            } else if (bytesRead < 0) {
                dispose();
            }
        } catch (Exception e) {
            dispose();
        }
    }

    public void onWritable(SelectionKey key) {
        try {
            if (write(sendRemainBuffer, false)) {
                beginReceive();
                brotherTunnel.beginReceive();
            }
        } catch (Exception e) {
            dispose();
        }
    }

    /**
     * Closes this side and its brother.
     */
    public void dispose() {
        disposeInternal(true);
    }

    void disposeInternal(boolean disposeBrother) {
        if (disposed) {
            return;
        }
        disposed = true;
        try {
            innerChannel.close();
        } catch (Exception e) {
            e.printStackTrace(System.err);
        }
        if (brotherTunnel != null && disposeBrother) {
            brotherTunnel.disposeInternal(false);
        }
        brotherTunnel = null;
        sendRemainBuffer = null;
    }
}
