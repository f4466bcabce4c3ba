/*
 * Handles the "jy" interstitial load result, using adapter.finished so that only the first
 * callback acts. An error sets statusCode to 2 and reports the failure. A null ad or a bid below
 * the floor is also reported as a failure. A usable ad is stored, given an interaction listener
 * that forwards show, close and click to interstitialListener and reports show and click, and then
 * its price is discounted, reported and passed to onSuccess.
 */
package cj.mobile.adapter2;

import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.listener.CJInterstitialListener;
import cj.mobile.util.StringUtil;

import cn.jy.ad.sdk.jyapi.JyAdNative;
import cn.jy.ad.sdk.jyapi.JyInterstitial;

public class JyInterstitialListener implements JyAdNative.InterstitialAdLoadListener {
    public final JyAdHolder adapter;
    public final String slotId;
    public final String posId;
    public final String sceneId;
    public final AdLoadCallback loadCallback;
    public final CJInterstitialListener interstitialListener;

    public JyInterstitialListener(JyAdHolder adapter, String platformId, String pId, AdLoadCallback loadCallback, CJInterstitialListener interstitialListener, String sceneId) {
        this.adapter = adapter;
        this.slotId = platformId;
        this.posId = pId;
        this.loadCallback = loadCallback;
        this.interstitialListener = interstitialListener;
        this.sceneId = sceneId;
    }

    @Override
    public void onError(int code, String message) {
        if (adapter.finished) {
            return;
        }
        adapter.finished = true;
        // Status 2 marks a load error. The success and below-floor paths do not change statusCode.
        adapter.statusCode = 2;
        AdReporter.reportError("jy", slotId, posId, code);
        StringUtil.appendAndLog(StringUtil.appendCode(StringUtil.builderOf("jy-"), slotId, "-", code, "---"), message, adapter.logTag);
        loadCallback.onError("jy", slotId);
    }

    @Override
    public void onInterstitialAdLoad(final JyInterstitial interstitialAd) {
        if (adapter.finished) {
            return;
        }
        adapter.finished = true;
        if (interstitialAd == null) {
            StringUtil.appendPairAndLog(StringUtil.builderOf("jy-"), slotId, "---ad=null", adapter.logTag);
            AdReporter.reportError("jy", slotId, posId, "ad=null");
            loadCallback.onError("jy", slotId);
            return;
        }
        adapter.interstitialAd = interstitialAd;

        if (adapter.isBidding) {
            int biddingPrice = interstitialAd.getEcpm();
            // An eCPM below adapter.price rejects the ad, although interstitialAd stays
            // stored. Otherwise bestPrice takes the eCPM.
            if (biddingPrice < adapter.price) {
                AdReporter.reportError("jy", slotId, posId, "bidding-eCpm<后台设定");
                StringUtil.appendPairAndLog(new StringBuilder().append("jy-"), slotId, "-bidding-eCpm<后台设定",
                        "interstitial");
                if (null != loadCallback) {
                    loadCallback.onError("jy", slotId);
                }
                return;
            } else {
                adapter.price = biddingPrice;
            }
        }
        // The listener reads adapter.price when each event fires, which is after the discount
        // below has been applied, so show and click reports carry the discounted price.
        adapter.interstitialAd.setAdInteractionListener(new JyInterstitial.AdInteractionListener() {
            @Override
            public void onAdShow() {
                if (null != interstitialListener) {
                    interstitialListener.onShow();
                }
                AdReporter.reportShow(adapter.context, sceneId, "jy", slotId, adapter.price, adapter.discount, adapter.reportType, posId);
            }

            @Override
            public void onAdClose() {
                if (null != interstitialListener) {
                    interstitialListener.onClose();
                }
            }

            @Override
            public void onAdClicked() {
                if (null != interstitialListener) {
                    interstitialListener.onClick();
                }
                AdReporter.reportClick(adapter.context, sceneId, "jy", slotId, adapter.price, adapter.discount, adapter.reportType, posId);
            }
        });
        // Example: with a floor of 200, an eCPM of 400 and a discount of 500, price becomes 400
        // and then 380. reportLoad, onSuccess and the later show and click reports all receive
        // 380, along with discount 500.
        adapter.price = (int) (adapter.price * ((10000 - adapter.discount) / 10000.0));
        AdReporter.reportLoad("jy", adapter.price, adapter.discount, slotId, posId);
        if (null != loadCallback) {
            loadCallback.onSuccess("jy", slotId, adapter.price);
        }
    }
}
