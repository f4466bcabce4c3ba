// Stand-in for the AppsFlyer SDK (com.appsflyer:af-android-sdk, not served here): records nothing.
package com.appsflyer;

import android.content.Context;

public class AppsFlyerLib {
  private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

  public static AppsFlyerLib getInstance() {
    return INSTANCE;
  }

  /** No attribution is ever fetched, so the listener is never called. */
  public void registerConversionListener(Context context, AppsFlyerConversionListener listener) {}
}
