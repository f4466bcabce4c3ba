/*
 * Relays UDP packets read from the VPN's TUN interface to their real destinations and writes the
 * replies back as rebuilt IP/UDP packets. forward copies the packet out of the shared read buffer,
 * and onUdpRequestReceived queues a UdpRequestTask on the pool. Each task opens its own socket on
 * an ephemeral port and sends the payload, but only if vpnServiceHelper.protect accepts the
 * socket. It then waits for up to three replies, each with a five-second timeout. Each reply is
 * sent back through vpnServiceHelper with the source and destination addresses and ports swapped.
 */
package com.app.core.protocol.proxy;

import com.ll.core.protocol.tcpip.CommonMethods;
import com.ll.core.protocol.tcpip.IPHeader;
import com.ll.core.protocol.tcpip.UDPHeader;
import com.ll.core.protocol.util.IVpnServiceHelper;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class UdpProxy  {
	
	private IVpnServiceHelper vpnServiceHelper;
	private ExecutorService executor = null;
	
	public UdpProxy(IVpnServiceHelper vpnServiceHelper) {
		// The pool has 30 core and 30 maximum threads over an unbounded queue, so extra tasks wait
		// rather than being rejected. Core timeout lets idle threads exit after 60 seconds.
		ThreadPoolExecutor pool = new ThreadPoolExecutor(30, 30, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
		pool.allowCoreThreadTimeOut(true);
		executor = pool;
		this.vpnServiceHelper=vpnServiceHelper;
	}

	private void sendResponse(int srcIP,int dstIP,short srcPort,short dstPort,DatagramSocket client, IPHeader m_head,UDPHeader m_UDP ,ByteBuffer payloadBuffer,int readbytes)	
	{
		m_head.setSourceIP(srcIP);
		m_head.setDestinationIP(dstIP);
		// Protocol 17 is UDP.
		m_head.setProtocol((byte) 17);
		// A 20-byte IP header plus an 8-byte UDP header come before the payload. For example, a
		// 100-byte reply gives an IP total length of 128 and a UDP length of 108.
		m_head.setTotalLength(readbytes+28);
		
		m_UDP.setSourcePort(srcPort);
		m_UDP.setDestinationPort(dstPort);
		m_UDP.setTotalLength(readbytes+8);
		
		vpnServiceHelper.sendUDPPacket(m_head,m_UDP,false);
	}

	public void forwardRequest(DatagramSocket client,IPHeader ipHeader,UDPHeader udpHeader,int data_size) {

		try {

			InetSocketAddress destAddress = new InetSocketAddress(CommonMethods.ipIntToInet4Address(ipHeader.getDestinationIP()), udpHeader.getDestinationPortInInt());
			// The payload starts 8 bytes past the UDP header's offset and is data_size bytes long.
			DatagramPacket packet = new DatagramPacket(udpHeader.mData, udpHeader.mOffset+8, data_size);
			packet.setSocketAddress(destAddress);
			
			if (vpnServiceHelper.protect(client))
				client.send(packet);//转发UDP数据头
			
			} catch (Exception e) {e.printStackTrace(System.err);}
	}

	/**
	 * Sends a UDP packet read from the TUN (size bytes) directly to its destination. The headers view
	 * the reader's buffer, which the next read overwrites, so the task gets its own copy.
	 */
	public void forward(IPHeader ipHeader,UDPHeader udpHeader,int size) {
		byte[] copy = new byte[size];
		System.arraycopy(ipHeader.mData, ipHeader.mOffset, copy, 0, size);
		IPHeader ip = new IPHeader(copy, 0);
		UDPHeader udp = new UDPHeader(copy, ip.getHeaderLength());
		// The payload size is the UDP length field minus its 8-byte header.
		onUdpRequestReceived(ip, udp, udp.getTotalLength()-8);
	}

	public void onUdpRequestReceived(IPHeader ipHeader,UDPHeader udpHeader,int data_size) {
		System.gc();
	    executor.execute(new UdpRequestTask(ipHeader,udpHeader,data_size));
	}
	
	public class UdpRequestTask implements Runnable {
		
		IPHeader ipHeader;
		UDPHeader udpHeader;
		int data_size;
		
		public UdpRequestTask(IPHeader ipHeader,UDPHeader udpHeader,int data_size) {
			this.ipHeader=ipHeader;
			this.udpHeader=udpHeader;
			this.data_size=data_size;
		  }
		
	    @Override
	    public void run() {
	    
	    		  DatagramSocket client=null;
	    		  try {
	    			    // Port 0 binds an ephemeral port. With the 5000 ms timeout, a receive with
	    			    // no reply throws, which ends the reply loop and goes to the finally
	    			    // block.
	    			    client = new DatagramSocket(0);
	    			    client.setSoTimeout(1000*5);
	    			  } catch (SocketException e)	{	e.printStackTrace();}	

	    		  
	    		  if (client!=null)
	    				{
	    			    	short srcPort = udpHeader.getSourcePort();
	    			    	short dstPort = udpHeader.getDestinationPort();
	    			    	
	    			    	int srcIP = ipHeader.getSourceIP();
	    			    	int dstIP = ipHeader.getDestinationIP();
	    			    	
	    			    	forwardRequest(client,ipHeader,udpHeader,data_size);//转发
	    			    	
	    				    try {		
	    				    	
	    				    	// Replies land at offset 28, right after the headers built in
	    				    	// place, so 3972 of the 4000 bytes are left for payload.
	    				    	byte[] CMD_BUFF = new byte[4000];

	    							IPHeader IPhead = new IPHeader(CMD_BUFF, 0);
	    							IPhead.Default();

	    							UDPHeader UDPhead = new UDPHeader(CMD_BUFF, 20);
	    					
	    							ByteBuffer DATA_BUFF = ByteBuffer.wrap(CMD_BUFF);
	    							DATA_BUFF.position(28);
	    					
	    				    		ByteBuffer sub_dataBuffer = DATA_BUFF.slice();
	    						    DatagramPacket packet = new DatagramPacket(CMD_BUFF, 28, 3972);
	    						    
	    						    for(int kk=0;kk<3;kk++){
	    							// receive shrinks the packet length to the last datagram's
	    							// size. Resetting it here keeps a later, larger reply from
	    							// being truncated.
	    							packet.setLength(3972);
	    							client.receive(packet);
	    					    	int data_size =packet.getLength();
	    			      			sub_dataBuffer.clear();
	    			      			sub_dataBuffer.limit(data_size);
	    				    		try {
	    				    			// The addresses and ports are swapped, so the reply
	    				    			// appears to come from the original destination.
	    				    			sendResponse(dstIP,srcIP,dstPort,srcPort,client,IPhead,UDPhead,sub_dataBuffer,data_size);//回包	
	    				    			} catch (Exception e) {e.printStackTrace(System.err);}		
	    				    		  }
	    				    } catch (Exception e) {e.printStackTrace(System.err);} 
	    				    finally {
	    			    			// The socket is closed after three replies, a timeout or an
	    			    			// error.
	    			    			client.close();
	    				    }
	    	    	}
	    	}
}
}
