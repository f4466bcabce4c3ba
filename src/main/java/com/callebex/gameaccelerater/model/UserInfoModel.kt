/*
 * Requests the user record for CallebexApplication.uid, decodes the reply with StringCipher and
 * parses it as JSON. On code 0, the result object is first handed to
 * MainActivity.getExpiredAndBoundData, and its fields are then copied into CallebexApplication and
 * its appInfoConfig. Errors and non-zero codes leave the stored values unchanged.
 */
package com.callebex.gameaccelerater.model

import com.alibaba.fastjson.JSON
import com.callebex.bean.PubgConfigBean
import com.callebex.gameaccelerater.CallebexApplication
import com.callebex.ui.MainActivity
import com.callebex.util.StringCipher
import com.callebex.webserver.CallebexApi

/**
 * Fetches the user's account data and copies it into CallebexApplication.
 */
object UserInfoModel {
    const val TAG = "UserInfoModel"
    fun  request() {
        CallebexApi.getUserInfo("uid=" + CallebexApplication.uid, object:
            CallebexApi.DefaultCallback() {
            override fun onSuccess(result: String) {
                val deResultStr = StringCipher.decode(result)
                val root = JSON.parseObject(deResultStr)
                val code = root.getInteger("code")
                // A missing or non-zero code returns here, before any field is written.
                if (code == null || code != 0) return
                val userInfoJson = root.getJSONObject("result")
                // A missing "result" object throws at the !! operator, and nothing is stored.
                MainActivity.getExpiredAndBoundData(userInfoJson!!)
                val expireDate = userInfoJson.getString("expire_date")
                val productId = userInfoJson.getString("product_id")
                val productName = userInfoJson.getString("product_name")
                val userName = userInfoJson.getString("username")
                CallebexApplication.expireDate = expireDate
                // product_id is stored in cachedRegion, and below, wechat is stored in cachedTag;
                // readers of those fields get these values.
                CallebexApplication.cachedRegion = productId
                CallebexApplication.productName = productName
                CallebexApplication.userName = userName
                CallebexApplication.phoneCountryCode = userInfoJson.getString("country_code")
                CallebexApplication.phone = userInfoJson.getString("phone")
                CallebexApplication.email = userInfoJson.getString("email")
                CallebexApplication.qqId = userInfoJson.getString("qq")
                CallebexApplication.cachedTag = userInfoJson.getString("wechat")
                CallebexApplication.alipayId = userInfoJson.getString("alipay")
                // The pubg object is converted to a JSON string and then into PubgConfigBean; a
                // missing "pubg" throws here after the earlier fields are already written.
                CallebexApplication.appInfoConfig.pubgConfigBean = (
                    JSON.parseObject(
                        userInfoJson.getJSONObject("pubg").toJSONString(), PubgConfigBean::class.java))
                CallebexApplication.appInfoConfig.pubgConfigBean.toString()
            }

            // Failures are ignored, so the previous values remain.
            override fun onError(ex: Throwable, isOnCallback: Boolean) {
            }
        })
    }
}
