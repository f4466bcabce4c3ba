/*
 * Opens this app's details page by sending a VIEW intent for an appmarket URI pinned to one market
 * package, so no other app can take it; if that market is missing, ActivityNotFoundException is
 * caught and a short toast is shown instead.
 */
package com.callebex.gameaccelerater.myutils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

import com.blankj.utilcode.util.ToastUtils

object AppStoreUtils {
    fun startHonorMyApp(context: Context) {

        val intent = Intent("android.intent.action.VIEW")
        intent.data = Uri.parse("appmarket://details?id=com.callebex.gameaccelerater")
        intent.setPackage("com.huawei.appmarket")
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            ToastUtils.showShort("荣耀应用商店未安装")
        }

    }
}
