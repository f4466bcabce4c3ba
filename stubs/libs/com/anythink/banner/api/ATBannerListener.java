// Stand-in for the TopOn ad SDK (not served): called members only, every load reports no fill.
package com.anythink.banner.api;

import com.anythink.core.api.AdError;

public interface ATBannerListener {
    void onBannerLoaded();

    void onBannerFailed(AdError error);

    void onBannerShow();

    void onBannerClicked();

    void onBannerClose();
}
