package cj.mobile.adapter2;

import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;
import cj.mobile.util.StringUtil;

import java.util.List;
import java.util.function.Consumer;

/**
 * Load result of one "ks" ad, shared by the reward, full-screen, feed and draw listeners;
 * timeoutFlags[id] admits the first of load, error or timeout.
 */
public abstract class KsLoadResult<T> {
    public final KsAdController holder;
    public final String adId;
    public final String requestId;
    public final AdLoadCallback loadCallback;
    private final String logName;

    protected KsLoadResult(KsAdController holder, String adId, String requestId, AdLoadCallback loadCallback, String logName) {
        this.holder = holder;
        this.adId = adId;
        this.requestId = requestId;
        this.loadCallback = loadCallback;
        this.logName = logName;
    }

    private boolean markDone() {
        if (Boolean.TRUE.equals(holder.timeoutFlags.get(adId))) {
            return false;
        }
        holder.timeoutFlags.put(adId, Boolean.TRUE);
        return true;
    }

    public void onError(int code, String msg) {
        if (!markDone()) {
            return;
        }
        AdReporter.reportError("ks", adId, requestId, code);
        StringUtil.logJoined("ks-", adId, "-", code, "---", msg, logName);
        loadCallback.onError("ks", adId);
    }

    /** The first ad is kept on the holder by {@code keep}; an empty list is an error. */
    protected void loaded(List<T> ads, Consumer<T> keep) {
        if (!markDone()) {
            return;
        }
        if (ads == null || ads.isEmpty()) {
            loadCallback.onError("ks", adId);
            return;
        }
        keep.accept(ads.get(0));
        loadCallback.onSuccess("ks", adId, holder.bidPrice);
    }
}
