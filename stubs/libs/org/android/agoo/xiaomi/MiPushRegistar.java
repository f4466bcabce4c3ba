// Stand-in for Umeng push's Xiaomi channel (not served): registering does nothing.
package org.android.agoo.xiaomi;

import android.content.Context;

public final class MiPushRegistar {
  private MiPushRegistar() {}

  public static void register(Context context, String appId, String appKey,
      boolean checkManifest) {}
}
