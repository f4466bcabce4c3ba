// Stand-in for the GDT (Tencent) ad SDK (not served): called members only, every load reports no fill.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import com.qq.e.NoFill;

import com.qq.e.comm.compliance.DownloadConfirmListener;

public class RewardVideoAD {
    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.listener = listener;
    }

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this(context, posId, listener, true);
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }

    public void loadAD() {
        NoFill.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(NoFill.error());
            }
        });
    }

    /** Never loaded. */
    public boolean isValid() {
        return false;
    }

    public void showAD() {
    }

    public int getECPM() {
        return -1;
    }

    public void sendWinNotification(int price) {
    }

    public void sendLossNotification(int price, int reason, String winner) {
    }
}
