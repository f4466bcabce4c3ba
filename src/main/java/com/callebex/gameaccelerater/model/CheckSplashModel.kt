/*
 * Fetches splash and ad settings from the server, decodes the response with StringCipher, caches
 * the decoded JSON in preferences under KEY, and copies its values into
 * CallebexApplication.appInfoConfig. getLocalStrAndParse replays the last cached copy without a
 * network call. Both paths apply settings only when the response's code is 0.
 */
package com.callebex.gameaccelerater.model

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.callebex.bean.InterstitialSettingsBean
import com.callebex.gameaccelerater.CallebexApplication
import com.callebex.gameaccelerater.myutils.MySpUtil
import com.callebex.util.StringCipher
import com.callebex.webserver.CallebexApi

object CheckSplashModel {
    /**
     * The class's fully qualified name serves as the preference key for the cached decoded
     * response.
     */
    val KEY = CheckSplashModel::class.java.name

    /**
     * Reads fields of the "result" object into the global app config and stores the show flag
     * under "KeySplashAdShow"; fastjson's getIntValue and getBooleanValue yield 0 and false for
     * absent fields.
     */
    private fun parseData(json: JSONObject) {
        val result = json.getJSONObject("result")
        val show = result.getBooleanValue("show")
        val chuanshanjiaProbability = result.getIntValue("chuanshanjia_probability")
        CallebexApplication.appInfoConfig.chuanshanjiaProbability = (chuanshanjiaProbability)
        CallebexApplication.appInfoConfig.chuanshanjiaSplashProbability = (
            result.getIntValue("chuanshanjia_splash_probability")
        )
        MySpUtil.put("KeySplashAdShow", show)

        CallebexApplication.appInfoConfig.satisfactionOpen = (result.getIntValue("satisfaction_open"))

        // The interstitial bean is replaced only when "interstitial_settings" is present, so an
        // absent object keeps whatever bean was set before.
        result.getJSONObject("interstitial_settings")?.run {
            CallebexApplication.appInfoConfig.interstitialSettingsBean = (
                JSON.parseObject(
                    this.toJSONString(),
                    InterstitialSettingsBean::class.java
                )
            )
            CallebexApplication.appInfoConfig.interstitialSettingsBean.toString()
        }
    }

    fun getLocalStrAndParse() {
        val string = MySpUtil.getString(KEY, "")
        // A blank string means no successful response has been cached yet.
        if (string.isBlank()) return
        try {
            val json = JSON.parseObject(string)
            if (json.getIntValue("code") == 0) {
                parseData(json)
            }
        } catch (e: Exception) {
            // A malformed cached string is logged here instead of propagating to the caller.
            e.printStackTrace()
        }
    }

    fun request() {
        CallebexApi.checkSplash(object : CallebexApi.DefaultCallback() {
            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                ex?.printStackTrace()
            }

            override fun onSuccess(result: String) {
                super.onSuccess(result)
                val str = StringCipher.decode(result)
                val json = JSON.parseObject(str)
                if (json.getIntValue("code") == 0) {
                    // The decoded plaintext is stored, not the ciphered result, so
                    // getLocalStrAndParse parses it directly without calling StringCipher.
                    MySpUtil.put(KEY, str)
                    parseData(json)
                }
            }
        })
    }
}
