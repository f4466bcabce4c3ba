/*
 * Builds web page URLs from the API base URL plus the current uid, client details and config
 * values, and opens pages either through any activity that handles ACTION_VIEW or in the app's
 * BrowserActivity. Shared application state is read again on every call, so a built URL reflects
 * whatever uid, token and config hold at that moment.
 */
package com.callebex.util.webview

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.DeviceUtils
import com.callebex.base.AppConfig
import com.callebex.gameaccelerater.BrowserActivity
import com.callebex.gameaccelerater.CallebexApplication
import com.callebex.util.SystemUtils
import com.callebex.util.toast.MyToastUtils
import com.callebex.webserver.CallebexApi
import java.util.Date

object MyWebViewUtils {

    /**
     * 使用系统默认浏览器打开url，没有可用浏览器时提示并返回false
     */
    fun startDefaultBrowser(context: Context?, url: String): Boolean {
        if (context != null) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            // resolveActivity returns null when no app can handle the view intent; checking first
            // keeps startActivity from throwing ActivityNotFoundException.
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent)
                return true
            } else {
                MyToastUtils.showShort("没有可用的浏览器应用程序")
            }
        }
        // Reached for a null context or when no handler exists, but the toast appears only in the
        // second case.
        return false
    }

    fun openUrlInApp(context: Context?, url: String) {
        if (context != null) {
            val intent = Intent(context, BrowserActivity::class.java)
            intent.putExtra("url", url)
            context.startActivity(intent)
        }
    }

    fun getPubgAccountUrr():String{
        return CallebexApi.mapiBaseUrl + "/x58/pubg?uid=${CallebexApplication.uid}&mobile=mobile&platform=android&client_version=${SystemUtils.getVersionName(Utils.getApp())}&channel=${AppConfig.deviceId}"
    }

    fun getPassExchangeUrl():String{
        return CallebexApi.mapiBaseUrl + "/x58/code?uid=${CallebexApplication.uid}&mac=${SystemUtils.getOrCreateAndroidId()}&token=${CallebexApplication.token}"
    }

    fun getProblemFeedbackUrl(game_id:String = ""):String{
        // The v parameter carries the current time in milliseconds, so two calls yield different
        // URLs.
        val baseUrl =  CallebexApi.mapiBaseUrl + "/client/feedback/mobile.html?device_model=${DeviceUtils.getModel()}&uid=${CallebexApplication.uid}&v=${Date().time}&platform=android"
        // A blank game_id, including the default, leaves the parameter off; for example, game_id
        // "12" appends &game_id=12.
        return if(game_id.isNotBlank()){
            "$baseUrl&game_id=$game_id"
        }else{
            baseUrl
        }
    }

    fun openInvitationUrlUseDefaultBrowser(context: Context?) {
        if (context != null) {
            // The boolean result of startDefaultBrowser is dropped, so callers cannot tell whether
            // a browser opened.
            MyWebViewUtils.startDefaultBrowser(context, getInvitationUrl())
        }
    }

    fun getInvitationUrl() :String {
        return CallebexApi.mapiBaseUrl + "/m/invite?uid=${CallebexApplication.uid}&mobile=mobile&platform=android&package_page_display=${CallebexApplication.appInfoConfig.invitationConfig.android_package_page_display}&give_time=${CallebexApplication.appInfoConfig.invitationConfig.invite_reward+CallebexApplication.appInfoConfig.invitationConfig.acc_reward}"
    }
}
