// Stand-in for the JY ad SDK (not served): called members only, every load reports no fill.
package cn.jy.ad.sdk.jyapi;

import android.app.Activity;

/** Never handed out: this build starts no JY load. */
public abstract class JyInterstitial {
    public interface AdInteractionListener {
        void onAdShow();

        void onAdClicked();

        void onAdClose();
    }

    public abstract int getEcpm();

    public abstract void showAd(Activity activity);

    public abstract void destroy();

    public abstract void setAdInteractionListener(AdInteractionListener listener);
}
