/*
 * Wraps the Honor app market joint SDK for startup, login and privacy consent. init passes the app
 * id and the user's privacy choice to AMJointSdk.init and records the asynchronous outcome in
 * isSuccess. login hands doLogin a listener that parses the SDK's JSON reply into three strings
 * for the caller's Callback. login does not read isSuccess, so callers decide for themselves
 * whether init has succeeded.
 */
package com.callebex.gameaccelerater.myutils.honor

import com.hihonor.appmarketjointsdk.bean.init.AppParams
import com.hihonor.appmarketjointsdk.callback.APICallback
import com.hihonor.appmarketjointsdk.sdk.AMJointSdk
import org.json.JSONObject

object HonorLoginUtil {
    /**
     * agree becomes the SDK's user privacy state; either listener fires later, so isSuccess
     * reflects the result only after init's callback runs.
     */
    fun init(agree: Boolean) {
        AMJointSdk.init(
            AppParams.Builder().appId("YOUR_HONOR_APP_ID").setUserPrivacyState(agree).build(),
            object : APICallback{
                override fun onFailure(errorCode: Int, message: String) {
                    isSuccess = false
                }

                override fun onSuccess(result: String) {
                    isSuccess = true
                }
            })
    }
    /**
     * Starts false and changes only in init's listeners, so reading it right after calling init
     * can still give false.
     */
    var isSuccess: Boolean = false
    const val TAG = "HonorLoginUtil"
    fun login(callback: Callback) {
        AMJointSdk.doLogin(object : APICallback {
            override fun onSuccess(result: String?) {
                // A null result reaches neither callback method, so the caller gets no answer in
                // that case.
                if (result != null) {
                    try {
                        val json = JSONObject(result)
                        // optString returns an empty string for a missing key, so a reply without
                        // these keys still reaches onSuccess, with empty fields. Only unparsable
                        // JSON goes to onFailure, with code 0 and the exception text.
                        val unionId = json.optString("unionId")
                        val unionToken = json.optString("unionToken")
                        val displayName = json.optString("displayName")
                        callback.onSuccess(unionId, unionToken, displayName)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        callback.onFailure(0, e.toString())
                    }
                }
            }

            override fun onFailure(code: Int, msg: String?) {
                // A null SDK message becomes an empty string to fit Callback's non-null parameter.
                callback.onFailure(code,msg ?: "")
            }
        })
    }

    /**
     * 登陆回调
     */
    interface Callback {
        fun onSuccess(unionId: String, unionToken: String, displayName: String)
        fun onFailure(resultCode: Int, resultMessage: String)
    }

    /**
     * 设置是否同意隐私条款
     */
    fun setUserPrivacyState(isAgree: Boolean) {
        // Lets consent change after init, which took its own privacy flag.
        AMJointSdk.setUserPrivacy(isAgree)
    }
}
