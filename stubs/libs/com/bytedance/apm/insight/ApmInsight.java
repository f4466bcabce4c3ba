// Stand-in for Volcengine APM Insight (not served): records nothing.
package com.bytedance.apm.insight;

import android.app.Application;

public class ApmInsight {
  private static final ApmInsight INSTANCE = new ApmInsight();

  public static ApmInsight getInstance() {
    return INSTANCE;
  }

  public void init(Application application) {}

  public void start(ApmInsightInitConfig config) {}
}
