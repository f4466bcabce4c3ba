// Stand-in for Umeng push's OPPO channel (not served): registering does nothing.
package org.android.agoo.oppo;

import android.content.Context;

public final class OppoRegister {
  private OppoRegister() {}

  public static void register(Context context, String appKey, String appSecret) {}
}
