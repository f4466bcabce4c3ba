package cj.mobile;

import android.os.Message;

import cj.mobile.adapter2.SigAdHolder;
import cj.mobile.adapter2.SigAdLoadListener;
import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.util.StringUtil;

import com.sigmob.windad.newInterstitial.WindNewInterstitialAd;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAdRequest;

/**
 * Loads one Sigmob full-screen ad on the main thread for CJFullScreenVideo. The result goes to the
 * given callback, and later show/click events go to innerListener.
 */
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
        // biddingFlag is set only when the holder is created, so a reused holder keeps its first
        // role.
        if (outer.sigAds.get(codeId) == null) {
            SigAdHolder h = new SigAdHolder();
            h.biddingFlag = bidding;
            outer.sigAds.put(codeId, h);
        }
        //基础信息
        SigAdHolder holder = outer.sigAds.get(codeId);
        holder.discount = outer.discount;
        holder.sort = sort;
        //回调相关
        holder.init();
        holder.callback = callback;
        holder.rId = outer.rId;
        holder.adTypeCode = 4;
        holder.adName = "fullScreen";
        String position = StringUtil.join(new StringBuilder(), holder.adName, "-load");
        StringUtil.debug("sig-", codeId, holder.biddingFlag ? StringUtil.concat(position, "-bidding") : position);
        //超时检测
        Message message = StringUtil.obtainMessage(false, holder.timeoutFlag, codeId);
        message.obj = codeId;
        // Per-ad 3 s timeout, separate from the overall loadTimeout.
        holder.timeoutHandler.sendMessageDelayed(message, 3000L);
        //请求配置
        WindNewInterstitialAdRequest request = new WindNewInterstitialAdRequest(codeId, "", null);
        holder.sigAd = new WindNewInterstitialAd(request);
        //上报
        AdReporter.reportLoad("sig", codeId, outer.rId);
        //加载
        holder.sigAd.setWindNewInterstitialAdListener(new SigAdLoadListener(holder, codeId, outer.rId,
                callback, outer.activity, outer.advertId, outer.innerListener));
        // The listener is attached before loadAd, so no load result arrives without it.
        holder.sigAd.loadAd();
    }
}
