/*
 * Forwards interstitial ad events from the CJ listener interface to the callbacks held by the
 * TopOn adapter, and reports client-side bid results when a bidding listener was supplied. Each
 * event first peeks the adapter's listener and calls it only if it is present. On load or error
 * during bidding, the placement's interstitial is stored in Common.cjInterstitialMap and
 * Common.isLoadBidding records whether it loaded, and only then is the bid result sent.
 */
package cj.mobile.bidding;

import cj.mobile.help.topon.Common;
import cj.mobile.help.topon.LYInterstitialAdapter;
import cj.mobile.listener.CJInterstitialListener;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;

public class InterstitialBiddingListener implements CJInterstitialListener {
    public final LYInterstitialAdapter adapter;
    /**
     * Null when the load is not part of a bid; the bidding steps in onLoad and onError are then
     * skipped.
     */
    public final ATBiddingListener c2SBiddingListener;

    public InterstitialBiddingListener(LYInterstitialAdapter adapter, ATBiddingListener biddingListener) {
        this.adapter = adapter;
        this.c2SBiddingListener = biddingListener;
    }
    @Override
    public void onShow() {
        if (LYInterstitialAdapter.peekShowListener(adapter) != null) {
            LYInterstitialAdapter.getShowListener(adapter).onInterstitialAdShow();
        }
    }

    @Override
    public void onClick() {
        if (LYInterstitialAdapter.peekClickListener(adapter) != null) {
            LYInterstitialAdapter.getClickListener(adapter).onInterstitialAdClicked();
        }
    }

    @Override
    public void onLoad() {
        if (LYInterstitialAdapter.peekCacheLoadedListener(adapter) != null) {
            LYInterstitialAdapter.getCacheLoadedListener(adapter).onAdCacheLoaded();
        }
        // The ad is stored under its placement before the result is sent, so it is already in the
        // map when the bid result goes out.
        if (c2SBiddingListener != null) {
            Common.cjInterstitialMap.put(adapter.placementId, adapter.interstitial);
            Common.isLoadBidding.put(adapter.placementId, true);
            // The price is getEcpm() divided by 100.0, so an eCPM of 1500 is bid as 15.0 in RMB.
            c2SBiddingListener.onC2SBidResult(ATBiddingResult.success(adapter.interstitial.getEcpm() / 100.0, "", null, ATAdConst.CURRENCY.RMB));

        }
    }

    @Override
    public void onClose() {
        if (LYInterstitialAdapter.peekCloseListener(adapter) != null) {
            LYInterstitialAdapter.getCloseListener(adapter).onInterstitialAdClose();
        }
    }

    @Override
    public void onError(String code, String error) {
        if (LYInterstitialAdapter.peekLoadErrorListener(adapter) != null) {
            LYInterstitialAdapter.getLoadErrorListener(adapter).onAdLoadError(code, error);
        }
        // A failed load is still stored under the placement, but with a false flag, and the bid
        // fails with the error code.
        if (c2SBiddingListener != null) {
            Common.cjInterstitialMap.put(adapter.placementId, adapter.interstitial);
            Common.isLoadBidding.put(adapter.placementId, false);
            c2SBiddingListener.onC2SBidResult(ATBiddingResult.fail(code));
        }
    }
}
