// Stand-in for Umeng push's vivo channel (not served): registering does nothing.
package org.android.agoo.vivo;

import android.content.Context;

public final class VivoRegister {
  private VivoRegister() {}

  public static void register(Context context) {}
}
