package cj.mobile.adapter2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import cj.mobile.common.AdLoadCallback;
import cj.mobile.common.AdReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-id state of one load on a platform ("gdt", "sig"). timeoutFlags[id] turns true once a result
 * or the timeout is reported, so each load reports once.
 */
public abstract class PlatformAdHolder {
    private final String platform;
    public boolean isBidding;
    public int price;
    public int discount;
    public int mediaId;
    public int sourceType;
    public String requestId;
    public String adTypeName;
    public String userId;
    public String extend;
    public boolean isServiceShow;
    public AdLoadCallback loadCallback;
    public Map<String, Boolean> timeoutFlags = new HashMap<>();
    public Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            String id = (String) msg.obj;
            if (!markDone(id)) {
                return;
            }
            AdReporter.reportError(platform, id, requestId, "timeOut");
            if (loadCallback != null) {
                loadCallback.onError(platform, id);
            }
        }
    };

    protected PlatformAdHolder(String platform) {
        this.platform = platform;
    }

    /**
     * True for the first result of the id; later ones are dropped.
     */
    public boolean markDone(String id) {
        if (Boolean.TRUE.equals(timeoutFlags.get(id))) {
            return false;
        }
        timeoutFlags.put(id, Boolean.TRUE);
        return true;
    }
}
