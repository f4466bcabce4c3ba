// Stand-in for Umeng analytics (not served): the called members; it records nothing.
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {
  private MobclickAgent() {}

  public static void onResume(Context context) {}

  public static void onPause(Context context) {}

  public static void onPageStart(String page) {}

  public static void onPageEnd(String page) {}

  public static void onEvent(Context context, String eventId) {}
}
