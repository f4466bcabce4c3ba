package com.callebex.launcher;

import android.os.ParcelFileDescriptor;
import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.DatagramPacket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.util.Arrays;

/**
 * The VPN interface as the host supplies it here: a pair of connected UDP sockets on this machine,
 * so that each read and write is one whole IPv4 packet, as on a TUN device. The app gets one end
 * from {@code VpnService.Builder.establish()} (see {@link ShadowVpnBuilder}); the host keeps the
 * other, writes the packets the app should read and reads the packets the app writes.
 * Needs {@code --add-opens java.base/sun.nio.ch=ALL-UNNAMED} (the socket's descriptor).
 */
public final class TunDevice {
  private static volatile TunDevice current;

  /** The address and prefix the app gave the interface (e.g. "10.0.0.2/32"), and its MTU. */
  public final String address;
  public final int mtu;
  private final DatagramChannel host;
  private final DatagramChannel app;

  private TunDevice(String address, int mtu) throws IOException {
    this.address = address;
    this.mtu = mtu;
    host = DatagramChannel.open().bind(new InetSocketAddress("127.0.0.1", 0));
    app = DatagramChannel.open().bind(new InetSocketAddress("127.0.0.1", 0));
    host.connect(app.getLocalAddress());
    app.connect(host.getLocalAddress());
  }

  /** The interface most recently established, or null. */
  public static TunDevice current() {
    return current;
  }

  static ParcelFileDescriptor establish(String address, int mtu) throws IOException {
    TunDevice tun = new TunDevice(address, mtu);
    current = tun;
    return tun.new AppEnd();
  }

  /** Puts one IPv4 packet on the interface, for the app to read. */
  public void write(byte[] packet) throws IOException {
    host.write(ByteBuffer.wrap(packet));
  }

  /** The next packet the app wrote to the interface, or null if none comes within the time. */
  public byte[] read(int timeoutMs) throws IOException {
    host.socket().setSoTimeout(timeoutMs);
    DatagramPacket p = new DatagramPacket(new byte[65535], 65535);
    try {
      host.socket().receive(p);
    } catch (SocketTimeoutException e) {
      return null;
    }
    return Arrays.copyOf(p.getData(), p.getLength());
  }

  public boolean isOpen() {
    return app.isOpen();
  }

  /** The app's end: its descriptor reads and writes whole packets, closing it takes the interface down. */
  private final class AppEnd extends ParcelFileDescriptor {
    private final FileDescriptor fd;

    AppEnd() throws IOException {
      super((ParcelFileDescriptor) null);
      try {
        Class<?> impl = Class.forName("sun.nio.ch.DatagramChannelImpl");
        Field field = impl.getDeclaredField("fd");
        field.setAccessible(true);
        fd = (FileDescriptor) field.get(app);
      } catch (ReflectiveOperationException e) {
        throw new IOException("the TUN socket's descriptor", e);
      }
    }

    @Override
    public FileDescriptor getFileDescriptor() {
      return fd;
    }

    @Override
    public int getFd() {
      try {
        Method fdVal = Class.forName("sun.nio.ch.IOUtil").getDeclaredMethod("fdVal", FileDescriptor.class);
        fdVal.setAccessible(true);
        return (int) fdVal.invoke(null, fd);
      } catch (ReflectiveOperationException e) {
        throw new IllegalStateException(e);
      }
    }

    @Override
    public void close() throws IOException {
      if (app.isOpen()) {
        host.disconnect(); // a connected channel sends no empty datagram
        host.send(ByteBuffer.allocate(0), app.getLocalAddress()); // wakes a reader blocked on the interface
        app.close();
        host.close();
      }
    }
  }
}
