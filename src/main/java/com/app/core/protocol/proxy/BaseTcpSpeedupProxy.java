/*
 * Relays TCP packets through a datagram socket. Outgoing packets are framed by the subclass's
 * prepareData and sent only when the helper protects the socket. A receiver thread writes the
 * inner packet of each reply to the TUN. start must run first, because it opens the socket and the
 * thread. stop closes the socket, and the receive loop then ends.
 */
package com.app.core.protocol.proxy;

import com.ll.core.protocol.tcpip.IPHeader;
import com.ll.core.protocol.tcpip.TCPHeader;
import com.ll.core.protocol.tcpip.UDPHeader;
import com.ll.core.protocol.util.IVpnServiceHelper;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.nio.ByteBuffer;

/**
 * Sends TCP packets to the entrance as frames (built by prepareData) and writes the TCP packets the
 * node sends back to the TUN.
 */
public abstract class BaseTcpSpeedupProxy implements Runnable {
	
	private DatagramSocket mClient;
	private Thread mReceivedThread;
	public boolean Stopped;
	private IVpnServiceHelper vpnServiceHelper;

	public BaseTcpSpeedupProxy(IVpnServiceHelper vpnServiceHelper) {
		this.vpnServiceHelper=vpnServiceHelper;
	}

	private void onCallebexResponseReceived(DatagramSocket client,IPHeader statedheader,UDPHeader statedUDP,ByteBuffer payloadBuffer,int readbytes)	
	{
		// the inner IP packet starts 8 bytes into the received payload
		IPHeader ipHeader = new IPHeader(statedheader.mData,36);
		// These offsets assume a 20-byte inner IP header: reply data starts at byte 28, the inner
		// IP header at 36 and its TCP header at 56.
		TCPHeader tcpHeader = new TCPHeader(statedheader.mData,56);
		
		// The 8-byte prefix is not part of the inner packet, so 68 bytes received gives an inner
		// packet of 60.
		ipHeader.setTotalLength(readbytes-8);
					
		vpnServiceHelper.sendTCPPacket(ipHeader, tcpHeader,true);
	}
	
	/**
	 * Binds to a free local port. Returns null if binding fails; run then ends at once and calls
	 * stop.
	 */
	public DatagramSocket createSocket()
	{
		DatagramSocket client=null;
		try {
			client = new DatagramSocket(0);
		} catch (SocketException e){	e.printStackTrace();}	
		return client;
	}
	
	public void onSpeedupTCPRequestReceived(IPHeader ipHeader,TCPHeader tcpHeader,int size,int vniId)
	{
		DatagramPacket packet = prepareData(ipHeader,vniId);
		try
		{
			// Nothing is sent unless protect succeeds, and a failed send is only logged.
			if (this.vpnServiceHelper.protect(mClient))
			{
				mClient.send(packet);//发送数据
			}
		}
		catch (IOException e)
		{
			e.printStackTrace(System.err);
		}
	}

	protected abstract DatagramPacket prepareData(IPHeader ipHeader,int vniId);
	
	@Override
	public void run() {
		
		try{
			
			byte[] CMD_BUFF = new byte[4000];

			IPHeader IPhead = new IPHeader(CMD_BUFF, 0);
			IPhead.Default();

			UDPHeader UDPhead = new UDPHeader(CMD_BUFF, 20);
	
			ByteBuffer DATA_BUFF = ByteBuffer.wrap(CMD_BUFF);
			DATA_BUFF.position(28);
			ByteBuffer sub_dataBuffer = DATA_BUFF.slice();
  
		    // Reply bytes land from byte 28, leaving 3972 of the 4000 bytes for the datagram.
		    DatagramPacket packet = new DatagramPacket(CMD_BUFF, 28, 3972);
		    
		  	while (mClient!=null && !mClient.isClosed()) {
				
				// The length is reset before each receive, because receive shrinks it to the last
				// datagram's size and would otherwise cut off a larger one.
				packet.setLength(3972);	    
				try {
							// receive sits inside the try, so the exception from a closed socket
							// is only logged; the loop test then sees a null or closed socket and
							// ends the loop.
							mClient.receive(packet);
					    	sub_dataBuffer.clear();
					    	sub_dataBuffer.limit(packet.getLength());
					    	if (packet.getLength()>=8)
			      				onCallebexResponseReceived(mClient,IPhead,UDPhead,sub_dataBuffer,packet.getLength());
			      			
					    } catch (Exception e) {e.printStackTrace(System.err);}							
		  	}
	}
	catch (Exception e) { e.printStackTrace(System.err);}
	finally {stop();}
	}

	public void start() {
		mClient=createSocket();
		mReceivedThread = new Thread(this, "TcpSpeedupProxyThread");
		mReceivedThread.start();
	}
	
	/**
	 * Also called from run's finally. Closing the socket unblocks a pending receive.
	 */
	public void stop()
	{
		this.Stopped=true;
		if (mClient!=null)
		{
			mClient.close();
			mClient=null;
		}
	}
}
