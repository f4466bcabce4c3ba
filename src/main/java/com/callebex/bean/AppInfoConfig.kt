/*
 * Gathers app-wide settings into one mutable object: two integer weights defaulting to 50, integer
 * flags and nested setting beans built with their own defaults.
 */
package com.callebex.bean

import androidx.lifecycle.MutableLiveData

/**
 * Only `bannerSettings` is `MutableLiveData`, so observers hear its changes; other fields change
 * silently by reassignment.
 */
class AppInfoConfig(
    var chuanshanjiaProbability: Int = 50,
    var chuanshanjiaSplashProbability: Int = 50,
    var satisfactionOpen: Int = 0,
    var invitationConfig: InvitationConfigBean = InvitationConfigBean(),
    var userIpInfoData: UserIpInfoData = UserIpInfoData(),
    var bannerSettings: MutableLiveData<BannerSettingsBean> = MutableLiveData(),
    var appStartData: AppStartData = AppStartData(),
    var interstitialSettingsBean: InterstitialSettingsBean = InterstitialSettingsBean(),
    var pubgConfigBean: PubgConfigBean = PubgConfigBean(),
    var accTimeLt1MinuteFeedback: Int = 2,
)
