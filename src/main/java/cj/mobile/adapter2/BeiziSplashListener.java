/*
 * Turns Beizi splash events for one slot into the SDK's load callback and splash listener. Load
 * success and failure share holder.finished with AsHolder's timeout handler, so whichever comes
 * first settles the load and later ones are dropped. Show and click are reported with the holder's
 * priority and requestId before reaching splashListener. Close is only passed on.
 */
package cj.mobile.adapter2;

import android.content.Context;

import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.listener.CJSplashListener;
import cj.mobile.util.StringUtil;

import com.beizi.fusion.AdListener;

/**
 * Load and show events of one "as" (Beizi) splash; finished admits the first of load, error or
 * timeout.
 */
public class BeiziSplashListener implements AdListener {
    public final AsHolder holder;
    public final String slotId;
    public final String posId;
    public final AdLoadCallback callback;
    public final Context context;
    public final String requestId;
    public final CJSplashListener splashListener;

    public BeiziSplashListener(AsHolder holder, String slotId, String posId, AdLoadCallback callback, Context context, String requestId, CJSplashListener splashListener) {
        this.holder = holder;
        this.slotId = slotId;
        this.posId = posId;
        this.callback = callback;
        this.context = context;
        this.requestId = requestId;
        this.splashListener = splashListener;
    }

    @Override
    public void onAdFailedToLoad(int code) {
        if (holder.finished) {
            return;
        }
        holder.finished = true;
        // finished is set before reporting, so any later timeout or load event for this holder
        // returns without reporting again.
        AdReporter.reportError("as", slotId, posId, code);
        StringUtil.logJoined("as-", slotId, "-", code, holder.logTag);
        callback.onError("as", slotId);
    }

    @Override
    public void onAdLoaded() {
        if (holder.finished) {
            return;
        }
        holder.finished = true;
        // Success passes holder.priority in the price position of onSuccess, and nothing is
        // reported to AdReporter here.
        callback.onSuccess("as", slotId, holder.priority);
    }

    @Override
    public void onAdShown() {
        AdReporter.reportShow(context, posId, "as", slotId, holder.priority, 0, "", requestId);
        splashListener.onShow();
    }

    @Override
    public void onAdClicked() {
        AdReporter.reportClick(context, posId, "as", slotId, holder.priority, 0, "", requestId);
        splashListener.onClick();
    }

    @Override
    public void onAdClosed() {
        splashListener.onClose();
    }

    @Override
    public void onAdTick(long millisUntilFinished) {
    }
}
