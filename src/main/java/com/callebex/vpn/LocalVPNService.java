/*
 * Runs a VPN that sends all IPv4 traffic to one remote UDP entrance and writes the replies back.
 * onStartCommand copies the session settings from intent extras and starts a worker thread. The
 * worker's run() retries runTunnel, which opens the UDP channel, has establishVpn replace the
 * interface, and wraps each packet with PacketBuilder. The settings fields are written on the main
 * thread before the worker starts. vpnInterface is replaced by establishVpn and closed by run, by
 * onDestroy or by the stop broadcast.
 */
package com.callebex.vpn;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.VpnService;
import android.os.Build;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import androidx.core.content.ContextCompat;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LocalVPNService extends VpnService implements Runnable {
    private ParcelFileDescriptor vpnInterface = null;
    private PendingIntent configureIntent;
    private Thread vpnThread;
    int exitFlag;
    short upLimit;
    short downLimit;
    String natIp;
    int flowId;
    int flowLevel;
    int gameType = 1;
    ArrayList<Parcelable> packets;
    String entranceIp;
    String entrancePort;
    ArrayList<String> entranceList;

    Map<String, Object> sessionParams;

    /**
     * Uses a default route and a 1300-byte MTU; gameType 2 selects a different DNS server from
     * every other value. Any previous interface is closed first. When none exists yet, the close
     * fails on null and the error is ignored.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void establishVpn() {
        Builder builder = new Builder();
        builder.setMtu(1300);
        builder.addAddress("10.0.0.2", 32);
        builder.addRoute("0.0.0.0", 0);
        if (gameType == 2) {
            builder.addDnsServer("8.8.8.8");
        } else {
            builder.addDnsServer("114.114.114.114");
        }
        try {
            vpnInterface.close();
        } catch (Exception e) {
            // ignore
        }
        vpnInterface = builder.setSession("game acc")
                .setConfigureIntent(configureIntent)
                .establish();
    }

    public void initLists() {
        packets = new ArrayList<Parcelable>();
        entranceList = new ArrayList<String>();
    }

    public boolean runTunnel(InetSocketAddress serverAddress) throws Exception {
        DatagramChannel tunnel = null;
        boolean result = false;
        try {
            // Binds a fixed local UDP port and calls protect, so the tunnel's own datagrams leave
            // through the real network instead of looping back into this VPN.
            InetSocketAddress clientAddress = new InetSocketAddress(26214);
            tunnel = DatagramChannel.open();
            DatagramSocket socket = tunnel.socket();
            socket.bind(clientAddress);
            protect(socket);
            tunnel.connect(serverAddress);
            tunnel.configureBlocking(false);
            // result becomes true only once the interface is established, which is what lets run()
            // reset its retry count.
            establishVpn();
            result = true;
            FileInputStream in = new FileInputStream(vpnInterface.getFileDescriptor());
            FileOutputStream out = new FileOutputStream(vpnInterface.getFileDescriptor());
            ByteBuffer packet = ByteBuffer.allocate(8000);
            // Relays packets between the VPN interface and the tunnel until an error occurs.
            for (; ; ) {
                boolean sent = false;
                for (; ; ) {
                    // The tunnel is non-blocking, so its read returns 0 when nothing is waiting.
                    // One buffer serves both directions and is cleared after each use, so the next
                    // read starts at offset 0.
                    int length = in.read(packet.array());
                    if (length > 0) {
                        packet.limit(length);
                        byte[] wrapPacket = PacketBuilder.buildPacket(packet, length, exitFlag, upLimit, downLimit, flowId, flowLevel, natIp);
                        tunnel.write(ByteBuffer.wrap(wrapPacket));
                        packet.clear();
                        sent = true;
                    }
                    length = tunnel.read(packet);
                    if (length > 0) {
                        // Each reply starts with an 8-byte header that is dropped: a 100-byte
                        // datagram writes 92 bytes to the interface.
                        out.write(packet.array(), 8, length - 8);
                        packet.clear();
                        // The inner loop ends only when a reply arrives in a round that also sent
                        // a packet. The outer loop has no exit, so runTunnel returns only after an
                        // exception, which is swallowed.
                        if (sent) {
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            try {
                tunnel.close();
            } catch (Exception e) {
                // ignore
            }
        }
        return result;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        initLists();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        this.stopSelf();
        try {
            if (vpnInterface != null) {
                vpnInterface.close();
                vpnInterface = null;
            }
            // Interrupting wakes the sleep in run(). Because DatagramChannel is interruptible, the
            // worker's next tunnel I/O also fails, which ends the relay loop.
            if (vpnThread != null) {
                vpnThread.interrupt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRevoke() {
        super.onRevoke();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A new receiver for the StopVPN action is registered on every start command; the
        // broadcast stops the service and runs the same cleanup as onDestroy.
        ContextCompat.registerReceiver(this, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LocalVPNService.this.stopSelf();
                onDestroy();
            }
        }, new IntentFilter("StopVPN"), ContextCompat.RECEIVER_NOT_EXPORTED);
        if (intent != null) {
            if (intent.getBooleanExtra("STOP", false)) {
                this.stopSelf();
                onDestroy();
                return Service.START_NOT_STICKY;
            }
            sessionParams = new HashMap<String, Object>();
            // A previous worker is interrupted before the fields are overwritten. The new thread
            // still waits for it, because run() is synchronized on the service.
            if (vpnThread != null) {
                vpnThread.interrupt();
            }
            gameType = intent.getIntExtra("game_type", 1);
            // Limits are narrowed to short, so values outside the short range wrap: 70000 becomes
            // 4464.
            upLimit = (short) intent.getIntExtra("UP_LIMIT", 0);
            downLimit = (short) intent.getIntExtra("DOWN_LIMIT", 0);
            flowId = intent.getIntExtra("FLOW_ID", 0);
            flowLevel = intent.getIntExtra("FLOW_LEVEL", 0);
            natIp = intent.getStringExtra("NAT_IP");
            exitFlag = intent.getIntExtra("EXIT", 0);
            entranceIp = intent.getStringExtra("ENTRANCE_IP");
            entrancePort = intent.getStringExtra("ENTRANCE_PORT");
            entranceList = intent.getStringArrayListExtra("LIST");
            vpnThread = new Thread(this, "TheThread");
            vpnThread.start();
        }

        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }

    @Override
    public synchronized void run() {
        // entrancePort must be a decimal port string; it is parsed before the retry loop starts.
        InetSocketAddress server = new InetSocketAddress(entranceIp, Integer.parseInt(entrancePort));
        try {
            int retry = 0;
            // Up to 10 attempts, 3 seconds apart. An attempt that established the interface resets
            // the count, so only consecutive failures end the loop; an interrupt during the sleep
            // also ends it.
            while (retry < 10) {
                try {
                    if (runTunnel(server)) {
                        retry = 0;
                    }
                    Thread.sleep(3000);
                    retry++;
                } catch (InterruptedException e) {
                    break;
                } catch (Exception e) {
                    break;
                }
            }
            try {
                vpnInterface.close();
            } catch (Exception e) {

            }
            vpnInterface = null;

        } finally {
            // Runs on every exit path; when the interface is already null, the close fails and is
            // ignored.
            try {
                vpnInterface.close();
            } catch (Exception e) {
                // ignore
            }
            vpnInterface = null;
        }
    }
}
