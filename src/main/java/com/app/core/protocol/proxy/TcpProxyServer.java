/*
 * Runs a single-threaded, selector-driven TCP proxy that accepts connections on a local port and
 * relays each one through a pair of linked tunnels. The constructor binds the non-blocking server
 * socket and registers it for accepts, and start runs the event loop on its own thread. For each
 * accepted connection, the client's source port is looked up in the NAT session table to rebuild
 * the original destination, and a remote tunnel is opened to it. Later readiness events on a key
 * go to the Tunnel attached to that key. Stop closes the selector and server channel, and run
 * calls it when the loop ends.
 */
package com.app.core.protocol.proxy;

import com.ll.core.protocol.nat.NatSession;
import com.ll.core.protocol.nat.NatSessionManager;
import com.ll.core.protocol.tunel.Tunnel;
import com.ll.core.protocol.tunel.TunnelFactory;
import com.ll.core.protocol.util.IVpnServiceHelper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Iterator;

public class TcpProxyServer implements Runnable
{
	public boolean Stopped;
	public short port;

	Selector selector;
	ServerSocketChannel serverChannel;
	Thread serverThread;

	private IVpnServiceHelper vpnServiceHelper;

	public TcpProxyServer(IVpnServiceHelper vpnServiceHelper,int port) throws IOException
	{
		try
		{
			selector = Selector.open();
			serverChannel = ServerSocketChannel.open();
			serverChannel.configureBlocking(false);
			serverChannel.socket().bind(new InetSocketAddress(port));
			serverChannel.register(selector, SelectionKey.OP_ACCEPT);
		}
		catch (IOException e)
		{
			// The constructor may fail before the selector or channel exists, which is why stop
			// null-checks both fields.
			stop();
			throw e;
		}
		// The port is read back from the bound socket, so it reflects the port actually bound.
		// Values above 32767 turn negative once cast to short.
		this.port = (short) serverChannel.socket().getLocalPort();
		this.vpnServiceHelper = vpnServiceHelper;
	}

	private InetSocketAddress getDestinationAddress(SocketChannel localChannel)
	{
		// The NAT table is keyed by the client's source port as a signed short.
		short portKey = (short) localChannel.socket().getPort();
		NatSession session = NatSessionManager.getSession(portKey);
		if (session != null)
		{
			// The masking turns the stored short back into 0..65535; for example, port 50000 is
			// stored as -15536 and comes back as 50000.
			return new InetSocketAddress(localChannel.socket().getInetAddress(), session.RemotePort & 0xFFFF);
		}
		return null;
	}

	private void onAccept(SelectionKey key)
	{
     	Tunnel localTunnel = null;
        try
        {
        	SocketChannel localChannel = serverChannel.accept();
        	localTunnel = TunnelFactory.wrap(localChannel, selector,vpnServiceHelper);

        	InetSocketAddress destAddress = getDestinationAddress(localChannel);
			if (destAddress != null)
			{
				// Each tunnel is linked to the other before connect starts, so each can reach its
				// peer once traffic flows.
				Tunnel remoteTunnel = TunnelFactory.createTunnelByConfig(destAddress, selector, vpnServiceHelper);
				remoteTunnel.setIsHttpsRequest(localTunnel.isHttpsRequest());
				remoteTunnel.setBrotherTunnel(localTunnel);//关联兄弟
				localTunnel.setBrotherTunnel(remoteTunnel);//关联兄弟

				remoteTunnel.connect(destAddress);//开始连接
			}
			else
			{
				// When no NAT session matches, the accepted connection is dropped.
				localTunnel.dispose();
			}
        }
        catch (Exception e)
        {
        	e.printStackTrace(System.err);

        	if (localTunnel != null)
        	{
        		localTunnel.dispose();
        	}
        }
	}

	public void start()
	{
		serverThread = new Thread(this, "TcpProxyServerThread");
		serverThread.start();
	}
	
	public void stop()
	{
		// The fields are nulled only when their close succeeds.
		this.Stopped = true;
		if (selector != null)
		{
			try
			{
				selector.close();
				selector = null;
			}
			catch (Exception ex)
			{
				ex.printStackTrace(System.err);
			}
		}

		if (serverChannel != null)
		{
			try
			{
				serverChannel.close();
				serverChannel = null;
			}
			catch (Exception ex)
			{
				ex.printStackTrace(System.err);
			}
		}
	}

	@Override
	public void run()
	{
		try
		{
			while (true)
			{
				// Once stop closes the selector, select throws, which ends the loop.
				selector.select();
				
				Iterator<SelectionKey> keyIterator = selector.selectedKeys().iterator();
				while (keyIterator.hasNext())
				{
					SelectionKey key = keyIterator.next();
					if (key.isValid())
					{
						try
						{
							// Only one ready operation is handled per key per pass, checked in the
							// order read, write, connect, accept.
							if (key.isReadable())
							{
								((Tunnel)key.attachment()).onReadable(key);
							}
							else if (key.isWritable())
							{
								((Tunnel)key.attachment()).onWritable(key);
							}
							else if (key.isConnectable())
							{
								((Tunnel)key.attachment()).onConnectable();
							}
							else if (key.isAcceptable())
							{
								onAccept(key);//开启一个tcp出口
							}
						}
						catch (Exception e)
						{
							// A failure in one key's handler is logged, and the loop carries on.
							e.printStackTrace(System.err);
						}
					}
					// The selector never clears selectedKeys itself, so without this call the same
					// key would be handled again on the next pass.
					keyIterator.remove();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace(System.err);
		}
		finally
		{
			this.stop();
		}
	}
}
