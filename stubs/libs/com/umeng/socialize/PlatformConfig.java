// Stand-in for Umeng share (not served): platform keys are accepted and kept nowhere.
package com.umeng.socialize;

public final class PlatformConfig {
  private PlatformConfig() {}

  public static void setWeixin(String appId, String appSecret) {}

  public static void setQQZone(String appId, String appKey) {}
}
