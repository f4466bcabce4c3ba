// Stand-in for Umeng push's honor channel (not served): registering does nothing.
package org.android.agoo.honor;

import android.content.Context;

public final class HonorRegister {
  private HonorRegister() {}

  public static void register(Context context) {}
}
