// Stand-in for the GDT (Tencent) ad SDK (not served): called members only, every load reports no fill.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.NoFill;

public class UnifiedBannerView extends FrameLayout {
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void loadAD() {
        NoFill.post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(NoFill.error());
            }
        });
    }

    public void setRefresh(int seconds) {
    }

    public void destroy() {
    }
}
