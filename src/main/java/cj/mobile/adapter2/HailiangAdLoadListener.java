/*
 * Handles the "qm" load result for one request. It shares adapter.finished with HailiangAdapter's
 * timeoutHandler, so only the first of load, failure or timeout reports, and the others return. A
 * loaded ad is stored, checked against the bidding floor held in bestPrice when bidding is on,
 * discounted, reported and passed to onSuccess. A null ad or a failure goes to onError.
 */
package cj.mobile.adapter2;

import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.util.StringUtil;

import com.hailiang.advlib.core.AdRequestParam;
import com.hailiang.advlib.core.IMultiAdObject;

public class HailiangAdLoadListener implements AdRequestParam.ADLoadListener {
    public final HailiangAdapter adapter;
    public final String slotId;
    public final String posId;
    public final AdLoadCallback loadCallback;

    public HailiangAdLoadListener(HailiangAdapter adapter, String platformId, String pId, AdLoadCallback loadCallback) {
        this.adapter = adapter;
        this.slotId = platformId;
        this.posId = pId;
        this.loadCallback = loadCallback;
    }

    @Override
    public void onADLoaded(IMultiAdObject adObject) {
        if (adapter.finished) {
            return;
        }
        adapter.finished = true;
        // adObject is stored before the null check, so later destroy and notice calls find null
        // when no ad came back.
        adapter.adObject = adObject;
        if (adObject == null) {
            AdReporter.reportError("qm", slotId, posId, "AD=null");
            StringUtil.appendPairAndLog(StringUtil.builderOf("qm-"), slotId, "-AD=null", adapter.logTag);
            if (null != loadCallback) {
                loadCallback.onError("qm", slotId);
            }
            return;
        }
        if (adapter.biddingEnabled) {
            // Only a positive eCPM is checked, so an eCPM of zero keeps the configured bestPrice
            // and goes on to the discount.
            if (adObject.getECPM() > 0) {
                int biddingPrice = adapter.adObject.getECPM();

                if (biddingPrice < adapter.bestPrice) {
                    // The "100" status is later passed to lossNotice by reportLoss. This branch
                    // returns before the discount and the load report.
                    adapter.statusCode = "100";
                    AdReporter.reportError("qm", slotId, posId, "bidding-eCpm<后台设定");
                    StringUtil.appendPairAndLog(StringUtil.builderOf("qm-"), slotId, "-bidding-eCpm<后台设定", adapter.logTag);
                    loadCallback.onError("qm", slotId);
                    return;
                } else {
                    adapter.bestPrice = biddingPrice;
                }
            }
        }

        // Example: with a floor of 300, an eCPM of 500 and a discount of 1000, bestPrice becomes
        // 500 and then 450, which is passed to onSuccess. reportWin divides 450 by 0.9 to send 500
        // back.
        adapter.bestPrice = (int) (adapter.bestPrice * ((10000 - adapter.discount) / 10000.0));
        AdReporter.reportLoad("qm", adapter.bestPrice, adapter.discount, slotId, posId);
        if (null != loadCallback) {
            loadCallback.onSuccess("qm", slotId, adapter.bestPrice);
        }
    }

    @Override
    public void onAdFailed(String message) {
        if (adapter.finished) {
            return;
        }
        adapter.finished = true;
        AdReporter.reportError("qm", slotId, posId, message);
        StringUtil.appendTripleAndLog(StringUtil.builderOf("qm-"), slotId, "-", message, adapter.logTag);
        if (null != loadCallback) {
            loadCallback.onError("qm", slotId);
        }
    }
}
