// Stand-in for the Sigmob ad SDK (not served): called members only, every load reports no fill.
package com.sigmob.windad.rewardVideo;

import com.sigmob.windad.WindAdError;

public interface WindRewardVideoAdListener {
    void onRewardAdLoadSuccess(String placementId);

    void onRewardAdLoadError(WindAdError error, String placementId);

    void onRewardAdShow(String placementId);

    void onRewardAdClicked(String placementId);

    void onRewardAdClosed(String placementId);

    void onRewardAdRewarded(String placementId);
}
