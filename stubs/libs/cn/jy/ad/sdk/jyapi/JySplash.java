// Stand-in for the JY ad SDK (not served): called members only, every load reports no fill.
package cn.jy.ad.sdk.jyapi;

import android.view.ViewGroup;

/** Never handed out: this build starts no JY load. */
public abstract class JySplash {
    public interface AdInteractionListener {
        void onAdShow();

        void onAdExposure();

        void onAdClicked();

        void onAdClose();
    }

    public abstract int getEcpm();

    public abstract void showAd(ViewGroup container);

    public abstract void setAdInteractionListener(AdInteractionListener listener);
}
