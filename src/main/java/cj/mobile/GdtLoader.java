/*
 * Runs on the main handler to start one gdt full-screen load for codeId, storing its state in a
 * GdtAdHolder in outer.gdtAds. A holder for a repeated codeId is reused, and its isBidding is set
 * only when it is first created. Price, discount, callback and request id are refreshed on every
 * run. A 3000 ms timeout message is queued before the load, and the load listener gets both the
 * list's callback and outer.innerListener.
 */
package cj.mobile;

import android.os.Message;

import cj.mobile.adapter2.GdtAdHolder;
import cj.mobile.adapter2.GdtAdLoadListener;
import cj.mobile.adapter2.GdtMediaListener;
import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.util.StringUtil;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

public class GdtLoader implements Runnable {
    public final CJFullScreenVideo outer;
    public final String codeId;
    public final boolean bidding;
    public final int sort;
    public final AdLoadCallback callback;

    public GdtLoader(CJFullScreenVideo outer, String codeId, boolean bidding, int sort, AdLoadCallback callback) {
        this.outer = outer;
        this.codeId = codeId;
        this.bidding = bidding;
        this.sort = sort;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (outer.gdtAds.get(codeId) == null) {
            GdtAdHolder g = new GdtAdHolder();
            g.isBidding = bidding;
            outer.gdtAds.put(codeId, g);
        }
        //基础信息
        GdtAdHolder holder = outer.gdtAds.get(codeId);
        holder.discount = outer.discount;
        holder.price = sort;
        //回调相关
        holder.loadCallback = callback;
        holder.requestId = outer.rId;
        holder.sourceType = 4;
        holder.adTypeName = "fullScreen";
        String position = StringUtil.join(new StringBuilder(), holder.adTypeName, "-load");
        StringUtil.log("gdt-", codeId, holder.isBidding ? StringUtil.concat(position, "-bidding") : position);
        //超时检测
        holder.timeoutFlags.put(codeId, Boolean.FALSE);
        Message message = new Message();
        message.obj = codeId;
        holder.timeoutHandler.sendMessageDelayed(message, 3000L);
        //上报
        AdReporter.reportLoad("gdt", codeId, outer.rId);
        //加载
        holder.unifiedInterstitialAd = new UnifiedInterstitialAD(outer.activity, codeId,
                new GdtAdLoadListener(holder, codeId, outer.rId, callback, outer.activity, outer.advertId, outer.innerListener));
        //设置必要监听器，才能收到后续事件回调
        holder.unifiedInterstitialAd.setMediaListener(new GdtMediaListener(holder, outer.innerListener));
        holder.unifiedInterstitialAd.setVideoOption(new VideoOption.Builder()
                .setAutoPlayMuted(false)
                .build());
        holder.unifiedInterstitialAd.loadFullScreenAD();
    }
}
