package com.callebex.launcher;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * What a game on the phone would put on the VPN interface, for the launcher's udp, ping and dns
 * commands and for tests: IPv4 packets from the interface's address written to {@link TunDevice},
 * and the reply the app writes back. {@link #udp} first starts a UDP echo at the destination on this
 * machine (the game's server there), unless one runs.
 */
public final class TunHost {
  private static final Map<String, DatagramSocket> echoes = new HashMap<>();
  private static int nextPort = 40000;

  private TunHost() {}

  /** Sends a UDP datagram through the TUN and returns the reply's payload, or null when none came. */
  public static String udp(String ip, int port, String text) throws IOException {
    echo(ip, port);
    int sport = nextPort++;
    byte[] data = text.getBytes(StandardCharsets.UTF_8);
    byte[] reply = exchange(ip, 17, udp(sport, port, data), 17, sport);
    return reply == null ? null : new String(reply, 28, reply.length - 28, StandardCharsets.UTF_8);
  }

  /** Sends an ICMP echo request through the TUN; true when the echo reply came. */
  public static boolean ping(String ip) throws IOException {
    int id = nextPort++ & 0xFFFF;
    byte[] icmp = new byte[16];
    icmp[0] = 8;
    put16(icmp, 4, id);
    put16(icmp, 6, 1);
    System.arraycopy("ping".getBytes(StandardCharsets.UTF_8), 0, icmp, 8, 4);
    put16(icmp, 2, checksum(icmp, 0, icmp.length, 0));
    return exchange(ip, 1, icmp, 1, id) != null;
  }

  /** Sends an A query for the name to the TUN's DNS server; the answer's addresses, or null when none came. */
  public static String dns(String server, String name) throws IOException {
    int sport = nextPort++;
    byte[] q = new byte[12 + name.length() + 2 + 4];
    put16(q, 0, sport);
    q[2] = 1; // recursion desired
    put16(q, 4, 1);
    int o = 12;
    for (String label : name.split("\\.")) {
      q[o++] = (byte) label.length();
      for (char c : label.toCharArray()) {
        q[o++] = (byte) c;
      }
    }
    q[o++] = 0;
    put16(q, o, 1);
    put16(q, o + 2, 1);
    byte[] reply = exchange(server, 17, udp(sport, 53, q), 17, sport);
    if (reply == null) {
      return null;
    }
    int dns = 28;
    StringBuilder out = new StringBuilder("rcode " + (reply[dns + 3] & 0x0F));
    int answers = be16(reply, dns + 6);
    int p = dns + o + 4; // past the question, echoed as sent
    for (int i = 0; i < answers && p + 12 <= reply.length; i++) {
      p += (reply[p] & 0xC0) == 0xC0 ? 2 : skipName(reply, p);
      int type = be16(reply, p);
      int len = be16(reply, p + 8);
      if (type == 1 && len == 4) {
        out.append(' ').append(InetAddress.getByAddress(java.util.Arrays.copyOfRange(reply, p + 10, p + 14)).getHostAddress());
      }
      p += 10 + len;
    }
    return out.toString();
  }

  private static int skipName(byte[] b, int p) {
    int start = p;
    while (b[p] != 0) {
      p += (b[p] & 0xFF) + 1;
    }
    return p + 1 - start;
  }

  /** Writes an IPv4 packet with this payload to the TUN; the first packet back from ip with the given key. */
  private static byte[] exchange(String ip, int proto, byte[] l4, int replyProto, int key) throws IOException {
    TunDevice tun = TunDevice.current();
    if (tun == null || !tun.isOpen()) {
      throw new IOException("no VPN interface is up");
    }
    byte[] src = InetAddress.getByName(tun.address.split("/")[0]).getAddress();
    byte[] dst = InetAddress.getByName(ip).getAddress();
    byte[] p = new byte[20 + l4.length];
    p[0] = 0x45;
    put16(p, 2, p.length);
    put16(p, 4, key);
    p[8] = 64;
    p[9] = (byte) proto;
    System.arraycopy(src, 0, p, 12, 4);
    System.arraycopy(dst, 0, p, 16, 4);
    put16(p, 10, checksum(p, 0, 20, 0));
    System.arraycopy(l4, 0, p, 20, l4.length);
    if (proto == 17) {
      put16(p, 26, udpChecksum(p));
    }
    tun.write(p);
    long until = System.currentTimeMillis() + 5000;
    while (System.currentTimeMillis() < until) {
      byte[] r = tun.read((int) Math.max(1, until - System.currentTimeMillis()));
      if (r == null) {
        return null;
      }
      int ihl = (r[0] & 0x0F) * 4;
      boolean fromIp = java.util.Arrays.equals(java.util.Arrays.copyOfRange(r, 12, 16), dst);
      if (r.length >= ihl + 8 && (r[9] & 0xFF) == replyProto && fromIp
          && (replyProto == 17 ? be16(r, ihl + 2) == key : r[ihl] == 0 && be16(r, ihl + 4) == key)) {
        return r;
      }
    }
    return null;
  }

  private static byte[] udp(int sport, int dport, byte[] data) {
    byte[] u = new byte[8 + data.length];
    put16(u, 0, sport);
    put16(u, 2, dport);
    put16(u, 4, u.length);
    System.arraycopy(data, 0, u, 8, data.length);
    return u;
  }

  private static int udpChecksum(byte[] p) {
    int len = p.length - 20;
    long sum = be16(p, 12) + be16(p, 14) + be16(p, 16) + be16(p, 18) + 17 + len;
    int c = checksum(p, 20, len, sum);
    return c == 0 ? 0xFFFF : c;
  }

  private static int checksum(byte[] b, int off, int len, long sum) {
    for (int i = 0; i + 1 < len; i += 2) {
      sum += be16(b, off + i);
    }
    if (len % 2 == 1) {
      sum += (b[off + len - 1] & 0xFF) << 8;
    }
    while ((sum >> 16) != 0) {
      sum = (sum & 0xFFFF) + (sum >> 16);
    }
    return (int) (~sum & 0xFFFF);
  }

  private static synchronized void echo(String ip, int port) throws IOException {
    if (echoes.containsKey(ip + ":" + port)) {
      return;
    }
    DatagramSocket s = new DatagramSocket(new InetSocketAddress(ip, port));
    echoes.put(ip + ":" + port, s);
    Thread t = new Thread(() -> {
      byte[] b = new byte[65507];
      while (true) {
        try {
          DatagramPacket p = new DatagramPacket(b, b.length);
          s.receive(p);
          s.send(new DatagramPacket(p.getData(), p.getLength(), p.getSocketAddress()));
        } catch (IOException e) {
          return;
        }
      }
    }, "echo " + ip + ":" + port);
    t.setDaemon(true);
    t.start();
  }

  private static int be16(byte[] b, int o) {
    return (b[o] & 0xFF) << 8 | (b[o + 1] & 0xFF);
  }

  private static void put16(byte[] b, int o, int v) {
    b[o] = (byte) (v >> 8);
    b[o + 1] = (byte) v;
  }
}
