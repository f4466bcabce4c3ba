// Stand-in for Umeng push's huawei channel (not served): registering does nothing.
package org.android.agoo.huawei;

import android.content.Context;

public final class HuaWeiRegister {
  private HuaWeiRegister() {}

  public static void register(Context context) {}
}
