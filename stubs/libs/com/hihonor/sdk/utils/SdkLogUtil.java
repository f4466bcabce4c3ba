// Stand-in for the Honor SDK's log helper (not served): writes to the Android log.
package com.hihonor.sdk.utils;

import android.util.Log;

public final class SdkLogUtil {
  private SdkLogUtil() {}

  public static void e(String tag, String message) {
    Log.e(tag, message);
  }
}
