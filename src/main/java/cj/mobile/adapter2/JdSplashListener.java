/*
 * Turns JD splash events for one slot into the load callback and the splash listener. Load failure
 * and render failure share one fail path, while load success does nothing, so a load settles only
 * when rendering ends. The settling paths check and set holder.finished, shared with JdHolder's
 * timeout handler, so only the first one reports.
 */
package cj.mobile.adapter2;

import android.content.Context;
import android.view.View;

import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.listener.CJSplashListener;
import cj.mobile.util.StringUtil;

import com.jd.ad.sdk.splash.JADSplashListener;

/**
 * Load and show events of one "jd" splash; finished admits the first of render, failure or
 * timeout. The rendered view is kept in holder.splashView for showAd.
 */
public class JdSplashListener implements JADSplashListener {
    public final JdHolder holder;
    public final String slotId;
    public final String posId;
    public final AdLoadCallback callback;
    public final CJSplashListener splashListener;
    public final Context context;
    public final String requestId;

    public JdSplashListener(JdHolder holder, String slotId, String posId, AdLoadCallback callback, CJSplashListener splashListener, Context context, String requestId) {
        this.holder = holder;
        this.slotId = slotId;
        this.posId = posId;
        this.callback = callback;
        this.splashListener = splashListener;
        this.context = context;
        this.requestId = requestId;
    }

    /**
     * Reports the code with posId, logs it with the error text and logTag, then fails the slot. A
     * second failure, or one after success or the timeout, returns at once.
     */
    private void fail(int code, String error) {
        if (holder.finished) {
            return;
        }
        holder.finished = true;
        AdReporter.reportError("jd", slotId, posId, code);
        StringUtil.logJoined("jd-", slotId, "-", code, "---", error, holder.logTag);
        callback.onError("jd", slotId);
    }

    @Override
    public void onLoadSuccess() {
    }

    @Override
    public void onLoadFailure(int code, String error) {
        fail(code, error);
    }

    @Override
    public void onRenderSuccess(View view) {
        if (holder.finished) {
            return;
        }
        holder.finished = true;
        // The view is kept only when this render is the first result. Success passes
        // holder.priority as the price.
        holder.splashView = view;
        callback.onSuccess("jd", slotId, holder.priority);
    }

    @Override
    public void onRenderFailure(int code, String error) {
        fail(code, error);
    }

    @Override
    public void onShow() {
        // Show and click are reported with priority, 0, an empty string and requestId before the
        // listener hears them; close is only forwarded.
        AdReporter.reportShow(context, posId, "jd", slotId, holder.priority, 0, "", requestId);
        splashListener.onShow();
    }

    @Override
    public void onClick() {
        AdReporter.reportClick(context, posId, "jd", slotId, holder.priority, 0, "", requestId);
        splashListener.onClick();
    }

    @Override
    public void onClose() {
        splashListener.onClose();
    }
}
