package cj.mobile;

import android.content.Context;
import android.os.Message;

import cj.mobile.adapter2.HailiangAdapter;
import cj.mobile.adapter2.QmAdLoadListener;
import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.listener.CJRewardListener;
import cj.mobile.util.StringUtil;

import com.hailiang.advlib.api.AiClkAdManager;
import com.hailiang.advlib.core.AdRequestParam;
import com.hailiang.advlib.core.IMultiAdRequest;

/**
 * Loads one qm reward ad into qmAds under its id. Unlike the other tasks, it also stores posId,
 * the context and the reward listener in the holder.
 */
public class QmLoadTask implements Runnable {
    public final CJRewardVideo outer;
    public final String adId;
    public final boolean bidding;
    public final int sort;
    public final AdLoadCallback listener;

    public QmLoadTask(CJRewardVideo outer, String adId, boolean bidding, int sort, AdLoadCallback listener) {
        this.outer = outer;
        this.adId = adId;
        this.bidding = bidding;
        this.sort = sort;
        this.listener = listener;
    }

    @Override
    public void run() {
        outer.qmAds.put(adId, new HailiangAdapter());
        HailiangAdapter holder = outer.qmAds.get(adId);
        holder.isBidding = bidding;
        holder.mediaId = outer.mediaId;
        holder.price = sort;
        Context adActivity = outer.context;
        final String adIdValue = adId;
        String posId = outer.posId;
        String requestId = outer.requestId;
        final CJRewardListener rvListener = outer.innerListener;
        final AdLoadCallback loadListener = listener;
        holder.posId = posId;
        holder.adId = adIdValue;
        holder.requestId = requestId;
        holder.rewardListener = rvListener;
        holder.loadCallback = loadListener;
        holder.context = adActivity;
        holder.adTypeName = "reward";
        StringUtil.logLoad("qm-", adIdValue, holder.isBidding ? StringUtil.concat("reward-load", "-bidding") : "reward-load");
        holder.adTypeCode = "101";
        holder.timedOut = Boolean.FALSE;
        Message message = new Message();
        message.obj = adIdValue;
        // The 3000 ms timeout, keyed by the ad id, is armed before the request is created.
        holder.timeoutHandler.sendMessageDelayed(message, 3000);
        AdReporter.reportLoad("qm", adIdValue, requestId);

        IMultiAdRequest iMultiAdRequest = AiClkAdManager.getInstance().createAdRequest();
        AdRequestParam adRequestParam = new AdRequestParam.Builder()
                .adslotID(adIdValue)
                .adType(4)
                .adLoadListener(new QmAdLoadListener(holder, adIdValue, requestId, loadListener))
                .build();
        // createAdRequest may return null. In that case the holder is marked timed out and the
        // failure goes straight to loadListener, which releases the count taken in loadQmAd.
        if (iMultiAdRequest != null) {
            iMultiAdRequest.invokeADV(adRequestParam);
        } else {
            holder.timedOut = Boolean.TRUE;
            AdReporter.reportError("qm", adIdValue, requestId, "IMultiAdRequest=null");
            StringUtil.logJoined("qm-", adIdValue, "-IMultiAdRequest=null", holder.adTypeName);
            loadListener.onError("qm", adIdValue);
        }
    }
}
