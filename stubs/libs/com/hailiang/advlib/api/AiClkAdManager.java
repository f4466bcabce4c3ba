// Stand-in for the Hailiang ad SDK (not served): called members only, every load reports no fill.
package com.hailiang.advlib.api;

import com.hailiang.advlib.core.IMultiAdRequest;
import com.hailiang.advlib.core.QMConfig;

public class AiClkAdManager {
    private static final AiClkAdManager INSTANCE = new AiClkAdManager();

    public static AiClkAdManager getInstance() {
        return INSTANCE;
    }

    public static String getSdkVersion() {
        return "0";
    }

    public void init(QMConfig config) {
    }

    public IMultiAdRequest createAdRequest() {
        return new IMultiAdRequest();
    }
}
