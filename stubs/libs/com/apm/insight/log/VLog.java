// Stand-in for APM Insight's log recorder (not served): records nothing.
package com.apm.insight.log;

import android.content.Context;

public final class VLog {
  private VLog() {}

  public static void init(Context context, int maxSizeMb) {}
}
