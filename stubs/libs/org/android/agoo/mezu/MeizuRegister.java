// Stand-in for Umeng push's Meizu channel (not served): registering does nothing.
package org.android.agoo.mezu;

import android.content.Context;

public final class MeizuRegister {
  private MeizuRegister() {}

  public static void register(Context context, String appId, String appKey) {}
}
