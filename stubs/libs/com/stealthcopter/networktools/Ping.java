// Stand-in for AndroidNetworkTools' Ping (com.stealthcopter.networktools, not served): one reachability probe, timed.
package com.stealthcopter.networktools;

import com.stealthcopter.networktools.ping.PingResult;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class Ping {
  private final String address;
  private int timeOutMillis = 1000;

  private Ping(String address) {
    this.address = address;
  }

  public static Ping onAddress(String address) {
    return new Ping(address);
  }

  public Ping setTimeOutMillis(int timeOutMillis) {
    if (timeOutMillis < 0) {
      throw new IllegalArgumentException("Times cannot be less than 0");
    }
    this.timeOutMillis = timeOutMillis;
    return this;
  }

  /** Probes the address once with InetAddress.isReachable; timeTaken is the measured time in ms. */
  public PingResult doPing() throws UnknownHostException {
    InetAddress ia = InetAddress.getByName(address);
    PingResult result = new PingResult(ia);
    long start = System.nanoTime();
    try {
      result.isReachable = ia.isReachable(timeOutMillis);
    } catch (IOException e) {
      result.isReachable = false;
    }
    result.timeTaken = (System.nanoTime() - start) / 1e6f;
    return result;
  }
}
