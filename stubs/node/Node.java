// Stand-in for the acceleration node (UDP) of the LEGACY core, run on this machine: answers the entrance probe
// (type 100 -> 101) and the exit probe (300 -> 301, with a measured delay and counts), and forwards type-400 frames
// (UDP payloads, DNS included, and ICMP echoes) to their real destination, wrapping each reply back as an IPv4 packet.
// Its echo responder (a port of its own) sends each datagram back to its sender: the B probe's exit side, and the
// compare and detect addresses of the start lists, which the client pings with the time as text.
// Plain Java 17, JDK only:   java stubs/node/Node.java [port] [echo port]     (UDP on 127.0.0.1, ports 18081 and 18082
// by default: node_port and echo_port of stubs/server/data/config.properties)

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Messages (client side of the protocol): an 8-byte header, tLength and type as little-endian ints, then the data.
 * A type-400 frame carries after the header: exit (4), up/down rates or reserved (4), tunnel id (4), flow level (1),
 * NAT name (20), then the raw IPv4 packet. Replies to frames are a header (type 400) and the IPv4 packet, whose
 * destination is the client's TUN address; replies longer than MTU bytes are sent as IP fragments.
 */
public class Node {
    static final int HEADER = 8;
    static final int FRAME_FIELDS = 41;
    static final int MTU = 1400;
    static final int FLOW_IDLE_MS = 60_000;
    static final int B_PROBE_COUNT = 5;

    static DatagramSocket server;
    static final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r);
        t.setDaemon(true);
        return t;
    });
    static final Map<String, DatagramSocket> udpFlows = new ConcurrentHashMap<>();
    static final AtomicInteger ipId = new AtomicInteger(1);
    static DatagramSocket echo;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18081;
        server = new DatagramSocket(new InetSocketAddress("127.0.0.1", port));
        startEcho(args.length > 1 ? Integer.parseInt(args[1]) : 18082);
        log("node listening on udp 127.0.0.1:" + port + ", echo on " + echo.getLocalPort());
        byte[] buf = new byte[65535];
        while (true) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            server.receive(p);
            byte[] msg = Arrays.copyOf(p.getData(), p.getLength());
            SocketAddress client = p.getSocketAddress();
            try {
                handle(msg, client);
            } catch (Exception e) {
                log("dropped a message from " + client + ": " + e);
            }
        }
    }

    static void handle(byte[] msg, SocketAddress client) throws IOException {
        if (msg.length < HEADER) return;
        int type = le32(msg, 4);
        switch (type) {
            case 100:
                log("A probe from " + client);
                send(client, 101, "{\"code\":0}".getBytes(StandardCharsets.UTF_8));
                break;
            case 300:
                log("B probe from " + client + ": " + new String(msg, HEADER, msg.length - HEADER, StandardCharsets.UTF_8));
                pool.execute(() -> answerB(client));
                break;
            case 400:
                frame(msg, client);
                break;
            default:
                log("unknown type " + type + " from " + client);
        }
    }

    // ---- probes

    /** A local echo responder: the exit side of the B probe on this machine, and the compare and detect addresses. */
    static void startEcho(int port) throws IOException {
        echo = new DatagramSocket(new InetSocketAddress("127.0.0.1", port));
        pool.execute(() -> {
            byte[] b = new byte[64];
            while (true) {
                try {
                    DatagramPacket p = new DatagramPacket(b, b.length);
                    echo.receive(p);
                    echo.send(new DatagramPacket(p.getData(), p.getLength(), p.getSocketAddress()));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    /** Sends B_PROBE_COUNT pings to the echo responder; delay is their mean round trip in microseconds. */
    static void answerB(SocketAddress client) {
        int replies = 0;
        long totalMicros = 0;
        try (DatagramSocket s = new DatagramSocket()) {
            s.setSoTimeout(500);
            byte[] in = new byte[64];
            for (int i = 0; i < B_PROBE_COUNT; i++) {
                byte[] out = ("b" + i).getBytes(StandardCharsets.UTF_8);
                long start = System.nanoTime();
                s.send(new DatagramPacket(out, out.length, echo.getLocalSocketAddress()));
                try {
                    s.receive(new DatagramPacket(in, in.length));
                    totalMicros += (System.nanoTime() - start) / 1000;
                    replies++;
                } catch (SocketTimeoutException ignored) {
                }
            }
            long delay = replies > 0 ? totalMicros / replies : 0;
            String json = "{\"code\":0,\"delay\":" + delay + ",\"total_count\":" + B_PROBE_COUNT + ",\"reply_count\":" + replies + "}";
            send(client, 301, json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            log("B probe failed: " + e);
        }
    }

    // ---- data frames

    static void frame(byte[] msg, SocketAddress client) {
        int ip = FRAME_FIELDS;
        if (msg.length < ip + 20 || (msg[ip] >> 4) != 4) {
            log("frame without an IPv4 packet from " + client);
            return;
        }
        int ihl = (msg[ip] & 0x0F) * 4;
        int total = Math.min(be16(msg, ip + 2), msg.length - ip);
        int proto = msg[ip + 9] & 0xFF;
        byte[] src = Arrays.copyOfRange(msg, ip + 12, ip + 16);
        byte[] dst = Arrays.copyOfRange(msg, ip + 16, ip + 20);
        if ((be16(msg, ip + 6) & 0x3FFF) != 0) {
            log("IP fragment dropped (not reassembled here)");
            return;
        }
        int l4 = ip + ihl;
        if (proto == 17 && total >= ihl + 8) {
            int sport = be16(msg, l4), dport = be16(msg, l4 + 2);
            int udpLen = Math.min(be16(msg, l4 + 4), total - ihl);
            byte[] payload = Arrays.copyOfRange(msg, l4 + 8, l4 + udpLen);
            forwardUdp(client, src, sport, dst, dport, payload);
        } else if (proto == 1 && total >= ihl + 8 && msg[l4] == 8) {
            byte[] icmp = Arrays.copyOfRange(msg, l4, ip + total);
            pool.execute(() -> forwardEcho(client, src, dst, icmp));
        } else {
            log("protocol " + proto + " to " + addr(dst) + " not forwarded by this stand-in");
        }
    }

    static void forwardUdp(SocketAddress client, byte[] src, int sport, byte[] dst, int dport, byte[] payload) {
        String key = client + "|" + addr(src) + ":" + sport + "|" + addr(dst) + ":" + dport;
        try {
            DatagramSocket flow = udpFlows.get(key);
            if (flow == null) {
                DatagramSocket s = new DatagramSocket();
                s.setSoTimeout(FLOW_IDLE_MS);
                udpFlows.put(key, s);
                flow = s;
                pool.execute(() -> relayReplies(key, s, client, src, sport));
            }
            log((dport == 53 ? "DNS " : "UDP ") + addr(src) + ":" + sport + " -> " + addr(dst) + ":" + dport + " " + payload.length + " bytes");
            flow.send(new DatagramPacket(payload, payload.length, InetAddress.getByAddress(dst), dport));
        } catch (IOException e) {
            log("UDP forward failed: " + e);
        }
    }

    /** Each datagram the destination sends back becomes an IPv4/UDP packet to the client's address and port. */
    static void relayReplies(String key, DatagramSocket s, SocketAddress client, byte[] src, int sport) {
        byte[] in = new byte[65507];
        try {
            while (true) {
                DatagramPacket p = new DatagramPacket(in, in.length);
                s.receive(p);
                byte[] from = p.getAddress().getAddress();
                byte[] udp = new byte[8 + p.getLength()];
                put16(udp, 0, p.getPort());
                put16(udp, 2, sport);
                put16(udp, 4, udp.length);
                System.arraycopy(p.getData(), 0, udp, 8, p.getLength());
                byte[] pseudo = new byte[12];
                System.arraycopy(from, 0, pseudo, 0, 4);
                System.arraycopy(src, 0, pseudo, 4, 4);
                pseudo[9] = 17;
                put16(pseudo, 10, udp.length);
                int crc = checksum(pseudo, udp);
                put16(udp, 6, crc == 0 ? 0xFFFF : crc);
                log("UDP reply " + addr(from) + ":" + p.getPort() + " -> " + addr(src) + ":" + sport + " " + p.getLength() + " bytes");
                sendIp(client, 17, from, src, udp);
            }
        } catch (SocketTimeoutException e) {
            // idle flow
        } catch (IOException e) {
            log("UDP flow ended: " + e);
        } finally {
            udpFlows.remove(key);
            s.close();
        }
    }

    /** A real echo to the destination (the JDK's ICMP echo, as root); on an answer, the echo reply goes back. */
    static void forwardEcho(SocketAddress client, byte[] src, byte[] dst, byte[] icmp) {
        try {
            log("ICMP echo " + addr(src) + " -> " + addr(dst));
            if (!InetAddress.getByAddress(dst).isReachable(2000)) {
                log("ICMP echo to " + addr(dst) + ": no answer");
                return;
            }
            byte[] reply = icmp.clone();
            reply[0] = 0;
            reply[1] = 0;
            put16(reply, 2, 0);
            put16(reply, 2, checksum(new byte[0], reply));
            sendIp(client, 1, dst, src, reply);
        } catch (IOException e) {
            log("ICMP forward failed: " + e);
        }
    }

    /** Wraps the transport bytes in IPv4 headers (fragments above MTU) and sends each in a type-400 message. */
    static void sendIp(SocketAddress client, int proto, byte[] from, byte[] to, byte[] l4) throws IOException {
        int id = ipId.getAndIncrement() & 0xFFFF;
        int step = (MTU - 20) / 8 * 8;
        if (20 + l4.length <= MTU) {
            send(client, 400, ipPacket(proto, from, to, id, 0x4000, l4, 0, l4.length));
            return;
        }
        for (int off = 0; off < l4.length; off += step) {
            int len = Math.min(step, l4.length - off);
            int flags = off + len < l4.length ? 0x2000 : 0;
            send(client, 400, ipPacket(proto, from, to, id, flags | (off / 8), l4, off, len));
        }
    }

    static byte[] ipPacket(int proto, byte[] from, byte[] to, int id, int flagsOffset, byte[] data, int off, int len) {
        byte[] p = new byte[20 + len];
        p[0] = 0x45;
        put16(p, 2, p.length);
        put16(p, 4, id);
        put16(p, 6, flagsOffset);
        p[8] = 64;
        p[9] = (byte) proto;
        System.arraycopy(from, 0, p, 12, 4);
        System.arraycopy(to, 0, p, 16, 4);
        put16(p, 10, checksum(new byte[0], Arrays.copyOf(p, 20)));
        System.arraycopy(data, off, p, 20, len);
        return p;
    }

    // ---- helpers

    static void send(SocketAddress client, int type, byte[] data) throws IOException {
        byte[] m = new byte[HEADER + data.length];
        putLe32(m, 0, m.length);
        putLe32(m, 4, type);
        System.arraycopy(data, 0, m, HEADER, data.length);
        synchronized (server) {
            server.send(new DatagramPacket(m, m.length, client));
        }
    }

    /** The Internet checksum (RFC 1071) over a then b. */
    static int checksum(byte[] a, byte[] b) {
        long sum = 0;
        byte[] all = new byte[a.length + b.length];
        System.arraycopy(a, 0, all, 0, a.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        for (int i = 0; i + 1 < all.length; i += 2) sum += be16(all, i);
        if (all.length % 2 == 1) sum += (all[all.length - 1] & 0xFF) << 8;
        while ((sum >> 16) != 0) sum = (sum & 0xFFFF) + (sum >> 16);
        return (int) (~sum & 0xFFFF);
    }

    static int le32(byte[] b, int o) {
        return (b[o] & 0xFF) | (b[o + 1] & 0xFF) << 8 | (b[o + 2] & 0xFF) << 16 | (b[o + 3] & 0xFF) << 24;
    }

    static void putLe32(byte[] b, int o, int v) {
        b[o] = (byte) v;
        b[o + 1] = (byte) (v >> 8);
        b[o + 2] = (byte) (v >> 16);
        b[o + 3] = (byte) (v >> 24);
    }

    static int be16(byte[] b, int o) {
        return (b[o] & 0xFF) << 8 | (b[o + 1] & 0xFF);
    }

    static void put16(byte[] b, int o, int v) {
        b[o] = (byte) (v >> 8);
        b[o + 1] = (byte) v;
    }

    static String addr(byte[] a) {
        return (a[0] & 0xFF) + "." + (a[1] & 0xFF) + "." + (a[2] & 0xFF) + "." + (a[3] & 0xFF);
    }

    static void log(String s) {
        System.out.println(LocalTime.now().withNano(0) + " " + s);
    }
}
