// Stand-in for sing-box libbox's BoxService: start opens the TUN through the platform interface
// with the config's tun inbound options. It moves no traffic, so its totals stay at zero.
package io.nekohasekai.libbox;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import go.Seq;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Checks the tun inbound and opens the TUN on start, but runs no proxy core.
 */
public class BoxService {
    public final int refnum = Seq.newRef();
    private final JSONObject config;
    private final PlatformInterface platform;
    private boolean started;
    private boolean closed;
    volatile long uplinkTotal;
    volatile long downlinkTotal;

    BoxService(JSONObject config, PlatformInterface platform) {
        this.config = config;
        this.platform = platform;
    }

    public synchronized void start() throws Exception {
        if (closed) throw new Exception("service is closed");
        if (started) throw new Exception("service already started");
        JSONObject tun = Libbox.tunInbound(config);
        if (tun != null) {
            int fd = platform.openTun(tunOptions(tun));
            if (fd < 0) throw new Exception("open tun: invalid file descriptor " + fd);
        }
        started = true;
    }

    public synchronized void close() throws Exception {
        started = false;
        closed = true;
    }

    synchronized boolean isStarted() {
        return started;
    }

    /** mtu (default 9000), address or inet4_address/inet6_address (CIDR strings), auto_route. */
    static TunOptions tunOptions(JSONObject tun) throws Exception {
        Object mtuValue = tun.get("mtu");
        if (mtuValue != null && !(mtuValue instanceof Integer)) throw new Exception("tun: mtu is not a number");
        final int mtu = mtuValue == null ? 9000 : (Integer) mtuValue;
        if (mtu <= 0 || mtu > 65535) throw new Exception("tun: invalid mtu " + mtu);
        final List<RoutePrefix> inet4 = new ArrayList<>();
        final List<RoutePrefix> inet6 = new ArrayList<>();
        for (String field : new String[]{"address", "inet4_address", "inet6_address"}) {
            Object value = tun.get(field);
            if (value == null) continue;
            JSONArray list = value instanceof JSONArray ? (JSONArray) value : new JSONArray();
            if (value instanceof String) list.add(value);
            else if (!(value instanceof JSONArray)) throw new Exception("tun: " + field + " is not a list");
            for (Object item : list) {
                RoutePrefix prefix = parsePrefix(String.valueOf(item));
                (prefix.address().contains(":") ? inet6 : inet4).add(prefix);
            }
        }
        final boolean autoRoute = tun.getBooleanValue("auto_route");
        return new TunOptions() {
            @Override public int getMTU() { return mtu; }
            @Override public RoutePrefixIterator getInet4Address() { return iterator(inet4); }
            @Override public RoutePrefixIterator getInet6Address() { return iterator(inet6); }
            @Override public boolean getAutoRoute() { return autoRoute; }
        };
    }

    private static RoutePrefix parsePrefix(String cidr) throws Exception {
        int slash = cidr.indexOf('/');
        if (slash <= 0) throw new Exception("tun: invalid prefix " + cidr);
        String address = cidr.substring(0, slash);
        boolean v6 = address.contains(":");
        if (!v6 && !address.matches("(\\d{1,3}\\.){3}\\d{1,3}")) throw new Exception("tun: invalid prefix " + cidr);
        int bits;
        try {
            bits = Integer.parseInt(cidr.substring(slash + 1));
        } catch (NumberFormatException e) {
            throw new Exception("tun: invalid prefix " + cidr);
        }
        if (bits < 0 || bits > (v6 ? 128 : 32)) throw new Exception("tun: invalid prefix " + cidr);
        return new RoutePrefix(address, bits);
    }

    private static RoutePrefixIterator iterator(List<RoutePrefix> prefixes) {
        final Iterator<RoutePrefix> it = prefixes.iterator();
        return new RoutePrefixIterator() {
            @Override public boolean hasNext() { return it.hasNext(); }
            @Override public RoutePrefix next() { return it.next(); }
        };
    }
}
