/*
 * Limits interstitial ads to DAILY_CAP per calendar day by storing a day key and a count in a
 * preferences file. The cap only holds if recordInterstitialShown is called after each ad is
 * shown. canShowInterstitialNow adds checks that the activity is alive and resumed before it
 * applies the request rules.
 */
package com.callebex.util.ad

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.SPUtils
import com.callebex.gameaccelerater.CallebexApplication
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object AdFrequencyPolicy {
    private const val SP_NAME = "ad_frequency"
    private const val KEY_DAY = "interstitial_day"
    private const val KEY_COUNT = "interstitial_count"
    const val DAILY_CAP = 3

    @JvmStatic
    fun canRequestInterstitial(): Boolean {
        // When appLaunchCount equals 1, requests are refused whatever today's count is.
        if (CallebexApplication.appLaunchCount == 1) return false
        return todayInterstitialCount() < DAILY_CAP
    }

    @JvmStatic
    fun canShowInterstitialNow(activity: Activity): Boolean {
        if (activity.isFinishing || activity.isDestroyed) return false
        if (activity is LifecycleOwner && !activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return false
        return canRequestInterstitial()
    }

    @JvmStatic
    fun recordInterstitialShown() {
        val day = today()
        val previousDay = sp().getString(KEY_DAY, "")
        // The count restarts when the stored day differs from today: a stale 3 becomes 0, and 1 is
        // stored.
        val baseCount = if (previousDay == day) sp().getInt(KEY_COUNT, 0) else 0
        sp().put(KEY_DAY, day)
        sp().put(KEY_COUNT, baseCount + 1)
    }

    fun todayInterstitialCount(): Int {
        val day = today()
        return if (sp().getString(KEY_DAY, "") == day) sp().getInt(KEY_COUNT, 0) else 0
    }

    /**
     * Uses the device's local date, so the count resets at local midnight.
     */
    private fun today(): String = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())
    private fun sp() = SPUtils.getInstance(SP_NAME)
}
