// Stand-in for Volcengine APM's tracing switches (not served): nothing reads them here.
package com.bytedance.apm.agent.v2;

public final class InstructOperationSwitch {
  public static boolean sPageLoadSwitch;

  private InstructOperationSwitch() {}
}
