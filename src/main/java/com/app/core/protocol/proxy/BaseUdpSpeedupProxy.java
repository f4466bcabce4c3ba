/*
 * Relays UDP packets through a datagram socket and writes the node's replies back to the TUN,
 * rebuilding fragmented IP packets first. Outgoing packets get their UDP checksum computed, are
 * framed by the subclass's prepareData, and are sent only when the helper protects the socket. A
 * receiver thread reads each reply, whose inner IP packet starts 8 bytes into the payload. The
 * thread either forwards the packet at once or files its pieces in m_IP_pice_map, keyed by IP
 * identification, until all have arrived. A Timer thread purges entries left incomplete, so every
 * access here locks on the map. start must run before any send.
 */
package com.app.core.protocol.proxy;

import com.ll.core.protocol.tcpip.CommonMethods;
import com.ll.core.protocol.tcpip.IPHeader;
import com.ll.core.protocol.tcpip.IPPiceObj;
import com.ll.core.protocol.tcpip.NewIPObj;
import com.ll.core.protocol.tcpip.UDPHeader;
import com.ll.core.protocol.util.IVpnServiceHelper;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Sends UDP packets to the entrance as frames (built by prepareData) and writes the UDP packets the
 * node sends back to the TUN, reassembling IP fragments first.
 */
public abstract class BaseUdpSpeedupProxy implements Runnable {
	
	/**
	 * Null before start and after stop; the receive loop ends once it is null or closed.
	 */
	private DatagramSocket mClient;
	private Thread mReceivedThread;
	public boolean Stopped;
	private IVpnServiceHelper vpnServiceHelper;
	
	/**
	 * Maps an IP identification to the pieces collected so far. The receiver thread and the
	 * cleanup timer both change it, so each of them locks on the map itself.
	 */
	public HashMap<Long,NewIPObj> m_IP_pice_map = new HashMap<Long,NewIPObj>();
	
	private TimerTask mPieceTimerTask = null;
	private Timer mPieceTimer=null;

	public BaseUdpSpeedupProxy(IVpnServiceHelper vpnServiceHelper) throws IOException {
		this.vpnServiceHelper=vpnServiceHelper;
	}
	
	/**
	 * Each run drops entries whose m_time is more than 20 minutes (1,200,000 ms) old, so pieces of
	 * packets that never complete do not pile up.
	 */
	public class PieceCleanupTask extends TimerTask {

		   public synchronized void run() {
		    
			   // Exceptions are swallowed, because an exception escaping a TimerTask ends the
			   // Timer thread and cancels all later cleanups.
			   try{ 
		    		synchronized (m_IP_pice_map) {		    			
		    			Iterator ite=m_IP_pice_map.keySet().iterator();
		    			
		    			while (ite.hasNext()) {
		    				
		    				Long ip_ID=(Long)ite.next();
		    				NewIPObj pieceObj = m_IP_pice_map.get(ip_ID);
		    						    				
		    				if (System.currentTimeMillis()-pieceObj.m_time>1000*60*20) //20mins delete
		    				{				    					
		    				 // Removing through the iterator lets entries go during the loop
		    				 // without a ConcurrentModificationException.
		    				 ite.remove();
		    				 pieceObj.m_piceList=null;
		    				}				    				
		    			}	
		    		}			    		
		    		System.gc();
		    		} catch(Exception eee){}
		   			}
	}
	
	/**
	 * Only the first call schedules the task: first run after 1 s, then every 10 s.
	 */
	private void startPieceTimer() {
		if (mPieceTimer == null)
		{
			mPieceTimerTask = new PieceCleanupTask();
			mPieceTimer = new Timer();
			mPieceTimer.scheduleAtFixedRate(mPieceTimerTask, 1000, 10000);	
		}
	}
	
	private void stopPieceTimer() {
		if (mPieceTimer!=null)
		{
			mPieceTimer.cancel();
			// Both fields are nulled so a later start schedules a fresh timer, since a cancelled
			// Timer cannot take new tasks.
			mPieceTimer=null;
		}
		
		if (mPieceTimerTask!=null)
		{
			mPieceTimerTask.cancel();
			mPieceTimerTask=null;
		}		
	}
		
	/**
	 * Must be called while holding the map's lock, which both callers do. Lays each piece at its
	 * place in one 5000-byte buffer, sums the piece sizes into the total length, writes the packet
	 * to the TUN and drops the entry.
	 */
	private void endAssemmbly(long ip_id,NewIPObj pieceObj) 	{

		NewIPObj.ComparatorIPPice comp = new NewIPObj.ComparatorIPPice();
		Collections.sort(pieceObj.m_piceList, comp);
	    					
		byte[] sub_obj_sample = new byte[5000];						
		int all_size = 0;						

		for (int i = 0; i < pieceObj.m_piceList.size(); i++) {
    	IPPiceObj ipPiece = pieceObj.m_piceList.get(i);
    	// the first piece holds the 20-byte IP header; the others' offsets count from the payload
    	int at = ipPiece.m_pice_offset_in_parent==0 ? 0 : 20+ipPiece.m_pice_offset_in_parent;
    	// Example: a first piece of 1500 bytes (a 20-byte header plus 1480 bytes of payload) goes
    	// at 0. A piece at offset 1480 then lands at 1500, right after it.
    	System.arraycopy(ipPiece.m_data, 0, sub_obj_sample, at,ipPiece.m_size);
    	all_size += ipPiece.m_size;								}

		IPHeader ipHeader = new IPHeader(sub_obj_sample, 0);
		ipHeader.getDF();			
		ipHeader.getMF();
			
		UDPHeader udpHeader=new UDPHeader(sub_obj_sample, 20); 
			
		// With a 1500-byte first piece and a 500-byte last piece, all_size is 2000, the length of
		// the rebuilt packet.
		ipHeader.setTotalLength(all_size);
    							
		vpnServiceHelper.sendUDPPacket(ipHeader, udpHeader,true);
			
    	// Dropping the entry lets a later packet use the same identification again.
    	m_IP_pice_map.remove(ip_id);
    	pieceObj.m_piceList=null;
	}
	
	/**
	 * Checks a fragment before it is stored and returns false to drop it. size is the number of
	 * bytes that will be copied. For later or last pieces it is the payload after the inner
	 * 20-byte header (readbytes-28). For the first of several pieces it is the header plus payload
	 * (readbytes-8).
	 */
	private boolean isPieceAcceptable(long ip_ID,int ip_MF,int offset,int readbytes)
	{
		synchronized (m_IP_pice_map) {
			NewIPObj pieceObj = m_IP_pice_map.get(ip_ID);
			// A whole, unsplit packet with no pending entry passes at once.
			if (ip_MF==0 && offset==0 && pieceObj==null)
				return true;
			int size = (offset!=0 || ip_MF==0) ? readbytes-28 : readbytes-8;
			// These bounds keep every copy inside the 2000-byte piece arrays and the 5000-byte
			// rebuild buffer. For example, offset 4000 with 1000 bytes reaches 5020 and is
			// refused.
			if (offset<0 || size<0 || size>2000 || 20+offset+size>5000)
				return false;
			if (pieceObj!=null) {
				// A second last piece for an entry that a last piece began (m_step not yet set) is
				// refused.
				if (ip_MF==0 && pieceObj.m_step<=0)
					return false;
				// A piece at an offset already held is a duplicate and is refused.
				for (int i = 0; i < pieceObj.m_piceList.size(); i++) {
					if (pieceObj.m_piceList.get(i).m_pice_offset_in_parent==offset)
						return false;
				}
			}
			return true;
		}
	}

	/**
	 * readbytes counts from the start of the reply payload, so readbytes-8 is the length of the
	 * inner packet.
	 */
	private void onCallebexResponseReceived(IPHeader statedheader,UDPHeader statedUDP,ByteBuffer payloadBuffer,int readbytes)	
	{
		// the inner IP packet starts 8 bytes into the received payload
		IPHeader ipHeader = new IPHeader(statedheader.mData,36);
		UDPHeader udpHeader=new UDPHeader(statedheader.mData,56);
		
		int ip_totalSize=ipHeader.getTotalLength();			
		long ip_ID=ipHeader.getIdentification();			
		int ip_DF=ipHeader.getDF();	
		int ip_MF=ipHeader.getMF();			
		// The fragment offset field counts 8-byte units, so a field value of 185 means byte 1480.
		int ip_pieceOffset=ipHeader.getPiceOffset()*8;

		// Packets with DF set skip both this check and reassembly; they are forwarded as they are
		// in the last branch.
		if (ip_DF==0 && !isPieceAcceptable(ip_ID,ip_MF,ip_pieceOffset,readbytes))
			return;
						  
		if (ip_DF==0&&ip_MF==1)
		{             
			synchronized (m_IP_pice_map) {

                 if (m_IP_pice_map.containsKey(ip_ID)) {// update the item of ID
                    
                	 NewIPObj pieceObj=m_IP_pice_map.get(ip_ID);						    			
                	 IPPiceObj ipPiece = new IPPiceObj();						    			
                	 ipPiece.m_pice_offset_in_parent=ip_pieceOffset;						                     						                     						                     
                     byte[] itotal = new byte[2000];						                     
  
                     // A later piece keeps only the bytes after the inner IP header, from byte 56.
                     // The first piece keeps header and payload from byte 36.
                     if (ip_pieceOffset!=0) 
                     {
								                     
                     ipPiece.m_size=readbytes-28;						                     
					 System.arraycopy(statedheader.mData,56,itotal,0,ipPiece.m_size);
								                     
                     } else {
								                     
                   	 ipPiece.m_size=readbytes-8;						                     
					 ipHeader.setDF();
					 ipHeader.setMF();						                     
					 System.arraycopy(statedheader.mData,36,itotal,0,ipPiece.m_size);						                     						                     
                     } 
						                     
                     ipPiece.m_data=itotal;						                     
                     pieceObj.m_piceList.add(ipPiece); 
						                                             
                     if (pieceObj.m_step<=0) // entry was created by the last piece
                     {
                     // Without a step yet, this piece's payload size becomes the step. The count
                     // follows from the offset of the last piece, which sits at index 0 because it
                     // made the entry. Offset 2960 with step 1480 gives 3 pieces.
                     pieceObj.m_step=readbytes-28;
                     pieceObj.m_count=pieceObj.m_piceList.get(0).m_pice_offset_in_parent/pieceObj.m_step+1;
                     }
                     // Completion can be reached here when the last piece came earlier and already
                     // set m_count.
                     if (pieceObj.m_piceList.size()==pieceObj.m_count)
                     {
                     endAssemmbly(ip_ID,pieceObj);
                     }
                     
                 } else  { // add new
                     
                     NewIPObj pieceObj=new NewIPObj();  
                     int headerSize=28-8;
                     int dataSize=readbytes-28;						                     
                     // The first piece seen sets the step, taken as the payload size of every
                     // piece except the last. m_count waits for the last piece.
                     pieceObj.m_step=dataSize;
						                    
                     IPPiceObj ipPiece = new IPPiceObj();						                   
                     ipPiece.m_pice_offset_in_parent=ip_pieceOffset;
                     byte[] itotal = new byte[2000];						                     
						                                     
                     if (ip_pieceOffset!=0)
                     {
                     ipPiece.m_size=dataSize;						                    
                     System.arraycopy(statedheader.mData,56,itotal,0,dataSize);    						                     						                     
                     } else { 
                     ipHeader.setDF();						                     
					 ipHeader.setMF();						                     
                     // The first piece also keeps its 20-byte IP header, so its size is
                     // readbytes-8, the same size isPieceAcceptable reckons.
                     ipPiece.m_size=dataSize+headerSize; 							                     
                     System.arraycopy(statedheader.mData,36,itotal,0,dataSize+headerSize); 
                     }						                     
                    
						                     ipPiece.m_data=itotal;						                     
						                     pieceObj.m_piceList.add(ipPiece);						                     
						                     // Stored under the IP identification so the other
						                     // pieces find this entry.
						                     m_IP_pice_map.put(ip_ID, pieceObj);						                     
                 }					        
			   }
		} else if (ip_DF==0&&ip_MF==0) { 
			  
					synchronized (m_IP_pice_map) {							
							// A last piece belongs to a reassembly when an entry exists or its
							// offset is non-zero; otherwise the packet was never split.
							if (m_IP_pice_map.containsKey(ip_ID) || ip_pieceOffset!=0) 	{							
								NewIPObj pieceObj=m_IP_pice_map.get(ip_ID);							 
								if (pieceObj==null) { // last piece arrived first: keep it until the others come
									pieceObj=new NewIPObj();
									m_IP_pice_map.put(ip_ID, pieceObj);
								} else {
								// The last piece's offset fixes the count: offset 1480 with step
								// 1480 gives 1480/1480+1 = 2 pieces.
								pieceObj.m_count = ip_pieceOffset/(pieceObj.m_step)+1;						   
								}
								IPPiceObj ipPiece = new IPPiceObj();						   
								ipPiece.m_pice_offset_in_parent=ip_pieceOffset;						   
								ipPiece.m_size=readbytes-28;					   
								byte[] itotal = new byte[2000];						   
								System.arraycopy(statedheader.mData,56,itotal,0,ipPiece.m_size);
								ipPiece.m_data=itotal;						   
								pieceObj.m_piceList.add(ipPiece); 						   						  							  
				
			                    // Once m_count is set, reassembly runs as soon as all pieces are
			                    // in, whichever piece came last.
			                    if (pieceObj.m_piceList.size()==pieceObj.m_count)
			                    	endAssemmbly(ip_ID,pieceObj);
			                     
									}							
							else     
							{								
							// An unsplit packet: its total length becomes what arrived minus the
							// 8-byte prefix, so 100 bytes received gives 92. The packet then goes
							// to the TUN.
							ipHeader.setTotalLength(readbytes-8);							 
							vpnServiceHelper.sendUDPPacket(ipHeader,udpHeader,true);
							}
					}					  		
			} else {
					// Packets with DF set are forwarded the same way, with no reassembly.
					ipHeader.setTotalLength(readbytes-8);							 
					vpnServiceHelper.sendUDPPacket(ipHeader,udpHeader,true);				  
			}
	}
	
	/**
	 * Binds to a free local port. Returns null if binding fails; run then ends at once and calls
	 * stop, which also stops the timer.
	 */
	public DatagramSocket createSocket()
	{
		DatagramSocket client=null;
		try {
			client = new DatagramSocket(0);
		} catch (SocketException e){	e.printStackTrace();}	
		return client;
	}
	
	public void onSpeedupUDPRequestReceived(IPHeader ipHeader,UDPHeader udpHeader,int size,int vniId)
	{
		// The checksum is filled in before prepareData frames the packet, so prepareData sees the
		// finished UDP header.
		CommonMethods.ComputeUDPChecksum(ipHeader,udpHeader);
		DatagramPacket packet = prepareData(ipHeader,vniId);
		try
		{
			// Nothing is sent unless the helper protects the socket; a failed send is only logged
			// and the packet is lost.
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
			// Reply bytes land from byte 28 of this buffer, leaving 3972 bytes for the datagram;
			// the inner packet then starts at byte 36.
			byte[] CMD_BUFF = new byte[4000];

			IPHeader IPhead = new IPHeader(CMD_BUFF, 0);
			IPhead.Default();

			UDPHeader UDPhead = new UDPHeader(CMD_BUFF, 20);
	
			ByteBuffer DATA_BUFF = ByteBuffer.wrap(CMD_BUFF);
			DATA_BUFF.position(28);
			ByteBuffer sub_dataBuffer = DATA_BUFF.slice();
  
		    DatagramPacket packet = new DatagramPacket(CMD_BUFF, 28, 3972);
		    
		  	while (mClient!=null && !mClient.isClosed()) {
				// The length is reset before each receive, because receive shrinks it to the last
				// datagram's size and would otherwise cut off a larger one.
				packet.setLength(3972);
				// receive sits outside the inner try. Once stop closes the socket, receive throws
				// and the outer catch ends the loop.
				mClient.receive(packet);
				sub_dataBuffer.clear();
			    sub_dataBuffer.limit(packet.getLength());
			    
				try {
					// Datagrams under 8 bytes cannot hold the prefix and are skipped. A failure
					// while handling one packet is logged and does not end the loop.
					if (packet.getLength()>=8)
					{
						onCallebexResponseReceived(IPhead,UDPhead,sub_dataBuffer,packet.getLength());
					}
				} catch (Exception eee) {eee.printStackTrace(System.err) ;	}

		  	}
		} catch (Exception e) {e.printStackTrace(System.err);
		}finally {stop();}
	}

	/**
	 * Must run before any send: it opens the socket, starts the receiver thread and starts the
	 * cleanup timer.
	 */
	public void start() {
		mClient=createSocket();
		mReceivedThread = new Thread(this, "SpeedupProxyThread");
		mReceivedThread.start();
		this.startPieceTimer();
	}
	
	/**
	 * Also runs from run's finally, so a dead socket stops the timer too. Closing the socket
	 * unblocks a pending receive.
	 */
	public void stop()
	{
		this.Stopped=true;
		if (mClient!=null)
		{
			mClient.close();
			mClient=null;
		}
		this.stopPieceTimer();
	}
}
