package cj.mobile.adapter2;

import android.content.Context;

import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.common.SdkCommon;
import cj.mobile.listener.CJSplashListener;
import cj.mobile.sup.SupInterstitialAd;
import cj.mobile.view.SupSplashView;

/**
 * The own-supply ("sup") ad of a facade. This build has no supply server: a load ends with no
 * fill, posted like an SDK answer.
 */
public class AdContainer {
    public SupSplashView splashView;
    public SupInterstitialAd supAd;

    public void load(Context context, String requestId, final String posId, CJSplashListener listener, final AdLoadCallback callback) {
        AdReporter.reportLoadError("sup", posId, requestId, "no fill");
        SdkCommon.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError("sup", posId);
            }
        });
    }
}
