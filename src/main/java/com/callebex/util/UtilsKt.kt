/*
 * Sets the app's distribution channel and adjusts screen density. The channel is first read from
 * the manifest meta-data and then replaced by a Walle channel if one exists. Any channel
 * containing "ceshi" switches CallebexApi to other base URLs, so this must run before requests
 * that use them. setCustomDensity rescales display metrics so that a phone screen in portrait is
 * 360 dp wide.
 */
@file:JvmName("UtilsKt")

package com.callebex.util

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import com.callebex.base.AppConfig
import com.callebex.gameaccelerater.CallebexApplication
import com.callebex.webserver.CallebexApi
import com.meituan.android.walle.WalleChannelReader

fun getWalleChannel(context: Context): String {
    // Returns an empty string when no Walle channel is found, which callers test with isNotEmpty.
    return WalleChannelReader.getChannel(context.applicationContext) ?: ""
}

/**
 * 初始化channel name、google版本标记
 */
fun initChannelNameAndGoogleVersion(context: Context) {
    var channelName = ""
    try {
        //Manifest文件
        val appInfo = CallebexApplication.appContext.packageManager.getApplicationInfo(
            CallebexApplication.appContext.packageName,
            PackageManager.GET_META_DATA
        )
        // If the meta-data key is missing, the template yields the text "null", not an empty
        // string.
        channelName = "${appInfo.metaData.getString("UMENG_CHANNEL")}"
    } catch (e: PackageManager.NameNotFoundException) {
        // Only a missing package is caught; the channel then stays "".
        e.printStackTrace()
    }
    AppConfig.channelName = channelName

    val walleChannelId = getWalleChannel(context)
    //walle
    if (walleChannelId.isNotEmpty()) {
        // A non-empty Walle channel always wins over the manifest value.
        AppConfig.channelName = walleChannelId
    }

    BuildFlags.isGooglePlay = false

    //测试渠道
    if (AppConfig.channelName.contains("ceshi")) {
        // Because this is a substring match, any channel name that includes "ceshi" redirects all
        // four base URLs.
        CallebexApi.proBaseUrl = "https://fdtest.accel.example"
        CallebexApi.mapiBaseUrl = "https://www.test.gamelink.example"
        CallebexApi.apiBaseUrl = "https://t.accel-org.example"
        CallebexApi.linkedBaseUrl = "https://t.accel-org.example"
    }
}

//设置像素密度的基准值
fun setCustomDensity(activity: Activity, application: Application) {
    val appDisplayMetrics = application.resources.displayMetrics
    // Only phones (smallest width under 600 dp) not in landscape are rescaled; other cases keep
    // the system metrics.
    if (activity.resources.configuration.smallestScreenWidthDp < 600 && activity.resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
        // Example: a width of 1080 px gives a density of 3.0 and a densityDpi of 480. A font ratio
        // of 1.15 gives a scaledDensity of 3.45, so the user's font scale is kept.
        val targetDensity = appDisplayMetrics.widthPixels / 360f
        val targetScaleDensity = targetDensity * (appDisplayMetrics.scaledDensity / appDisplayMetrics.density)
        val targetDensityDpi = (160 * targetDensity).toInt()
        appDisplayMetrics.scaledDensity = targetScaleDensity
        appDisplayMetrics.density = targetDensity
        appDisplayMetrics.densityDpi = targetDensityDpi

        // The activity's metrics are changed too, so its layouts use the same values as the
        // application.
        val activityDisplayMetrics = activity.resources.displayMetrics
        activityDisplayMetrics.scaledDensity = targetScaleDensity
        activityDisplayMetrics.density = targetDensity
        activityDisplayMetrics.densityDpi = targetDensityDpi
    }
}
