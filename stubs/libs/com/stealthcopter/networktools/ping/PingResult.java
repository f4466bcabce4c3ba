// Stand-in for AndroidNetworkTools' PingResult (com.stealthcopter.networktools, not served): one probe's outcome.
package com.stealthcopter.networktools.ping;

import java.net.InetAddress;

public class PingResult {
  public final InetAddress ia;
  public boolean isReachable;
  /** Milliseconds the probe took. */
  public float timeTaken;

  public PingResult(InetAddress ia) {
    this.ia = ia;
  }
}
