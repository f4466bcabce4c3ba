package cj.mobile;

import android.content.Context;
import android.os.Message;

import cj.mobile.adapter2.KsAdController;
import cj.mobile.adapter2.KsLoadListener;
import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.common.SdkCommon;
import cj.mobile.listener.CJRewardListener;
import cj.mobile.util.StringUtil;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsScene;

/**
 * Loads one ks reward ad into ksAds under its id. token carries the server entry's "token" value.
 */
public class KsLoadTask implements Runnable {
    public final CJRewardVideo outer;
    public final String adId;
    public final boolean bidding;
    public final String token;
    public final int sort;
    public final AdLoadCallback listener;

    public KsLoadTask(CJRewardVideo outer, String adId, boolean bidding, String token, int sort, AdLoadCallback listener) {
        this.outer = outer;
        this.adId = adId;
        this.bidding = bidding;
        this.token = token;
        this.sort = sort;
        this.listener = listener;
    }

    @Override
    public void run() {
        outer.ksAds.put(adId, new KsAdController());
        KsAdController holder = outer.ksAds.get(adId);
        holder.isBidding = bidding;
        holder.mediaId = outer.mediaId;
        holder.token = token;
        holder.price = sort;
        Context adActivity = outer.context;
        String requestId = outer.requestId;
        final String adIdValue = adId;
        String posId = outer.posId;
        final CJRewardListener rvListener = outer.innerListener;
        final AdLoadCallback loadListener = listener;
        // The ks SDK is initialized with the context before the request is built.
        holder.initKsSdk(adActivity, SdkCommon.sdkTag);
        holder.loadCallback = loadListener;
        holder.adId = adIdValue;
        holder.requestId = requestId;
        holder.sourceType = 5;
        holder.adTypeName = "reward";
        StringUtil.logLoad("ks-", adIdValue, holder.isBidding ? StringUtil.concat("reward-load", "-bidding") : "reward-load");
        holder.timeoutFlags.put(adIdValue, Boolean.FALSE);
        // The ad id must parse as a long. A non-numeric id throws NumberFormatException here.
        KsScene sdkConfig = new KsScene.Builder(Long.valueOf(adIdValue)).build();
        AdReporter.reportLoad("ks", adIdValue, requestId);
        Message message = new Message();
        message.obj = adIdValue;
        holder.timeoutHandler.sendMessageDelayed(message, 3000);
        KsAdSDK.getLoadManager().loadRewardVideoAd(sdkConfig, new KsLoadListener(holder, adIdValue, requestId, loadListener, adActivity, posId, rvListener));

    }
}
