// Stand-in for the CSJ/Pangle ad SDK (not served): called members only, every load reports no fill.
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    LOAD, PRELOAD
}
