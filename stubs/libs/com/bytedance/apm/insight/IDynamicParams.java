// Stand-in for Volcengine APM Insight (not served): the values the app hands over on request.
package com.bytedance.apm.insight;

public abstract class IDynamicParams {
  public abstract String getUserId();

  public abstract String getUserUniqueID();

  public abstract String getSsid();

  public abstract String getAbSdkVersion();

  public abstract String getDid();
}
