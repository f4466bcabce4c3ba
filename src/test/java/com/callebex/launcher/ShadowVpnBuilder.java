package com.callebex.launcher;

import android.content.pm.PackageManager;
import android.net.LinkAddress;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * The system's side of {@link VpnService.Builder} here: {@code establish()} brings up a {@link TunDevice}
 * with the first address and the MTU the app configured, and the allowed/disallowed apps are checked
 * against the packages installed on this device. Address strings are read with the JDK (the platform's
 * {@code InetAddress.parseNumericAddress} is not in it).
 */
@Implements(VpnService.Builder.class)
public class ShadowVpnBuilder {
  @RealObject private VpnService.Builder builder;

  @Implementation
  protected ParcelFileDescriptor establish() {
    List<LinkAddress> addresses = ReflectionHelpers.getField(builder, "mAddresses");
    Object config = ReflectionHelpers.getField(builder, "mConfig");
    int mtu = ReflectionHelpers.getField(config, "mtu");
    try {
      return TunDevice.establish(addresses.isEmpty() ? "" : addresses.get(0).toString(), mtu);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  @Implementation
  protected VpnService.Builder addAddress(String address, int prefixLength) throws UnknownHostException {
    return builder.addAddress(InetAddress.getByName(address), prefixLength);
  }

  @Implementation
  protected VpnService.Builder addRoute(String address, int prefixLength) throws UnknownHostException {
    return builder.addRoute(InetAddress.getByName(address), prefixLength);
  }

  @Implementation
  protected VpnService.Builder addDnsServer(String address) throws UnknownHostException {
    return builder.addDnsServer(InetAddress.getByName(address));
  }

  @Implementation
  protected void verifyApp(String packageName) throws PackageManager.NameNotFoundException {
    RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo(packageName, 0);
  }
}
