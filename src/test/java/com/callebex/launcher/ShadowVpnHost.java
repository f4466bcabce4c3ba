package com.callebex.launcher;

import android.net.VpnService;
import java.net.DatagramSocket;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVpnService;

/** Sockets a VPN service protects: no traffic of this machine is routed into the TUN here, so each is kept out. */
@Implements(VpnService.class)
public class ShadowVpnHost extends ShadowVpnService {
  @Implementation
  protected boolean protect(DatagramSocket socket) {
    return true;
  }

  @Implementation
  protected boolean protect(int socket) {
    return true;
  }
}
