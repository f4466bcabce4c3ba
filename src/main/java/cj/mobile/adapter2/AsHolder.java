/*
 * Holds the state that one "as" splash load shares between its SDK listener and a main-thread
 * timeout. The first of them to set finished reports the slot's result, and any later one returns
 * at once.
 */
package cj.mobile.adapter2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;

import com.beizi.fusion.SplashAd;

/**
 * Per-slot state of one "as" (Beizi) splash. finished turns true once a result or the timeout is
 * reported.
 */
public class AsHolder {
    public boolean bidding;
    public int priority;
    public int timeout;
    public String posId;
    public String logTag;
    public Boolean finished = false;
    public AdLoadCallback callback;
    public SplashAd splashAd;
    /**
     * Runs on the main looper, and msg.obj must be the slot id as a String. It reports "timeOut"
     * and fails the slot only if no result came first. When callback is null, only the report is
     * made.
     */
    public Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            String id = (String) msg.obj;
            if (finished) {
                return;
            }
            finished = true;
            AdReporter.reportError("as", id, posId, "timeOut");
            if (callback != null) {
                callback.onError("as", id);
            }
        }
    };

    public void destroy() {
        splashAd = null;
    }
}
