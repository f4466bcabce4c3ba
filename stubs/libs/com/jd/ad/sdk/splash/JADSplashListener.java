// Stand-in for the JD ad SDK (not served): called members only, every load reports no fill.
package com.jd.ad.sdk.splash;

import android.view.View;

public interface JADSplashListener {
    void onLoadSuccess();

    void onLoadFailure(int code, String error);

    void onRenderSuccess(View view);

    void onRenderFailure(int code, String error);

    void onShow();

    void onClick();

    void onClose();
}
