/*
 * Forwards application and activity lifecycle trace events to the APM agent and turns on its
 * page-load tracing, all through static helpers.
 */
package com.callebex.gameaccelerater.myutils.apm;

import com.bytedance.apm.agent.v2.InstructOperationSwitch;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.apm.agent.v2.instrumentation.AppAgent;

public final class ApmTracer {

    /**
     * The private constructor stops instances being made.
     */
    private ApmTracer() {};

    public static void enablePageLoadTrace() {
        InstructOperationSwitch.sPageLoadSwitch = true;
    }

    public static void traceActivity(String methodName, String prefName, boolean flag){
        ActivityAgent.onTrace(methodName,prefName,flag);
    }

    public static void traceAppOnCreate(boolean flag){
        // The string names the Application lifecycle step being traced, here onCreate, and the
        // flag is passed through unchanged.
        AppAgent.onTrace("onCreate",flag);
    }

    public static void traceAppAttachBaseContext(boolean flag){
        AppAgent.onTrace("attachBaseContext",flag);
    }

    public static void traceAppInit(boolean flag){
        AppAgent.onTrace("<init>",flag);
    }

}
