/*
 * Runs on the main handler to start one sig interstitial load for codeId, keeping its state in a
 * SigAdHolder in outer.sigAds. A holder for a repeated codeId is reused, and its isBidding is set
 * only when it is created. reset runs before the callback and ids are set. Each run builds a new
 * WindNewInterstitialAd, replacing any earlier one in the holder, and the listener is attached
 * before loadAd.
 */
package cj.mobile;

import android.os.Message;

import cj.mobile.adapter2.SigAdHolder;
import cj.mobile.adapter2.SigAdLoadListener;
import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.util.StringUtil;

import com.sigmob.windad.newInterstitial.WindNewInterstitialAd;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAdRequest;

public class SigmobLoader implements Runnable {
    public final CJFullScreenVideo outer;
    public final String codeId;
    public final boolean bidding;
    public final int sort;
    public final AdLoadCallback callback;

    public SigmobLoader(CJFullScreenVideo outer, String codeId, boolean bidding, int sort, AdLoadCallback callback) {
        this.outer = outer;
        this.codeId = codeId;
        this.bidding = bidding;
        this.sort = sort;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (outer.sigAds.get(codeId) == null) {
            SigAdHolder h = new SigAdHolder();
            h.isBidding = bidding;
            outer.sigAds.put(codeId, h);
        }
        //基础信息
        SigAdHolder holder = outer.sigAds.get(codeId);
        holder.discount = outer.discount;
        holder.price = sort;
        //回调相关
        holder.reset();
        holder.loadCallback = callback;
        holder.requestId = outer.rId;
        holder.sourceType = 4;
        holder.adTypeName = "fullScreen";
        String position = StringUtil.join(new StringBuilder(), holder.adTypeName, "-load");
        StringUtil.log("sig-", codeId, holder.isBidding ? StringUtil.concat(position, "-bidding") : position);
        //超时检测
        holder.timeoutFlags.put(codeId, Boolean.FALSE);
        Message message = new Message();
        message.obj = codeId;
        holder.timeoutHandler.sendMessageDelayed(message, 3000L);
        //请求配置
        WindNewInterstitialAdRequest request = new WindNewInterstitialAdRequest(codeId, "", null);
        holder.interstitialAd = new WindNewInterstitialAd(request);
        //上报
        AdReporter.reportLoad("sig", codeId, outer.rId);
        //加载
        holder.interstitialAd.setWindNewInterstitialAdListener(new SigAdLoadListener(holder, codeId, outer.rId,
                callback, outer.activity, outer.advertId, outer.innerListener));
        holder.interstitialAd.loadAd();
    }
}
