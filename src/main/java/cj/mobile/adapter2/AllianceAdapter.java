/*
 * Holds the per-request state for the "yt" ad source and sends the auction outcome back through
 * nativeAd. Load code fills the public fields. If the timeout message arrives before finished is
 * set, timeoutHandler marks the request finished, records LOAD_TIMEOUT as the lose reason and
 * reports an error. reportWin and reportLoss later pass the final price to nativeAd with CNY and
 * OTHER_ADN, and reportLoss also sends loseReason.
 */
package cj.mobile.adapter2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;

import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.util.StringUtil;

import com.seldenix.ssp.ad.api.c_2;
import com.seldenix.ssp.ad.api.f_2;
import com.seldenix.ssp.ad.event.AdnTypeEnum;
import com.seldenix.ssp.ad.event.CurrencyEnum;
import com.seldenix.ssp.ad.event.LoseReasonEnum;

public class AllianceAdapter {
    public int price;
    public String appId;
    public String posId;
    public String slotId;
    public int timeout;
    public boolean isBidding;
    public AdLoadCallback loadCallback;
    public Boolean finished;
    public String logTag;
    public boolean loaded;
    public int mediaId;
    public String requestId;
    public String userId;
    public String extend;
    public c_2 nativeAd;
    /**
     * Stays PRICE_LOW unless the timeout path runs first, so reportLoss sends LOAD_TIMEOUT only
     * for requests that ran out of time.
     */
    public LoseReasonEnum loseReason = LoseReasonEnum.PRICE_LOW;
    /**
     * Runs on the main looper, and msg.obj must be the slot id as a String because it is cast and
     * then used in the log, the error report and the error callback.
     */
    public Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            String pId = (String) msg.obj;
            // finished is a boxed Boolean, so it must already hold a value when a timeout message
            // is delivered.
            if (finished) {
                return;
            }
            finished = true;
            loseReason = LoseReasonEnum.LOAD_TIMEOUT;
            StringUtil.logConcat("yt-", pId, "----timeOut", logTag);
            AdReporter.reportError("yt", pId, posId, "timeOut");
            loadCallback.onError("yt", pId);
        }
    };
    public View adView;
    public com.seldenix.ssp.ad.api.a_2 interstitialAd;
    public com.seldenix.ssp.ad.api.a_2 feedAd;
    public com.seldenix.ssp.ad.api.a_2 bannerAd;
    public com.seldenix.ssp.ad.api.a_2 splashAd;

    public String getVersion() {
        return f_2.c();
    }

    public void reportWin(int bestPrice) {
        // Both report methods do nothing until nativeAd has been assigned.
        if (nativeAd != null) {
            nativeAd.r(bestPrice, CurrencyEnum.CNY, AdnTypeEnum.OTHER_ADN, null);

        }
    }

    public void reportLoss(int bestPrice) {
        if (nativeAd != null) {
            nativeAd.f(bestPrice, CurrencyEnum.CNY, AdnTypeEnum.OTHER_ADN, loseReason, null);
        }
    }
}
