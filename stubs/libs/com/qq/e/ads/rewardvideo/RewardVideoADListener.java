// Stand-in for the GDT (Tencent) ad SDK (not served): called members only, every load reports no fill.
package com.qq.e.ads.rewardvideo;

import java.util.Map;

import com.qq.e.comm.util.AdError;

public interface RewardVideoADListener {
    void onADLoad();

    void onVideoCached();

    void onADShow();

    void onADExpose();

    void onReward(Map<String, Object> map);

    void onADClick();

    void onVideoComplete();

    void onADClose();

    void onError(AdError error);
}
