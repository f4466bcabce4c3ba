// Stand-in for the TopOn ad SDK (not served): called members only, every load reports no fill.
package com.anythink.core.api;

public interface ATCustomLoadListener {
    void onAdCacheLoaded();

    void onAdLoadError(String code, String msg);
}
