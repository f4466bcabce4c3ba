/*
 * Bridges splash ad events from the CJ splash listener to the TopOn splash adapter's callbacks,
 * and reports client-side bid results when a bidding listener is present. Show, click and close
 * are passed on only when the adapter holds the matching listener. Load and error notify the
 * adapter first and then, in bidding mode, store the splash in Common.cjSplashMap, set
 * Common.isLoadBidding for the placement, and send a success or failure bid result.
 */
package cj.mobile.bidding;

import cj.mobile.help.topon.Common;
import cj.mobile.help.topon.LYSplashAdapter;
import cj.mobile.listener.CJSplashListener;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;

public class SplashBiddingListener implements CJSplashListener {

    public final LYSplashAdapter adapter;
    /**
     * May be null; a null value means onLoad and onError only notify the adapter.
     */
    public final ATBiddingListener biddingListener;

    public SplashBiddingListener(LYSplashAdapter adapter,final ATBiddingListener biddingListener) {
        this.adapter = adapter;
        this.biddingListener = biddingListener;

    }

    @Override
    public void onShow() {
        if (null != LYSplashAdapter.peekShowListener(adapter)) {
            LYSplashAdapter.getShowListener(adapter).onSplashAdShow();
        }
    }

    @Override
    public void onClick() {
        if (null != LYSplashAdapter.peekClickListener(adapter)) {
            LYSplashAdapter.getClickListener(adapter).onSplashAdClicked();
        }
    }

    @Override
    public void onLoad() {
        // The cache-loaded callback runs before the bid result, whether or not bidding is active.
        if (LYSplashAdapter.peekCacheLoadedListener(adapter) != null) {
            LYSplashAdapter.getCacheLoadedListener(adapter).onAdCacheLoaded();
        }
        if (biddingListener != null) {
            Common.cjSplashMap.put(adapter.placementId, adapter.splash);
            Common.isLoadBidding.put(adapter.placementId, true);
            // The eCPM is divided by 100.0, so a value of 800 is reported as a bid of 8.0 in RMB.
            biddingListener.onC2SBidResult(ATBiddingResult.success(adapter.splash.getEcpm() / 100.0, "", null, ATAdConst.CURRENCY.RMB));
        }
    }

    @Override
    public void onClose() {
        if (null != LYSplashAdapter.peekCloseListener(adapter)) {
            LYSplashAdapter.getCloseListener(adapter).onSplashAdDismiss();
        }
    }

    @Override
    public void onError(String code, String error) {
        if (null != LYSplashAdapter.peekLoadErrorListener(adapter)) {
            LYSplashAdapter.getLoadErrorListener(adapter).onAdLoadError(code, error);
        }
        if (biddingListener != null) {
            Common.cjSplashMap.put(adapter.placementId, adapter.splash);
            // The flag is false here, so a failed load can be told apart from a loaded one stored
            // under the same placement.
            Common.isLoadBidding.put(adapter.placementId, false);
            biddingListener.onC2SBidResult(ATBiddingResult.fail(code));
        }
    }
}
