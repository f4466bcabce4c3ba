// Stand-in for Volcengine APM's application tracing (not served): records nothing.
package com.bytedance.apm.agent.v2.instrumentation;

public final class AppAgent {
  private AppAgent() {}

  public static void onTrace(String methodName, boolean isStart) {}
}
