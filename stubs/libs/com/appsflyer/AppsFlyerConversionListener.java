// Stand-in for the AppsFlyer SDK (com.appsflyer:af-android-sdk, not served here): the listener callers implement.
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
  void onInstallConversionDataLoaded(Map<String, String> conversionData);

  void onInstallConversionFailure(String errorMessage);

  void onAppOpenAttribution(Map<String, String> attributionData);

  void onAttributionFailure(String errorMessage);
}
