/*
 * Requests banner settings from CallebexApi, turns a successful response's result object into a
 * BannerSettingsBean with fastjson, and posts it to the shared bannerSettings LiveData in
 * CallebexApplication.appInfoConfig.
 */
package com.callebex.bean

import com.alibaba.fastjson.JSON
import com.callebex.gameaccelerater.CallebexApplication
import com.callebex.webserver.CallebexApi

object BannerSettingsModel {

    // The fetched settings arrive asynchronously via LiveData; defaults are returned right away.
    fun getBannerSettings():BannerSettingsBean{
        CallebexApi.getBannerSettings(object :CallebexApi.DefaultCallback(){
            // Failures are swallowed, so bannerSettings keeps whatever value it already held.
            override fun onError(ex: Throwable?, isOnCallback: Boolean) {

            }

            override fun onSuccess(result: String) {
                super.onSuccess(result)
                val obj = CallebexApi.parseResponse(result)
                val code = obj.getIntValue("code")
                // Any nonzero code is dropped silently; only code 0 leads to a posted value.
                if(code == 0){
                    val json = obj.getJSONObject("result").toJSONString()
                    val bannerBean = JSON.parseObject(json,BannerSettingsBean::class.java)
                    CallebexApplication.appInfoConfig.bannerSettings.postValue(bannerBean)
                }
            }
        })
        return BannerSettingsBean()
    }

}
