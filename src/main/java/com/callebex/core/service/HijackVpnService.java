/*
 * Captures the device's IPv4 traffic through an Android VPN tunnel and routes every packet read
 * from it by protocol. A background thread waits for VPN consent, builds the interface, starts the
 * local proxies and then loops reading raw packets into one shared buffer. TCP packets are
 * NAT-rewritten toward the local TCP or direct proxy, or handed to a forwarder for accelerated
 * flows. UDP goes to the DNS proxies, a flow shaper or a plain UDP proxy, and ICMP goes to a
 * fallback proxy. Replies come back through the synchronized write methods, which recompute
 * checksums and count downlink bytes, while a timer task turns per-flow byte counts into rates and
 * posts the busiest flows.
 */
package com.callebex.core.service;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.VpnService;
import android.os.Build;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.util.LongSparseArray;
import android.util.Pair;
import android.util.SparseIntArray;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.callebex.api.ApiClient;
import com.ll.core.rule.bean.ShouXinItem;
import com.ll.core.rule.bean.ShouXinReport;
import com.callebex.core.control.AccelerateController;
import com.ll.core.protocol.dns.DnsPacket;
import com.ll.core.protocol.nat.NatSession;
import com.ll.core.protocol.nat.NatSessionManager;
import com.callebex.core.proxy.DirectProxy;
import com.app.core.protocol.proxy.DnsProxy;
import com.callebex.core.proxy.DomainDnsProxy;
import com.callebex.core.proxy.FallbackProxy;
import com.app.core.protocol.proxy.ProxyConfig;
import com.callebex.core.proxy.TcpForwarder;
import com.callebex.core.proxy.TcpProxy;
import com.callebex.core.proxy.UdpFlowShaper;
import com.app.core.protocol.proxy.UdpProxy;
import com.ll.core.protocol.tcpip.CommonMethods;
import com.ll.core.protocol.tcpip.ICMPHeader;
import com.ll.core.protocol.tcpip.IPHeader;
import com.ll.core.protocol.tcpip.TCPHeader;
import com.ll.core.protocol.tcpip.UDPHeader;
import com.callebex.gameaccelerater.CallebexApplication;
import com.callebex.util.CrashHandler;
import com.callebex.util.AppLogger;
import com.callebex.util.StringCipher;

import java.io.DataOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

/**
 * The service is also the Runnable for its own packet thread. Most state is static so that proxy
 * classes and the controller can reach the tunnel, the proxies and the flow tables without holding
 * this instance.
 */
public class HijackVpnService extends VpnService implements Runnable {
    /**
     * Counts constructions of the service; it is only incremented, in the constructor.
     */
    private static int instanceCount;
    private Thread vpnThread;
    private ParcelFileDescriptor vpnInterface;
    /**
     * Write side of the tunnel, shared with the proxy classes. It is null until run has
     * established the interface and again after closeTunnel, which is why the write methods check
     * it before writing.
     */
    public static FileOutputStream vpnOutput;

    /**
     * Static flag polled by run and readTunnelLoop. onCreate sets it to true and stopVpn sets it
     * to false, which ends both loops.
     */
    private static boolean running;
    /**
     * Interface address as an int, set by establishVpn. Rewritten packets get this as their
     * destination so that, once written back into the tunnel, they reach the local proxies.
     */
    public static int vpnLocalIp;//VPN本地地址

    public static DnsProxy dnsProxy;//dns 代理
    public static DomainDnsProxy domainDnsProxy;
    public static UdpProxy udpProxy;
    public static TcpProxy tcpProxy;
    public static DirectProxy directProxy;

    public static TcpForwarder tcpForwarder;

    public static UdpFlowShaper udpFlowShaper;
    public static FallbackProxy fallbackProxy;


    /**
     * Cumulative uplink bytes, added to by addSentBytes and reported through the traffic listener.
     */
    public static long sentBytes;
    /**
     * Cumulative downlink bytes, added to by the write methods when they are asked to count, and
     * by TCP proxy replies in dispatchPacket.
     */
    public static long totalTraffic;

    /**
     * Cached IP of a resolved domain that contains the marker substring checked in dispatchPacket.
     * Zero means nothing is cached yet, so the DNS tables are scanned instead.
     */
    public static long callebexHostIp;

    /**
     * Allocates the single 50000-byte receive buffer and the header views over it. The TCP and UDP
     * views start at offset 20, which assumes an option-less IPv4 header; dispatchPacket resets
     * their offsets to the real header length for each packet. dnsBuffer is a slice starting at
     * byte 28 (20 IP + 8 UDP), so a DNS query is parsed in place without copying. The instance is
     * then registered with AccelerateController, and onDestroy detaches it again.
     */
    public HijackVpnService() {
        instanceCount++;
        mHandler = new Handler();
        packet = new byte[50000];
        ipHeader = new IPHeader(packet, 0);
        tcpHeader = new TCPHeader(packet, 20);
        udpHeader = new UDPHeader(packet, 20);
        // UDP负载从IP头(20)+UDP头(8)之后开始
        dnsBuffer = ((ByteBuffer) ByteBuffer.wrap(packet).position(28)).slice();

        // 将vpn服务传递给AccelerateController
        AccelerateController.attach(this);
    }


    private Handler mHandler;


    /**
     * Encoded log entries waiting to be sent, one per CRLF-terminated line. loggedLines keeps the
     * plain text of each logged line, and the log methods check it so a target is queued only
     * once.
     */
    public static String pendingLogs = "";
    public static String loggedLines = "";

    // 键为IP地址加端口
    public static LongSparseArray<ShouXinItem> udpFlows = new LongSparseArray<>();
    public static LongSparseArray<ShouXinItem> tcpFlows = new LongSparseArray<>();
    public static SparseIntArray flowGroupIds = new SparseIntArray();
    public static SparseIntArray flowLimits = new SparseIntArray();
    public static HashMap<Long, String> ipDomainNames = new HashMap<>();
    public static HashMap<Long, String> domainIpAddresses = new HashMap<>();
    public static Boolean[] slotFlags = new Boolean[10];

    /**
     * Reopened over the tunnel descriptor each time readTunnelLoop starts.
     */
    private FileInputStream vpnInput;

    /**
     * Each tunnel read overwrites this buffer, so any packet handed on from dispatchPacket must be
     * consumed or copied before the next read.
     */
    private byte[] packet;
    private IPHeader ipHeader;
    private TCPHeader tcpHeader;
    private UDPHeader udpHeader;
    private ByteBuffer dnsBuffer;
    private byte[] packet2;
    private IPHeader ipHeader2;
    private TCPHeader tcpHeader2;
    private UDPHeader udpHeader2;
    private ByteBuffer dnsBuffer2;
    private byte[] packet3;
    private IPHeader ipHeader3;
    private TCPHeader tcpHeader3;
    private UDPHeader udpHeader3;
    private ByteBuffer dnsBuffer3;
    private byte[] packet4;
    private IPHeader ipHeader4;
    private TCPHeader tcpHeader4;
    private UDPHeader udpHeader4;
    private ByteBuffer dnsBuffer4;
    private IPHeader ipHeader10;
    private TCPHeader tcpHeader10;
    private UDPHeader udpHeader10;
    private ByteBuffer dnsBuffer10;
    private byte[] packet5;
    private IPHeader ipHeader5;
    private TCPHeader tcpHeader5;
    private UDPHeader udpHeader5;
    private ByteBuffer dnsBuffer5;
    private byte[] packet6;
    private IPHeader ipHeader6;
    private TCPHeader tcpHeader6;
    private UDPHeader udpHeader6;
    private ByteBuffer dnsBuffer6;
    private byte[] packet7;
    private IPHeader ipHeader7;
    private TCPHeader tcpHeader7;
    private UDPHeader udpHeader7;
    private ByteBuffer dnsBuffer7;
    private byte[] packet8;
    private IPHeader ipHeader8;
    private TCPHeader tcpHeader8;
    private UDPHeader udpHeader8;
    private ByteBuffer dnsBuffer8;
    private byte[] packet9;
    private IPHeader ipHeader9;
    private TCPHeader tcpHeader9;
    private UDPHeader udpHeader9;
    private ByteBuffer dnsBuffer9;
    private byte[] packet10;

    Socket controlSocket = null;
    DataOutputStream controlOutput = null;
    TimerTask timerTask = null;
    Timer timer = null;

    /**
     * Starts periodic flow reports unless a timer already exists, so repeated calls do not stack
     * timers. The interval is in seconds: with a reportInterval of 10, the first report runs after
     * 10000 ms and then every 10000 ms.
     */
    public void startFlowReports() {
        if (this.timer == null) {
            this.timerTask = new FlowReportTask();
            this.timer = new Timer();
            this.timer.scheduleAtFixedRate(this.timerTask, CallebexApplication.reportInterval * 1000, CallebexApplication.reportInterval * 1000);
        }
    }

    /**
     * Cancels both the timer and its task and clears the fields, so a later startFlowReports
     * creates fresh ones; a cancelled Timer cannot be scheduled again.
     */
    public void stopFlowReports() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        if (this.timerTask != null) {
            this.timerTask.cancel();
            this.timerTask = null;
        }
    }

    private FileDescriptor fd;

    /**
     * Starts the packet thread before the running flag is set. The thread only checks the flag
     * after waiting for consent and sleeping 3 s, so the flag is already true by the time it is
     * read.
     */
    @Override
    public void onCreate() {
        this.vpnThread = new Thread(this, "VPNServiceThread");
        this.vpnThread.start();
        this.setRunning(true);
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        return 1;
    }

    @Override
    public void onDestroy() {
        this.stopFlowReports();
        if (this.vpnThread != null) {
            this.vpnThread.interrupt();
        }

        AccelerateController.detach();
        super.onDestroy();
    }

    /**
     * VpnService.prepare returns a non-null Intent while the user has not granted VPN consent.
     * This polls every 100 ms until consent exists, so establish() is only called once the app is
     * prepared; an interrupt here is printed and the polling continues.
     */
    private void waitUntilPrepared() {
        while (prepare(this) != null) {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private ParcelFileDescriptor establishVpn() throws Exception {
        Builder builder = new Builder();
        builder.setMtu(ProxyConfig.Instance.getMtu());
        ProxyConfig.ProxyConfigSettings settings = ProxyConfig.Instance.getDefaultLocalAddress();
        vpnLocalIp = CommonMethods.ipStringToInt(settings.address);
        builder.addAddress(settings.address, settings.prefixLength);
        builder.addDnsServer("");
        builder.addRoute("0.0.0.0", 0);

        if (Build.VERSION.SDK_INT >= 21 && CallebexApplication.allowedApps.size() > 0 && !"*".equals(CallebexApplication.allowedApps.getString(0))) {
            builder.addAllowedApplication("com.callebex.gameaccelerater");
            new ArrayList<String>();
            List<PackageInfo> installedPackages = this.getPackageManager().getInstalledPackages(0);

            // Every rule is expanded against the installed packages. A rule without ".*" is passed
            // through unchanged, and addAllowedApplication throws for a package that is not
            // installed, which aborts run and stops the VPN.
            for (int ruleIndex = 0; ruleIndex < CallebexApplication.allowedApps.size(); ruleIndex++) {
                String rule = CallebexApplication.allowedApps.getString(ruleIndex);
                List<String> apps = this.matchPackageNames(rule, installedPackages);
                for (int i = 0; i < apps.size(); i++) {
                    builder.addAllowedApplication(apps.get(i));
                }
            }

        }

        // The session name is the label the system shows for this VPN connection.
        builder.setSession(ProxyConfig.Instance.getSessionName());

        return builder.establish();


    }

    // 规则以".*"结尾时匹配所有包含该前缀的已安装包名
    private List<String> matchPackageNames(String rule, List<PackageInfo> installedPackages) {
        List<String> result = new ArrayList<>();
        if (rule.indexOf(".*") == -1) {
            result.add(rule);
            return result;
        }

        String prefix = rule.substring(0, rule.indexOf(".*"));

        for (int i = 0; i < installedPackages.size(); i++) {
            String packageName = installedPackages.get(i).packageName;
            if (packageName.contains(prefix)) {
                result.add(packageName);
            }
        }

        return result;
    }

    @Override
    public void run() {
        try {
            this.waitUntilPrepared();
            Thread.sleep(3000L);
            this.vpnInterface = this.establishVpn();
            this.fd = this.vpnInterface.getFileDescriptor();
            vpnOutput = new FileOutputStream(this.fd);
            tcpProxy = new TcpProxy(0);
            tcpProxy.start();
            directProxy = new DirectProxy(0);
            directProxy.start();
            tcpForwarder = new TcpForwarder();
            tcpForwarder.start();
            dnsProxy = new DnsProxy();
            dnsProxy.start();
            domainDnsProxy = new DomainDnsProxy();
            domainDnsProxy.start();

            udpProxy = new UdpProxy();

            udpFlowShaper = new UdpFlowShaper();
            udpFlowShaper.start();

            fallbackProxy = new FallbackProxy();
            fallbackProxy.start();

            this.startFlowReports();

            ProxyConfig.Instance.onVpnStarted(this);

            // readTunnelLoop returns when a read ends the stream or running turns false; the outer
            // loop retries for as long as running stays true.
            while (running) {
                readTunnelLoop();
            }

            // Reached only when the loop ends normally; the exception paths skip this notification
            // but still run stopVpn.
            ProxyConfig.Instance.onVpnEnded(this);
        } catch (InterruptedException e) {
            e.printStackTrace();
            String err = Log.getStackTraceString(e);
            CrashHandler.writeLog("HijackVPNService Line 501:" + err);
            AppLogger.getInstance().log("HijackVPNService Line 501:" + err);
        } catch (Exception e) {
            String err = Log.getStackTraceString(e);
            CrashHandler.writeLog("HijackVPNService Line 506:" + err);
            e.printStackTrace();
            AppLogger.getInstance().log("HijackVPNService Line 501:" + err);
        } finally {
            this.stopVpn();
        }

    }

    /**
     * Closes the tunnel descriptor and clears vpnOutput so the write methods stop writing. Errors
     * on close are ignored, and a second call finds the interface already null.
     */
    public void closeTunnel() {
        try {
            if (vpnInterface != null) {
                vpnInterface.close();
                vpnInterface = null;
            }
        } catch (Exception e) {
        }
        vpnOutput = null;
    }

    /**
     * Synchronized so that concurrent stops cannot interleave. The tunnel is closed first so no
     * more packets are read or written, then each proxy is stopped and its static reference
     * cleared. Finally the service stops itself and clears the running flag, which ends the read
     * loops.
     */
    private synchronized void stopVpn() {
        this.closeTunnel();

        if (directProxy != null) {
            directProxy.stop();
            directProxy = null;
        }

        if (tcpProxy != null) {
            tcpProxy.stop();
            tcpProxy = null;
        }

        if (dnsProxy != null) {
            dnsProxy.stop();
            dnsProxy = null;
        }

        if (domainDnsProxy != null) {
            domainDnsProxy.stop();
            domainDnsProxy = null;
        }

        if (tcpForwarder != null) {
            tcpForwarder.stop();
            tcpForwarder = null;
        }

        if (udpFlowShaper != null) {
            udpFlowShaper.stop();
            udpFlowShaper = null;
        }
        if (fallbackProxy != null) {
            fallbackProxy.stop();
            fallbackProxy = null;
        }
        udpProxy = null;
        stopSelf();
        this.setRunning(false);
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean isRunning) {
        running = isRunning;
    }

    /**
     * All three write methods are synchronized on the service, so replies from different proxy
     * threads never interleave on the tunnel descriptor. When counting is requested, the
     * cumulative downlink total is reported in MB above 2048000 bytes and in KB otherwise.
     * Example: 3000000 bytes reports "2" with true, and 1500000 bytes reports "1464" with false.
     * IOExceptions are printed and the packet is dropped.
     */
    public synchronized void writeIcmpToTunnel(IPHeader header, ICMPHeader icmp, boolean countTraffic) {
        try {
            if (countTraffic) {
                totalTraffic += header.getTotalLength();
                if (totalTraffic > 2048000L) {
                    if (CallebexApplication.trafficListener != null)
                        CallebexApplication.trafficListener.onDownlinkTraffic("" + totalTraffic / 1024 / 1024, true);
                } else {
                    if (CallebexApplication.trafficListener != null) CallebexApplication.trafficListener.onDownlinkTraffic("" + totalTraffic / 1024, false);
                }
            }

            // The checksum is recomputed after the proxy's header edits, and exactly total-length
            // bytes are written, starting at the header offset.
            CommonMethods.ComputeICMPChecksum(header, icmp);
            header.getTotalLength();
            if (vpnOutput != null) vpnOutput.write(header.mData, header.mOffset, header.getTotalLength());
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Besides the global downlink count, the packet length is credited to its UDP flow entry. A
     * reply's source is the original destination, so the key source IP + source port matches the
     * destination IP + destination port key used in dispatchPacket. Replies with no entry are
     * counted only globally.
     */
    public synchronized void writeUdpToTunnel(IPHeader header, UDPHeader udp, boolean countTraffic) {
        try {
            if (countTraffic) {
                long length = header.getTotalLength();
                totalTraffic += length;
                if (totalTraffic > 2048000L) {
                    if (CallebexApplication.trafficListener != null)
                        CallebexApplication.trafficListener.onDownlinkTraffic("" + totalTraffic / 1024 / 1024, true);
                } else {
                    if (CallebexApplication.trafficListener != null) CallebexApplication.trafficListener.onDownlinkTraffic("" + totalTraffic / 1024, false);
                }
                synchronized (udpFlows) {
                    long key = header.getSourceIPLong() + udp.getSourcePort();
                    ShouXinItem item = udpFlows.get(key);
                    if (item != null) {
                        // Traffic counters are kept as decimal strings in the item, so each update
                        // parses, adds and re-formats the value.
                        item.setDownlink_traffic("" + (Long.parseLong(item.getDownlink_traffic()) + length));
                    }
                }
            }

            CommonMethods.ComputeUDPChecksum(header, udp);
            if (vpnOutput != null)
                vpnOutput.write(header.mData, header.mOffset, header.getTotalLength());
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * TCP counterpart of writeUdpToTunnel. Its key, (source IP << 16) + (source port & 0xFFFF),
     * equals the key forwardNewTcpFlow built from the original destination. The mask turns the
     * signed short port into 0–65535, so port 50000 stays 50000 instead of becoming negative.
     */
    public synchronized void writeTcpToTunnel(IPHeader header, TCPHeader tcp, boolean countTraffic) {
        try {
            if (countTraffic) {
                long length = header.getTotalLength();
                totalTraffic += length;
                if (totalTraffic > 2048000L) {
                    if (CallebexApplication.trafficListener != null)
                        CallebexApplication.trafficListener.onDownlinkTraffic("" + totalTraffic / 1024 / 1024, true);
                } else {
                    if (CallebexApplication.trafficListener != null) CallebexApplication.trafficListener.onDownlinkTraffic("" + totalTraffic / 1024, false);
                }
                synchronized (tcpFlows) {
                    long key = (header.getSourceIPLong() << 16) + (tcp.getSourcePort() & 0xFFFF);
                    ShouXinItem item = tcpFlows.get(key);
                    if (item != null) {
                        item.setDownlink_traffic("" + (Long.parseLong(item.getDownlink_traffic()) + length));
                    }
                }
            }
            CommonMethods.ComputeTCPChecksum(header, tcp);
            if (vpnOutput != null) vpnOutput.write(header.mData, header.mOffset, header.getTotalLength());
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Each read returns one packet into the shared buffer, and that packet is dispatched before
     * the next read. A read of 0 leaves the inner loop for a 2 ms pause before retrying; -1 or a
     * cleared running flag ends the loop. The stream and tunnel are closed on the way out.
     */
    private void readTunnelLoop() throws Exception {
        vpnInput = new FileInputStream(fd);

        int size = 0;

        while (size != -1 && running) {
            while (true) {
                size = vpnInput.read(this.packet);
                if (size <= 0 || !running) {
                    break;
                }
                dispatchPacket(this.ipHeader, size);
            }
            Thread.sleep(2L);
        }
        vpnInput.close();
        this.closeTunnel();
    }

    public boolean isEmptyText(String text) {
        return Pattern.compile("").matcher(text).matches();
    }

    /**
     * Used by matchesHostRule to choose between the numeric form and the domain form of a host
     * rule. The pattern is compiled again on every call and must match the whole string.
     */
    public boolean isEmptyHost(String host) {
        return Pattern.compile("").matcher(host).matches();
    }

    /**
     * Uplink counterpart of the downlink reporting, with the same threshold: above 2048000 bytes
     * the total is reported in MB, otherwise in KB.
     */
    public void addSentBytes(int size) {
        sentBytes = sentBytes + size;
        // 超过阈值后以MB上报，否则以KB上报
        if (sentBytes > 2048000L) {
            if (CallebexApplication.trafficListener != null)
                CallebexApplication.trafficListener.onUplinkTraffic("" + sentBytes / 1024 / 1024, true);
        } else {
            if (CallebexApplication.trafficListener != null) CallebexApplication.trafficListener.onUplinkTraffic("" + sentBytes / 1024, false);
        }
    }

    /**
     * Orders flows by downlink rate, highest first, parsing the rate strings as ints; a
     * non-numeric rate throws NumberFormatException. Example: rates "50" and "200" sort as 200,
     * then 50.
     */
    public static class FlowRateComparator implements Comparator {
        @Override
        public int compare(Object first, Object second) {
            ShouXinItem firstItem = (ShouXinItem) first;
            ShouXinItem secondItem = (ShouXinItem) second;
            int firstRate = Integer.parseInt(firstItem.getDownlink_rate());
            int secondRate = Integer.parseInt(secondItem.getDownlink_rate());
            if (firstRate == secondRate) {
                return 0;
            } else {
                return firstRate > secondRate ? -1 : (firstRate < secondRate ? 1 : -1);
            }
        }
    }


    /**
     * Central router for one packet read from the tunnel. Protocol 6 is TCP, 17 is UDP and 1 is
     * ICMP; every other protocol is dropped. NumberFormatExceptions from the rule parsers and
     * IOExceptions propagate up to run, which stops the VPN.
     */
    void dispatchPacket(IPHeader header, int size) throws IOException {
        long destIpLong = header.getDestinationIPLong();
        int destIp = header.getDestinationIP();
        byte protocol = header.getProtocol();
        switch (protocol) {
            case 6: {
                TCPHeader tcp = this.tcpHeader;
                // Places the TCP view after the real IP header length rather than the fixed 20
                // bytes set in the constructor, so headers with options are read correctly.
                tcp.mOffset = header.getHeaderLength();
                int destPort = tcp.getDestinationPortInInt();
                // A packet from the direct proxy's listening port is a reply to the app, and its
                // destination port is the app's local port, which keys the NAT session. The
                // packet's destination IP was the original server address, so making it the
                // source, restoring the remote port and addressing it to vpnLocalIp makes the app
                // see the reply as coming from the real server.
                if (tcp.getSourcePort() == directProxy.port) {
                    // 直连代理返回的数据，还原为原始远端地址
                    NatSession session = NatSessionManager.getSession(tcp.getDestinationPort());
                    if (session != null) {
                        header.setSourceIP(header.getDestinationIP());
                        tcp.setSourcePort(session.RemotePort);
                        header.setDestinationIP(vpnLocalIp);
                        CommonMethods.ComputeTCPChecksum(header, tcp);
                        vpnOutput.write(header.mData, header.mOffset, size);
                    }
                } else if (tcp.getSourcePort() == tcpProxy.port) {
                    NatSession session = NatSessionManager.getSession(tcp.getDestinationPort());
                    if (session != null) {
                        header.setSourceIP(session.RemoteIP);
                        tcp.setSourcePort(session.RemotePort);
                        header.setDestinationIP(vpnLocalIp);
                        CommonMethods.ComputeTCPChecksum(header, tcp);
                        vpnOutput.write(header.mData, header.mOffset, size);
                        totalTraffic += size;
                    }
                } else {
                    // A flow registered earlier is routed by its stored offset: a positive offset
                    // credits uplink bytes and sends the packet through tcpForwarder, while any
                    // other offset sends it to the direct proxy.
                    synchronized (tcpFlows) {
                        ShouXinItem item = tcpFlows.get((destIpLong << 16) + destPort);
                        if (item != null) {
                            int flowOffset = Integer.parseInt(item.getFlow_offset());
                            if (flowOffset > 0) {
                                item.setUplink_traffic("" + (Long.parseLong(item.getUplink_traffic()) + size));
                                if (CallebexApplication.accelMode == 2) {
                                    forwardTcpFlow(header, tcp, size, flowOffset);
                                } else {
                                    forwardTcpFlow(header, tcp, size, flowOffset);
                                }
                                return;
                            }
                            this.sendToDirectProxy(header, tcp, size);
                            return;
                        }
                    }

                    // Traffic to the marker host goes straight to the direct proxy. With no cached
                    // IP, each domain containing the marker has its IP assigned to callebexHostIp
                    // before the comparison, so after a full scan without a hit the cache holds
                    // the IP of the last matching domain examined.
                    synchronized (DnsProxy.domainToIp) {
                        if (callebexHostIp != 0) {
                            if (callebexHostIp == destIpLong) {
                                redirectToDirectProxy(destIp, destPort, header, tcp, size);
                                return;
                            }
                        } else {
                            for (String domain : DnsProxy.domainToIp.keySet()) {
                                if (domain.contains("callebex.")
                                        && (callebexHostIp = DnsProxy.domainToIp.get(domain).longValue()) == destIpLong) {
                                    redirectToDirectProxy(destIp, destPort, header, tcp, size);
                                    return;
                                }
                            }
                        }
                    }

                    // Same check against the second DNS proxy's table. While the cache is set,
                    // only the cached IP is compared and no scan happens.
                    synchronized (DomainDnsProxy.domainToIp) {
                        if (callebexHostIp != 0) {
                            if (callebexHostIp == destIpLong) {
                                redirectToDirectProxy(destIp, destPort, header, tcp, size);
                                return;
                            }
                        } else {
                            for (String domain : DomainDnsProxy.domainToIp.keySet()) {
                                if (domain.contains("callebex.")
                                        && (callebexHostIp = DomainDnsProxy.domainToIp.get(domain).longValue()) == destIpLong) {
                                    redirectToDirectProxy(destIp, destPort, header, tcp, size);
                                    return;
                                }
                            }
                        }
                    }
                    JSONObject rule;
                    String ruleProtocol;
                    String rulePort;
                    String ruleHost;
                    // Direct rules apply only when their process is "*". A rule matches when its
                    // protocol contains "tcp" (case-insensitive) or is "*", and both the port and
                    // the host match; the first match sends the packet to the direct proxy.
                    for (int i = 0; i < CallebexApplication.directRules.size(); i++) {
                        rule = CallebexApplication.directRules.getJSONObject(i);
                        ruleProtocol = rule.getString("protocol");
                        rulePort = rule.getString("port");
                        ruleHost = rule.getString("host");
                        if ("*".equals(rule.getString("process"))) {
                            if ((ruleProtocol.toLowerCase().contains("tcp") || ruleProtocol.equals("*")) && matchesPortRule(rulePort, destPort) && matchesHostRule(ruleHost, destIpLong)) {
                                this.redirectToDirectProxy(destIp, destPort, header, tcp, size);
                                return;
                            }
                        }
                    }
                    // Accelerated rules: each rule supplies a flow value and a list of
                    // destinations. A destination without destination_area_id is matched on
                    // protocol, port and host. A destination with area IDs matches when the IP
                    // falls in any listed area's range list, and protocol and port are not checked
                    // in that branch. The first match registers the flow and forwards it with that
                    // flow value as its offset.
                    for (int i = 0; i < CallebexApplication.accelRules.size(); i++) {
                        rule = CallebexApplication.accelRules.getJSONObject(i);
                        int flow = rule.getIntValue("");
                        JSONArray destArray = rule.getJSONArray("dest");
                        for (int j = 0; j < destArray.size(); j++) {
                            JSONObject destObj = destArray.getJSONObject(j);
                            ruleProtocol = destObj.getString("protocol");
                            rulePort = destObj.getString("port");
                            ruleHost = destObj.getString("host");
                            JSONArray areaIds = destObj.getJSONArray("destination_area_id");
                            if ("*".equals(destObj.getString("process"))) {
                                if (areaIds == null) {
                                    if ((ruleProtocol.toLowerCase().contains("tcp") || ruleProtocol.equals("*")) && matchesPortRule(rulePort, destPort) && matchesHostRule(ruleHost, destIpLong)) {
                                        if (CallebexApplication.accelMode == 2) {
                                            forwardNewTcpFlow(destIp, destPort, header, tcp, size, flow);
                                        } else {
                                            forwardNewTcpFlow(destIp, destPort, header, tcp, size, flow);
                                        }
                                        return;
                                    }
                                } else if (areaIds != null) {
                                    for (int k = 0; k < areaIds.size(); k++) {
                                        String areaId = areaIds.getString(k);
                                        ArrayList<Pair<Long, Long>> ranges = CallebexApplication.areaIpRanges.get(areaId);
                                        if (ranges != null && findRangeIndex(ranges, destIpLong) != -1) {
                                            if (CallebexApplication.accelMode == 2) {
                                                forwardNewTcpFlow(destIp, destPort, header, tcp, size, flow);
                                            } else {
                                                forwardNewTcpFlow(destIp, destPort, header, tcp, size, flow);
                                            }
                                            return;
                                        }
                                    }
                                }
                            }

                        }
                    }
                    // Nothing matched, so the packet goes to the direct proxy.
                    redirectToDirectProxy(destIp, destPort, header, tcp, size); //本地
                }
                break;
            }
            case 17: {
                UDPHeader udp = this.udpHeader;
                // Sets the UDP view to the real IP header length, as for TCP.
                udp.mOffset = header.getHeaderLength();
                int destPort = udp.getDestinationPortInInt();
                // DNS queries sent from the tunnel address to port 53 are parsed in place. The
                // limit excludes the 8-byte UDP header, so a UDP length of 40 gives a 32-byte DNS
                // message. The view starts at byte 28, which assumes a 20-byte IP header. A packet
                // that fails to parse, or has no question, falls through to normal UDP routing.
                if (header.getSourceIP() == vpnLocalIp && udp.getDestinationPortInInt() == 53) {
                    dnsBuffer.clear();
                    dnsBuffer.limit(udp.getTotalLength() - 8);
                    DnsPacket dnsPacket = DnsPacket.fromBytes(this.dnsBuffer);
                    if (dnsPacket != null && dnsPacket.Header.QuestionCount > 0) {
                        String domain = dnsPacket.Questions[0].Domain;
                        JSONObject dnsRule;
                        String server;
                        // The first DNS rule with a matching pattern sends the query to
                        // domainDnsProxy with that rule's server. "*" matches any domain;
                        // otherwise "*." is removed and the rest matched as a substring, so
                        // "*.example.com" matches "cdn.example.com" and also "example.com.cn".
                        // Unmatched queries go to the default dnsProxy.
                        for (int i = 0; i < CallebexApplication.dnsRules.size(); i++) {
                            dnsRule = CallebexApplication.dnsRules.getJSONObject(i);
                            JSONArray domains = dnsRule.getJSONArray("domain");
                            server = dnsRule.getString("server");
                            for (int j = 0; j < domains.size(); j++) {
                                String pattern = domains.getString(j);
                                if (pattern.equals("*")) {
                                    domainDnsProxy.handleQuery(header, udp, dnsPacket, domain, server);
                                    return;
                                }

                                String suffix = pattern.replace("*.", "");
                                if (domain.contains(suffix)) {
                                    domainDnsProxy.handleQuery(header, udp, dnsPacket, domain, server);
                                    return;
                                }
                            }
                        }
                        dnsProxy.handleQuery(header, udp, dnsPacket);
                        return;
                    }
                }
                // Known UDP flows use the additive key destPort + destIpLong. A positive offset
                // sends the whole packet size to the shaper and credits uplink bytes; otherwise
                // the packet goes to the plain UDP proxy, with the length reduced by the 8-byte
                // UDP header.
                synchronized (udpFlows) {
                    ShouXinItem item = udpFlows.get(destPort + destIpLong);
                    if (item != null) {
                        int flowOffset = Integer.parseInt(item.getFlow_offset());
                        if (flowOffset > 0) {
                            item.setUplink_traffic("" + (Long.parseLong(item.getUplink_traffic()) + size));
                            udpFlowShaper.send(header, udp, size, flowOffset);
                        } else {
                            udpProxy.send(header, udp, udp.getTotalLength() - 8);
                        }
                        return;
                    }
                }
                JSONObject rule;
                String ruleProtocol;
                String rulePort;
                String ruleHost;
                // Direct rules for UDP, matched the same way as for TCP but on "udp"; a match goes
                // to the plain UDP proxy as a new flow.
                for (int i = 0; i < CallebexApplication.directRules.size(); i++) {
                    rule = CallebexApplication.directRules.getJSONObject(i);
                    ruleProtocol = rule.getString("protocol");
                    rulePort = rule.getString("port");
                    ruleHost = rule.getString("host");
                    if ("*".equals(rule.getString("process")) && (ruleProtocol.toLowerCase().contains("udp") || ruleProtocol.equals("*")) && matchesPortRule(rulePort, destPort) && matchesHostRule(ruleHost, destIpLong)) {
                        udpProxy.sendNew(destIp, destPort, header, udp, udp.getTotalLength() - 8);
                        return;
                    }
                }

                // Accelerated rules for UDP, with the same destination and area matching as the
                // TCP branch. A match counts the uplink bytes and hands a new flow to the shaper
                // with the rule's flow value.
                for (int i = 0; i < CallebexApplication.accelRules.size(); i++) {
                    rule = CallebexApplication.accelRules.getJSONObject(i);
                    int flow = rule.getIntValue("");
                    JSONArray destArray = rule.getJSONArray("dest");

                    for (int j = 0; j < destArray.size(); j++) {
                        JSONObject destObj = destArray.getJSONObject(j);
                        ruleProtocol = destObj.getString("protocol");
                        rulePort = destObj.getString("port");
                        ruleHost = destObj.getString("host");
                        JSONArray areaIds = destObj.getJSONArray("destination_area_id");
                        if ("*".equals(destObj.getString("process"))) {
                            if (areaIds == null) {
                                if ((ruleProtocol.toLowerCase().contains("udp") || ruleProtocol.equals("*")) && matchesPortRule(rulePort, destPort) && matchesHostRule(ruleHost, destIpLong)) {
                                    this.addSentBytes(size);
                                    udpFlowShaper.sendNew(destIp, destPort, header, udp, size, flow);
                                    return;
                                }
                            } else if (areaIds != null) {

                                for (int k = 0; k < areaIds.size(); k++) {
                                    String areaId = areaIds.getString(k);
                                    ArrayList<Pair<Long, Long>> ranges = CallebexApplication.areaIpRanges.get(areaId);
                                    if (ranges != null && findRangeIndex(ranges, destIpLong) != -1) {
                                        this.addSentBytes(size);
                                        udpFlowShaper.sendNew(destIp, destPort, header, udp, size, flow);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }

                // Nothing matched, so the packet goes to the plain UDP proxy.
                udpProxy.sendNew(destIp, destPort, header, udp, udp.getTotalLength() - 8);
                return;
            }
            // ICMP is forwarded only when at least one accelerated rule exists, and it always uses
            // the first rule's flow value; with no rules the packet is dropped.
            case 1:
                if (CallebexApplication.accelRules.size() > 0) {
                    JSONObject rule = CallebexApplication.accelRules.getJSONObject(0);
                    int flow = rule.getIntValue("");
                    rule.getJSONArray("dest");
                    fallbackProxy.forwardIcmp(header, size, flow);
                    return;
                }
                break;
            default:
                return;
        }
    }

    public void logUdpFlow(IPHeader header, UDPHeader udp, int size, int viniId) {
        String domain;
        synchronized (DnsProxy.ipToDomain) {
            domain = DnsProxy.ipToDomain.get(header.getDestinationIPLong());
        }
        if (domain == null) {
            synchronized (DomainDnsProxy.ipToDomain) {
                domain = DomainDnsProxy.ipToDomain.get(header.getDestinationIPLong());
            }
        }

        String host = domain == null ? "" : domain;

        String target = "" + CommonMethods.ipLongToString(header.getDestinationIPLong()) + "   ..." + "destPort:" + udp.getDestinationPortInInt();
        String line = target + "  ..." + "host:" + host + "  ..." + "flow_id:" + CallebexApplication.flowId + "  ..." + "vini_id:" + viniId + "  ..." + "protocol:UDP";
        // The entry starts with the game id, followed by JSON-style fields for the line, a Unix
        // timestamp in seconds and the user id.
        String entry = "" + CallebexApplication.gameId + ",\"log\": \"" + line + "\",\"@TimeStamp\":" + (int) (System.currentTimeMillis() / 1000L) + ",\"uid\":" + CallebexApplication.userId + "}";
        // 每个目标地址只记录一次
        if (!loggedLines.contains(target)) {
            String encoded = StringCipher.encode(entry);
            synchronized (pendingLogs) {
                pendingLogs = pendingLogs + encoded + "\r\n";
            }

            synchronized (loggedLines) {
                loggedLines = loggedLines + line + "\r\n";
            }
        }

        AppLogger.instance.log(line);
    }

    /**
     * ICMP version of logUdpFlow, keyed on the destination IP alone and queued once per target by
     * the same substring check. It does not write to AppLogger.
     */
    public void logIcmpFlow(IPHeader header, int size, int viniId) {
        String target = "destIP:" + CommonMethods.ipLongToString(header.getDestinationIPLong());

        String line = target + "  ..." + "flow_id:" + CallebexApplication.flowId + "  ..." + "vini_id:" + viniId + "  ..." + "protocol:ICMP";
        String entry = "" + CallebexApplication.gameId + ",\"log\": \"" + line + "\",\"@TimeStamp\":" + (int) (System.currentTimeMillis() / 1000L) + ",\"uid\":" + CallebexApplication.userId + "}";
        if (!loggedLines.contains(target)) {
            String encoded = StringCipher.encode(entry);
            synchronized (pendingLogs) {
                pendingLogs = pendingLogs + encoded + "\r\n";
            }

            synchronized (loggedLines) {
                loggedLines = loggedLines + line + "\r\n";
            }
        }

    }

    /**
     * Runs on the Timer's thread. Each TCP and then each UDP entry gets rates from integer
     * division by the interval (25000 bytes over 10 s gives "2500"), and is then replaced by a
     * fresh item that copies its identity, so the next period counts from zero. Exceptions are
     * swallowed, which keeps the Timer thread alive, since an uncaught exception there cancels the
     * timer.
     */
    public class FlowReportTask extends TimerTask {
        @Override
        public synchronized void run() {
            try {
                ArrayList<ShouXinItem> items = new ArrayList<>();
                synchronized (tcpFlows) {
                    for (int i = 0; i < tcpFlows.size(); i++) {
                        long key = tcpFlows.keyAt(i);
                        ShouXinItem item = tcpFlows.get(key);
                        item.setDownlink_rate("" + Integer.parseInt(item.getDownlink_traffic()) / CallebexApplication.reportInterval);
                        item.setUplink_rate("" + Integer.parseInt(item.getUplink_traffic()) / CallebexApplication.reportInterval);
                        items.add(item);
                        // 用新的记录替换，下一周期重新统计流量
                        ShouXinItem freshItem = new ShouXinItem();
                        freshItem.setIp(item.getIp());
                        freshItem.setPort(item.getPort());
                        freshItem.setFlow_group("" + CallebexApplication.flowId);
                        freshItem.setFlow_offset(item.getFlow_offset());
                        freshItem.setProcess(item.getProcess());
                        // The second call overwrites the first, so the process field ends up
                        // holding the protocol label.
                        freshItem.setProcess("TCP");
                        freshItem.setDomain(item.getDomain());
                        tcpFlows.put(key, freshItem);
                    }
                }
                synchronized (udpFlows) {
                    for (int i = 0; i < udpFlows.size(); i++) {
                        long key = udpFlows.keyAt(i);
                        ShouXinItem item = udpFlows.get(key);
                        item.setDownlink_rate("" + Integer.parseInt(item.getDownlink_traffic()) / CallebexApplication.reportInterval);
                        item.setUplink_rate("" + Integer.parseInt(item.getUplink_traffic()) / CallebexApplication.reportInterval);
                        items.add(item);
                        ShouXinItem freshItem = new ShouXinItem();
                        freshItem.setIp(item.getIp());
                        freshItem.setPort(item.getPort());
                        freshItem.setFlow_group("" + CallebexApplication.flowId);
                        freshItem.setFlow_offset(item.getFlow_offset());
                        freshItem.setProcess(item.getProcess());
                        freshItem.setProcess("UDP");
                        freshItem.setDomain(item.getDomain());
                        udpFlows.put(key, freshItem);
                    }
                }
                // Only the busiest flows are sent. Example: with 12 flows and maxReportItems of 5,
                // the first 5 after sorting by downlink rate are reported.
                Collections.sort(items, new FlowRateComparator());
                ArrayList<ShouXinItem> reportItems = new ArrayList<>();
                int count = items.size();
                if (CallebexApplication.maxReportItems < count) {
                    for (int i = 0; i < CallebexApplication.maxReportItems; i++) {
                        reportItems.add(items.get(i));
                    }
                } else {
                    reportItems = items;
                }

                // The report carries game, user and flow ids and is serialized with fastjson
                // before posting. Both callbacks ignore the result, so a failed post is not
                // retried.
                ShouXinReport report = new ShouXinReport();
                report.setInfo(reportItems);
                report.setGid("" + CallebexApplication.gameId);
                report.setUid(CallebexApplication.userId);
                report.setFlowid("" + CallebexApplication.flowId);

                ApiClient.reportFlows(JSON.toJSONString(report), new ApiClient.ApiCallback() {
                    @Override
                    public void onSuccess(String result) {

                    }

                    @Override
                    public void onError(Throwable e, boolean isOnCallback) {

                    }
                });
                System.gc();
            } catch (Exception e) {
            }

        }
    }

    /**
     * Registers the flow on first sight, using the same (IP << 16) + port key that
     * writeTcpToTunnel and dispatchPacket use. The entry records the IP, port, offset, resolved
     * domain and the first packet's size as uplink. Later packets of the flow go through
     * forwardTcpFlow instead. The checksum is recomputed before handing the packet to
     * tcpForwarder.
     */
    private void forwardNewTcpFlow(int destIp, int destPort, IPHeader header, TCPHeader tcp, int size, int flowOffset) throws IOException {
        this.addSentBytes(size);
        synchronized (tcpFlows) {
            long key = (header.getDestinationIPLong() << 16) + destPort;
            String ip = CommonMethods.ipIntToString(destIp);
            if (tcpFlows.get(key) == null) {
                ShouXinItem item = new ShouXinItem();
                item.setIp(ip);
                item.setPort("" + destPort);
                item.setFlow_group("" + CallebexApplication.flowId);
                item.setFlow_offset("" + flowOffset);
                item.setProcess(CallebexApplication.allowedApps.getString(0));
                item.setProcess("TCP");
                tcpFlows.put(key, item);
                String domain;
                synchronized (DnsProxy.ipToDomain) {
                    domain = DnsProxy.ipToDomain.get(header.getDestinationIPLong());
                }
                if (domain == null) {
                    synchronized (DomainDnsProxy.ipToDomain) {
                        domain = DomainDnsProxy.ipToDomain.get(header.getDestinationIPLong());
                    }
                }

                item.setDomain(domain == null ? "" : domain);
                //Set uplink_traffic
                item.setUplink_traffic("" + size);
            }
        }

        CommonMethods.ComputeTCPChecksum(header, tcp);
        tcpForwarder.forward(header, tcp, size, flowOffset);
    }

    /**
     * Used for flows that are already registered; the caller has already credited their uplink
     * bytes.
     */
    private void forwardTcpFlow(IPHeader header, TCPHeader tcp, int size, int flowOffset) throws IOException {
        this.addSentBytes(size);
        CommonMethods.ComputeTCPChecksum(header, tcp);
        tcpForwarder.forward(header, tcp, size, flowOffset);
    }

    // 规则可为"*"、IP区间"a-b"、带"*"的网段或域名
    boolean matchesHostRule(String rule, long ip) {
        if (rule.equals("*")) {
            return true;
        } else {
            if (!this.isEmptyHost(rule)) {
                String startHost;
                String endHost = rule;
                if (rule.contains("-")) {
                    String[] parts = rule.split("-");
                    startHost = parts[0];
                    endHost = parts[1];
                } else if (rule.contains("*")) {
                    startHost = rule.replace("*", "0");
                    endHost = rule.replace("*", "255");
                } else {
                    startHost = rule;
                }

                long startIp = CommonMethods.ipStringToLong(startHost);
                long endIp = CommonMethods.ipStringToLong(endHost);
                if (ip >= startIp && ip <= endIp) {
                    return true;
                }
            } else {
                String suffix = rule.replace("*.", "");

                synchronized (DnsProxy.domainToIp) {
                    for (String domain : DnsProxy.domainToIp.keySet()) {
                        if (domain.contains(suffix) && DnsProxy.domainToIp.get(domain).longValue() == ip) {
                            return true;
                        }
                    }
                }

                synchronized (DomainDnsProxy.domainToIp) {
                    for (String domain : DomainDnsProxy.domainToIp.keySet()) {
                        if (domain.contains(suffix) && DomainDnsProxy.domainToIp.get(domain).longValue() == ip) {
                            return true;
                        }
                    }
                }
            }

            return false;
        }
    }

    /**
     * "*" matches every port. "a-b" is an inclusive range, so "1000-2000" accepts 1500, 1000 and
     * 2000. A plain number matches only itself. Non-numeric text throws NumberFormatException,
     * which escapes to dispatchPacket's caller.
     */
    boolean matchesPortRule(String rule, int port) {
        if (rule.equals("*")) {
            return true;
        } else {
            int maxPort;
            int minPort;
            if (rule.contains("-")) {
                String[] parts = rule.split("-");
                maxPort = Integer.parseInt(parts[1]);
                minPort = Integer.parseInt(parts[0]);
            } else {
                maxPort = Integer.parseInt(rule);
                minPort = maxPort;
            }

            return port >= minPort && port <= maxPort;
        }
    }

    // 在有序区间列表中二分查找包含该值的区间
    public static int findRangeIndex(ArrayList<Pair<Long, Long>> ranges, long value) {
        int low = 0;
        int high = ranges.size() - 1;

        do {
            if (low > high) {
                return -1;
            }

            // Computing the midpoint as low + (high - low) / 2 keeps the sum from overflowing an
            // int.
            int mid = low + (high - low) / 2;
            if (value >= ranges.get(mid).first && value <= ranges.get(mid).second) {
                // 如果在区间范围内
                return mid;
            }

            if (value < ranges.get(mid).first) {
                high = mid - 1;
            } else {
                low = mid + 1;
            }
        } while (true);
    }

    /**
     * Recursive form of the same search over the inclusive index window low..high; a full search
     * passes 0 and size - 1.
     */
    int findRangeIndexIn(ArrayList<Pair<Long, Long>> ranges, int low, int high, long value) {
        if (low > high) {
            return -1;
        } else {
            int mid = (low + high) / 2;
            if (value >= ranges.get(mid).first && value <= ranges.get(mid).second) {
                // 如果在区间范围内
                return mid;
            } else if (value < ranges.get(mid).first) {
                return this.findRangeIndexIn(ranges, low, mid - 1, value);
            } else {
                return this.findRangeIndexIn(ranges, mid + 1, high, value);
            }
        }
    }

    /**
     * Publishes the flow offset in an app-wide field, then NAT-rewrites the packet toward the TCP
     * proxy. Sessions are keyed by the app's source port and recreated when that port now targets
     * a different remote IP or port, so each port maps to one remote endpoint. Only payload bytes
     * are added to BytesSent: an 80-byte IP data length with a 32-byte TCP header adds 48.
     */
    private void forwardToTcpProxy(long destIp, int destPort, IPHeader header, TCPHeader tcp, int size, int flowOffset) throws IOException {
        CallebexApplication.currentFlowOffset = flowOffset;
        short sourcePort = tcp.getSourcePort();
        NatSession session = NatSessionManager.getSession(sourcePort);
        if (session == null || session.RemoteIP != header.getDestinationIP() || session.RemotePort != tcp.getDestinationPort()) {
            session = NatSessionManager.createSession(sourcePort, header.getDestinationIP(), tcp.getDestinationPort());
        }

        session.LastNanoTime = System.nanoTime();
        ++session.PacketSent;
        int payloadLength = header.getDataLength() - tcp.getHeaderLength();
        int packetSent = session.PacketSent;

        // Swapping in the original destination as source and vpnLocalIp as destination, with the
        // proxy's port, makes the packet loop back through the tunnel to the local proxy. The
        // reply branch in dispatchPacket later reverses this through the session keyed by the
        // source port.
        header.setSourceIP(header.getDestinationIP());
        header.setDestinationIP(vpnLocalIp);
        tcp.setDestinationPort(tcpProxy.port);
        CommonMethods.ComputeTCPChecksum(header, tcp);
        vpnOutput.write(header.mData, header.mOffset, size);
        session.BytesSent += payloadLength;
    }

    /**
     * Same NAT rewrite toward the TCP proxy, without publishing a flow offset.
     */
    private void sendToTcpProxy(IPHeader header, TCPHeader tcp, int size) throws IOException {
        // 端口作为键
        short sourcePort = tcp.getSourcePort();
        NatSession session = NatSessionManager.getSession(sourcePort);
        // 当同一个本地端口发过来的请求，要连接的远端不同，则该NAT会话不匹配
        if (session == null || session.RemoteIP != header.getDestinationIP() || session.RemotePort != tcp.getDestinationPort()) {
            session = NatSessionManager.createSession(sourcePort, header.getDestinationIP(), tcp.getDestinationPort());
        }

        session.LastNanoTime = System.nanoTime();
        ++session.PacketSent;

        // 正文长度= 包长度-IP头部长度-TCP头部长度
        int payloadLength = header.getDataLength() - tcp.getHeaderLength();
        int packetSent = session.PacketSent;

        header.setSourceIP(header.getDestinationIP());
        header.setDestinationIP(vpnLocalIp);
        tcp.setDestinationPort(tcpProxy.port);
        CommonMethods.ComputeTCPChecksum(header, tcp);
        vpnOutput.write(header.mData, header.mOffset, size);
        session.BytesSent += payloadLength;
    }


    /**
     * Same NAT rewrite, but toward the direct proxy's port. The ip and port parameters are not
     * read; the session takes its remote IP and port from the headers.
     */
    private void redirectToDirectProxy(int ip, int port, IPHeader header, TCPHeader tcp, int size) throws IOException {
        short sourcePort = tcp.getSourcePort();
        NatSession session = NatSessionManager.getSession(sourcePort);
        if (session == null || session.RemoteIP != header.getDestinationIP() || session.RemotePort != tcp.getDestinationPort()) {
            session = NatSessionManager.createSession(sourcePort, header.getDestinationIP(), tcp.getDestinationPort());
        }

        session.LastNanoTime = System.nanoTime();
        ++session.PacketSent;
        int payloadLength = header.getDataLength() - tcp.getHeaderLength();
        int packetSent = session.PacketSent;

        header.setSourceIP(header.getDestinationIP());
        header.setDestinationIP(vpnLocalIp);
        tcp.setDestinationPort(directProxy.port);
        CommonMethods.ComputeTCPChecksum(header, tcp);
        vpnOutput.write(header.mData, header.mOffset, size);
        session.BytesSent += payloadLength;
    }

    /**
     * Identical rewrite toward the direct proxy, used for registered flows whose offset is not
     * positive.
     */
    private void sendToDirectProxy(IPHeader header, TCPHeader tcp, int size) throws IOException {
        short sourcePort = tcp.getSourcePort();
        NatSession session = NatSessionManager.getSession(sourcePort);
        if (session == null || session.RemoteIP != header.getDestinationIP() || session.RemotePort != tcp.getDestinationPort()) {
            session = NatSessionManager.createSession(sourcePort, header.getDestinationIP(), tcp.getDestinationPort());
        }

        session.LastNanoTime = System.nanoTime();
        ++session.PacketSent;
        int payloadLength = header.getDataLength() - tcp.getHeaderLength();
        int packetSent = session.PacketSent;

        header.setSourceIP(header.getDestinationIP());
        header.setDestinationIP(vpnLocalIp);
        tcp.setDestinationPort(directProxy.port);
        CommonMethods.ComputeTCPChecksum(header, tcp);
        vpnOutput.write(header.mData, header.mOffset, size);
        session.BytesSent += payloadLength;
    }

    /**
     * Returns true for every source port, destination port and protocol.
     */
    public boolean allowPacket(int sourcePort, int destPort, byte protocol) {
        return true;
    }

    /**
     * Returns true on every call.
     */
    public boolean isDirectRoutingEnabled() {
        return true;
    }

    /**
     * Returns true on every call.
     */
    public boolean isAllowAllEnabled() {
        return true;
    }

}
