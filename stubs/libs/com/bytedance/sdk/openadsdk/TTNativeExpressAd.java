// Stand-in for the CSJ/Pangle ad SDK (not served): called members only, every load reports no fill.
package com.bytedance.sdk.openadsdk;

import android.view.View;

/** Never handed out: every express load fails. */
public abstract class TTNativeExpressAd {
    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);

        void onAdDismiss();
    }

    public interface ExpressVideoAdListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();

        void onClickRetry();
    }

    public abstract View getExpressAdView();

    public abstract void render();

    public abstract void destroy();

    public abstract void setCanInterruptVideoPlay(boolean can);

    public abstract void setVideoAdListener(ExpressVideoAdListener listener);

    public abstract void setExpressInteractionListener(AdInteractionListener listener);
}
