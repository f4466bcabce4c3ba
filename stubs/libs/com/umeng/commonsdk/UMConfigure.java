// Stand-in for Umeng's common SDK (not served): the called members; it records nothing.
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {
  public static final int DEVICE_TYPE_PHONE = 1;

  private UMConfigure() {}

  public static void preInit(Context context, String appKey, String channel) {}

  public static void init(Context context, String appKey, String channel, int deviceType,
      String pushSecret) {}
}
