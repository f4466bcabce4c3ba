// Stand-in for the Kuaishou ad SDK (not served): called members only, every load reports no fill.
package com.kwad.sdk.api;

/** Never handed out: every feed load fails. */
public interface KsFeedAd {
    interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }

    void setAdInteractionListener(AdInteractionListener listener);
}
