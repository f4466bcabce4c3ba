/*
 * Turns one qm ad load result into a single success or error on the shared HailiangAdapter state.
 * The finished flag lets only the first of onADLoaded and onAdFailed act. On success the ad is
 * stored, checked against the floor price when bidding, discounted, reported and passed to the
 * callback. loadCallback may be null, and then only reports and logs happen.
 */
package cj.mobile.adapter2;

import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.util.StringUtil;

import com.hailiang.advlib.core.AdRequestParam;
import com.hailiang.advlib.core.IMultiAdObject;

/**
 * qm 广告加载监听：处理加载成功 / 失败、竞价校验与结果回调
 */
public class QmAdLoadListener implements AdRequestParam.ADLoadListener {
    public final HailiangAdapter qmState;
    public final AdLoadCallback loadCallback;
    public final String placementId;
    public final String sourceId;

    public QmAdLoadListener(HailiangAdapter qmState,String placementId,String sourceId ,  AdLoadCallback callback) {
        this.qmState = qmState;
        this.placementId = placementId;
        this.sourceId = sourceId;
        this.loadCallback = callback;
    }
    /**
     * 广告加载成功回调
     */
    public void onADLoaded(IMultiAdObject ad) {
        if (qmState.finished) {
            return;
        }
        qmState.finished = true;
        // Stored before the null check, so a null result also overwrites adObject with null.
        qmState.adObject = ad;
        if (ad == null) {
            AdReporter.reportLoadError("qm", placementId, sourceId, "AD=null");
            StringUtil.log(StringUtil.builder("qm-"), placementId, "-AD=null", qmState.logTag);
            if (loadCallback != null) {
                loadCallback.onError("qm", placementId);
                return;
            }
            return;
        }
        // An eCPM of 0 or below skips the floor check and keeps bestPrice unchanged.
        if (qmState.biddingEnabled && ad.getECPM() > 0) {
            int eCpm = qmState.adObject.getECPM();
            if (eCpm < qmState.bestPrice) {
                // statusCode is set to "100" only on this below-floor path.
                qmState.statusCode = "100";
                AdReporter.reportLoadError("qm", placementId, sourceId, "bidding-eCpm<后台设定");
                StringUtil.log(StringUtil.builder("qm-"), placementId, "-bidding-eCpm<后台设定", qmState.logTag);
                if (loadCallback != null) {
                    loadCallback.onError("qm", placementId);
                    return;
                }
                return;
            }
            qmState.bestPrice = eCpm;
        }
        // The discount applies on every success, bidding or not. Example: bestPrice 1000 and
        // discount 2000 give (10000 - 2000) / 10000.0 × 1000 = 800.
        qmState.bestPrice = (int) ((10000 - qmState.discount) / 10000.0 * qmState.bestPrice);
        AdReporter.reportBidPrice("qm", qmState.bestPrice, qmState.discount, placementId, sourceId);
        if (loadCallback != null) {
            loadCallback.onSuccess("qm", placementId, qmState.bestPrice);
        }
    }

    /**
     * 广告加载失败回调
     */
    @Override
    public void onAdFailed(String msg) {
        if (qmState.finished) {
            return;
        }
        qmState.finished = true;
        AdReporter.reportLoadError("qm", placementId, sourceId, msg);
        StringUtil.log(StringUtil.builder("qm-"), placementId, "-", msg, qmState.logTag);
        if (loadCallback != null) {
            loadCallback.onError("qm", placementId);
        }
    }



}
