// Stand-in for the TopOn ad SDK (not served): called members only, every load reports no fill.
package com.anythink.core.api;

public class AdError {
    public String getCode() {
        return "4001";
    }

    public String getDesc() {
        return "no fill";
    }

    public String getFullErrorInfo() {
        return "code:4001 no fill";
    }
}
