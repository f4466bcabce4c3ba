/*
 * Receives express-ad load results for one slot and forwards them to the shared CsjAdHolder and to
 * loadCallback. The resultFlags entry for slotId blocks any callback that arrives after a result
 * was recorded. Errors and empty lists set that entry and report onError. On a non-empty list only
 * the first ad is used: it is bound through bindExpressAd with the caller's listeners, rendered,
 * and its view and ad are kept on the holder.
 */
package cj.mobile.adapter2;

import android.content.Context;

import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.listener.CJNativeExpressListener;
import cj.mobile.log.AdDebugLog;
import cj.mobile.util.StringUtil;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

public class CsjNativeExpressListener implements TTAdNative.NativeExpressAdListener {
    public final CsjAdHolder adapter;
    public final String slotId, posId, sceneId;
    public final AdLoadCallback loadCallback;
    public final CJNativeExpressListener expressListener;
    public final Context context;

    public CsjNativeExpressListener(CsjAdHolder adapter, String slotId, String pId, AdLoadCallback loadCallback, Context context, String sceneId, CJNativeExpressListener expressListener) {
        this.adapter = adapter;
        this.slotId = slotId;
        this.posId = pId;
        this.loadCallback = loadCallback;
        this.context = context;
        this.sceneId = sceneId;
        this.expressListener = expressListener;
    }

    @Override
    public void onError(int code, String message) {
        // Returns early when a result for this slot was already recorded, so the error is neither
        // reported nor forwarded a second time.
        if (adapter.resultFlags.get(slotId)) {
            return;
        }
        adapter.resultFlags.put(slotId, true);
        AdReporter.reportError(adapter.platform, slotId, posId, code);
        AdDebugLog.log(adapter.logTag, adapter.platform + code + "---" + message);
        loadCallback.onError(adapter.platform, slotId);
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        // Unlike the error and empty-list paths, the success path does not set resultFlags in this
        // method.
        if (adapter.resultFlags.get(slotId)) {
            return;
        }
        if (list == null || list.size() == 0) {
            StringUtil.appendPairAndLog(new StringBuilder(), adapter.platform, "---list.size()=0", adapter.logTag);
            adapter.resultFlags.put(slotId, true);
            loadCallback.onError(adapter.platform, slotId);
            return;
        }
        // Binding happens before render(). Any ads after list.get(0) are ignored.
        adapter.bindExpressAd(context, posId, sceneId, list.get(0), loadCallback, expressListener);
        list.get(0).render();
        list.get(0).getExpressAdView().setTag("0");
        adapter.expressAdView = list.get(0).getExpressAdView();
        adapter.expressAd = list.get(0);
    }
}
