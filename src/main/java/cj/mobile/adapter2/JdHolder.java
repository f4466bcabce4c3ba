package cj.mobile.adapter2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;

import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;

import com.jd.ad.sdk.splash.JADSplash;

/**
 * Per-slot state of one "jd" splash. finished turns true once a result or the timeout is
 * reported; splashView is the rendered view.
 */
public class JdHolder {
    public boolean bidding;
    public int priority;
    public int timeout;
    public String posId;
    public String logTag;
    public String loadEvent;
    public boolean finished;
    public AdLoadCallback callback;
    public JADSplash splashAd;
    public View splashView;
    public Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            String id = (String) msg.obj;
            if (finished) {
                return;
            }
            finished = true;
            AdReporter.reportError("jd", id, posId, "timeOut");
            if (callback != null) {
                callback.onError("jd", id);
            }
        }
    };
}
