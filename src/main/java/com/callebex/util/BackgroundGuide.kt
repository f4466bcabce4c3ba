/*
 * Builds the address of a brand-specific guide page on the API base URL. It picks a path from the
 * lowercased device brand and appends the user id and app version as query parameters.
 */
package com.callebex.util

import android.os.Build
import com.callebex.gameaccelerater.CallebexApplication
import com.callebex.webserver.CallebexApi
import kotlin.jvm.JvmStatic

object BackgroundGuide {

    @JvmStatic
    fun url(): String {
        var url = ""
        // The brand is lowercased, so a match does not depend on case. Brands not listed get the
        // generic question path, and some listed brands get the bare base URL.
        when (Build.BRAND.lowercase()) {
            "xiaomi" -> url = "${CallebexApi.mapiBaseUrl}"
            "huawei" -> url = "${CallebexApi.mapiBaseUrl}"
            "honor" -> url = "${CallebexApi.mapiBaseUrl}/x58/question-honor"
            "oppo" -> url = "${CallebexApi.mapiBaseUrl}/x58/question-oppo"
            "vivo" -> url = "${CallebexApi.mapiBaseUrl}/x58/question-vivo"
            "meizi" -> url = "${CallebexApi.mapiBaseUrl}"
            "samsung" -> url = "${CallebexApi.mapiBaseUrl}/x58/question-san"
            "meizu" -> url = "${CallebexApi.mapiBaseUrl}"
            "oneplus" -> url = "${CallebexApi.mapiBaseUrl}/x58/question-one"
            else -> url = "${CallebexApi.mapiBaseUrl}/x58/question"
        }
        return url + "?uid=" + CallebexApplication.uid +"&client_version=" + SystemUtils.getVersionName(CallebexApplication.appContext)

    }
}
