/*
 * Sends an IP information query built from the shared provider and content values. On code 0 it
 * stores the parsed result in CallebexApplication.appInfoConfig and copies its address into
 * cachedCode.
 */
package com.callebex.bean

import com.alibaba.fastjson.JSON
import com.callebex.gameaccelerater.CallebexApplication
import com.callebex.webserver.CallebexApi

object UserIpInfoModel {
    /**
     * provider and content must be set before getUserIpInfo, because it reads them when called.
     */
    var provider: Int = 0
    var content: String = ""
    fun getUserIpInfo() {
        CallebexApi.queryIpInformation(provider, content, object : CallebexApi.DefaultCallback() {
            override fun onError(ex: Throwable, isOnCallback: Boolean) {
                // Failures are only logged, so earlier stored data stays as it was.
                ex.printStackTrace()
            }

            override fun onSuccess(result: String) {
                super.onSuccess(result)
                val jsonObject = CallebexApi.parseResponse(result)
                val code = jsonObject.getIntValue("code")
                if (code == 0) {
                    val obj = jsonObject.getJSONObject("result")
                    CallebexApplication.appInfoConfig.userIpInfoData =
                        JSON.parseObject(obj.toJSONString(), UserIpInfoData::class.java)
                    CallebexApplication.cachedCode = CallebexApplication.appInfoConfig.userIpInfoData.user_ip_info_address
                }
            }
        })
    }
}
