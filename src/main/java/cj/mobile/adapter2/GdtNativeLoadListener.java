/*
 * Settles one "gdt" native video-flow load. A load or no-fill is acted on only when
 * holder.markDone(adId) returns true. A load keeps the first ad of the list in holder.adData,
 * which GdtAdHolder.destroy later destroys.
 */
package cj.mobile.adapter2;

import android.app.Activity;

import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.listener.CJVideoFlowListener;
import cj.mobile.util.StringUtil;

import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * Load result of one "gdt" video-flow ad; the holder's timeoutFlags admit the first of load, error
 * or timeout.
 */
public class GdtNativeLoadListener implements NativeADUnifiedListener {
    public final GdtAdHolder holder;
    public final String adId;
    public final String requestId;
    public final AdLoadCallback loadCallback;
    public final Activity activity;
    public final CJVideoFlowListener flowListener;
    public final String posId;

    public GdtNativeLoadListener(GdtAdHolder holder, String adId, String requestId, AdLoadCallback loadCallback, Activity activity, CJVideoFlowListener flowListener, String posId) {
        this.holder = holder;
        this.adId = adId;
        this.requestId = requestId;
        this.loadCallback = loadCallback;
        this.activity = activity;
        this.flowListener = flowListener;
        this.posId = posId;
    }

    @Override
    public void onADLoaded(List<NativeUnifiedADData> ads) {
        if (!holder.markDone(adId)) {
            return;
        }
        // markDone runs before the list check, so a null or empty list still settles the id. It
        // then fails without a report or a log.
        if (ads == null || ads.isEmpty()) {
            loadCallback.onError("gdt", adId);
            return;
        }
        // Only the first ad is kept: a list of three keeps ads.get(0) and drops the other two.
        holder.adData = ads.get(0);
        loadCallback.onSuccess("gdt", adId, holder.price);
    }

    @Override
    public void onNoAD(AdError error) {
        if (!holder.markDone(adId)) {
            return;
        }
        AdReporter.reportError("gdt", adId, requestId, error.getErrorCode());
        StringUtil.logJoined("gdt-", adId, "-", error.getErrorCode(), "---", error.getErrorMsg(), holder.adTypeName);
        loadCallback.onError("gdt", adId);
    }
}
