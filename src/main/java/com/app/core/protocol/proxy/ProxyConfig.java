package com.app.core.protocol.proxy;

import com.ll.core.protocol.bean.detect.DetectConfigBean;
import com.ll.core.protocol.tcpip.CommonMethods;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The settings of one acceleration: what VpnProcessService takes from the start intent, and the
 * fixed settings of the tunnel.
 */
public class ProxyConfig {

    /** Traffic rates in the reports are bytes per this many seconds. */
    public static int reportIntervalSeconds = 60;
    /** The traffic report runs every this many seconds (the same interval the rates use). */
    public static int logIntervalSeconds = 60;
    /** At most this many flows per traffic report. */
    public static int maxReportItems = 50;

    private static final ProxyConfig instance = new ProxyConfig();

    public static ProxyConfig getInstance() {
        return instance;
    }

    /** The TUN interface address. */
    public static class IPAddress {
        public final String address;
        public final int prefixLength;

        public IPAddress(String address, int prefixLength) {
            this.address = address;
            this.prefixLength = prefixLength;
        }
    }

    private final IPAddress localAddress = new IPAddress("10.8.0.2", 32);
    private long flowId;
    private String uid = "";
    private String mac = "";
    private int gameId = -1;
    private String appIp = "";
    private DetectConfigBean detectConfigBean = new DetectConfigBean();
    private List<String> gamePackages = new ArrayList<>();

    public IPAddress getLocalAddress() {
        return localAddress;
    }

    /** The TUN address as an int, the source of the app's packets. */
    public int getVpnIp() {
        return CommonMethods.ipStringToInt(localAddress.address);
    }

    public int getMtu() {
        return 1400;
    }

    public String getDnsServer() {
        return "8.8.8.8";
    }

    public String getRouteAddress() {
        return "0.0.0.0";
    }

    /** TTL, in seconds, of the A records the DNS proxies hand back. */
    public int getDnsTtl() {
        return 30;
    }

    /** No per-domain rules are held here: every domain gives 0. */
    public int getDomainRule(String domain) {
        return 0;
    }

    public long getFlowId() {
        return flowId;
    }

    public void setFlowId(long flowId) {
        this.flowId = flowId;
    }

    /** Flows are grouped by acceleration: the group is the flow id. */
    public long getFlowGroup() {
        return flowId;
    }

    /** The tunnel id the frames carry: the low 32 bits of the flow id. */
    public long getTunnelConnectId() {
        return flowId & 0xFFFFFFFFL;
    }

    /** Tunnel ids of the traffic groups count up from here (group 1 has the base itself). */
    public long speedIdBase() {
        return getTunnelConnectId();
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid == null ? "" : uid;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac == null ? "" : mac;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    /** The game id, as the reports' gid. */
    public int getGid() {
        return gameId;
    }

    /** The game id, as the heartbeat's gid. */
    public int getUserId() {
        return gameId;
    }

    public String getAppIp() {
        return appIp;
    }

    public void setAppIp(String appIp) {
        this.appIp = appIp == null ? "" : appIp;
    }

    public DetectConfigBean getDetectConfigBean() {
        return detectConfigBean;
    }

    /** A missing config keeps the empty one, which turns delay detection off. */
    public void setDetectConfig(DetectConfigBean detectConfigBean) {
        this.detectConfigBean = detectConfigBean == null ? new DetectConfigBean() : detectConfigBean;
    }

    public void setGamePackages(List<String> gamePackages) {
        this.gamePackages = gamePackages == null ? new ArrayList<>() : new ArrayList<>(gamePackages);
    }

    /** The packages the tunnel takes: the rule's game packages. */
    public List<String> getAllowedPackages() {
        return gamePackages;
    }

    /** The accelerated apps, "*" when the rule names none; the flows record the first. */
    public List<String> getAppList() {
        return gamePackages.isEmpty() ? Collections.singletonList("*") : gamePackages;
    }
}
