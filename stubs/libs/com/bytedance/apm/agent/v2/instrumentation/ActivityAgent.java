// Stand-in for Volcengine APM's activity tracing (not served): records nothing.
package com.bytedance.apm.agent.v2.instrumentation;

public final class ActivityAgent {
  private ActivityAgent() {}

  public static void onTrace(String activityName, String methodName, boolean isStart) {}
}
