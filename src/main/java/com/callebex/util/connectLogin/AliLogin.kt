/*
 * Gets an Alipay authorization and binds it to the current user. bind saves the WebView, asks the
 * server for auth_info and passes it to auth. auth runs AuthTask.authV2 on a new thread and cuts
 * the auth_code out of the result. bind then sends that code to bindAlipay, and every outcome
 * shows a toast and reloads the saved WebView. openAuthScheme starts a separate OpenAuthTask flow.
 */
package com.callebex.util.connectLogin

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.webkit.WebView
import com.alibaba.fastjson.JSONObject
import com.alipay.sdk.app.AuthTask
import com.alipay.sdk.app.OpenAuthTask
import com.blankj.utilcode.util.ToastUtils
import com.callebex.gameaccelerater.CallebexApplication
import com.callebex.webserver.CallebexApi
import java.lang.ref.WeakReference

object AliLogin {
    /**
     * This is a weak reference, so the singleton does not keep the WebView alive. Each bind call
     * overwrites it, so callbacks reload the WebView from the most recent bind.
     */
    var payWebviewWeak: WeakReference<WebView>? = null
    const val SDK_AUTH_FLAG = 2
    const val TAG = "AliLogin"

    //调用授权接口
    @SuppressLint("NewApi")
    fun auth(
        serverGeneratedAuthInfo: String,
        activity: Activity,
        callback: Callback
    ) {
        // authV2 blocks, so it runs on a new thread. Both Callback methods are called on that
        // worker thread, not the main thread.
        val runnable = Runnable {
            val authTask = AuthTask(activity)
            val authResult = authTask.authV2(serverGeneratedAuthInfo, true)
            val resultCode = authResult["resultStatus"]
            // Only status "9000" counts as success. Any other status, including null, goes to
            // onFail with that status.
            when (resultCode) {
                "9000" -> {
                    val result = authResult["result"] ?: ""
                    val key = "auth_code="
                    val delimeter = "&"
                    // Example: for "success=true&auth_code=abc&user_id=1", tempAuthCode is
                    // "auth_code=abc&user_id=1", endIndex is 13, and substring(10, 13) gives
                    // "abc".
                    val startIndex = result.indexOf(key)
                    val tempAuthCode = if (startIndex >= 0) result.substring(startIndex) else ""
                    val endIndex = tempAuthCode.indexOf(delimeter)
                    // This fails when the key is absent, when the code is empty (endIndex equals
                    // 10), or when no "&" follows the code.
                    if (tempAuthCode.length > key.length && endIndex > key.length) {
                        val authCode = tempAuthCode.substring(key.length, endIndex)
                        callback.onSuccess(authCode)
                    } else {
                        callback.onFail("支付宝授权失败:${result}")
                    }

                }

                else -> {
                    callback.onFail("支付宝授权失败：$resultCode")
                }
            }
        }
        // 在子线程中调用
        Thread(runnable).start()
    }

    interface Callback {
        fun onSuccess(autch_code: String)
        fun onFail(fail: String)
    }


    /**
     * Writes one "key=>value" line per bundle entry. A null bundle gives the text "null".
     */
    private fun bundleToString(bundle: Bundle?): String {
        if (bundle == null) {
            return "null"
        }
        val sb = StringBuilder()
        for (key in bundle.keySet()) {
            sb.append(key).append("=>").append(bundle[key]).append("\n")
        }
        return sb.toString()
    }

    //阿里绑定流程
    fun bind(activity: Activity, webviewWeak: WeakReference<WebView>?) {
        // This is set before the server request, so later reloads use this WebView.
        payWebviewWeak = webviewWeak
        CallebexApi.getAlipayAuthInfo(object : CallebexApi.JsonCallback(true, true) {
            @SuppressLint("NewApi")
            override fun onGetData(data: JSONObject) {
                super.onGetData(data)
                // The !! throws if the server data has no auth_info field.
                val auth_info = data.getString("auth_info")
                auth(auth_info!!, activity, object : Callback {
                    override fun onSuccess(autch_code: String) {
                        // The form-encoded body carries the auth code, the provider and
                        // CallebexApplication.uid.
                        CallebexApi.bindAlipay(
                            "auth_code=${autch_code}&provider=alipay&uid=${CallebexApplication.uid}",
                            object :
                                CallebexApi.JsonCallback(true, true) {
                                override fun onError(ex: Throwable, isOnCallback: Boolean) {
                                    super.onError(ex, isOnCallback)
                                    ToastUtils.showLong("绑定支付宝失败")
                                    payWebviewWeak?.get()?.reload()

                                }

                                override fun onGetData(data: JSONObject) {
                                    super.onGetData(data)
                                    ToastUtils.showLong("绑定支付宝成功")
                                    payWebviewWeak?.get()?.reload()
                                }
                            })
                    }

                    override fun onFail(fail: String) {
                        ToastUtils.showShort(fail)
                        // onFail runs on auth's worker thread, so the reload is posted to the
                        // WebView's own thread.
                        payWebviewWeak?.get()?.let { webView -> webView.post { webView.reload() } }
                    }
                })
            }
        })
    }

    //拉起授权页面
    fun openAuthScheme(activity: Activity) {
        val bizParams: MutableMap<String, String> = HashMap()
        bizParams["url"] =
            "https://authweb.alipay.com/auth?auth_type=PURE_OAUTH_SDK&app_id=YOUR_ALIPAY_APP_ID&scope=auth_user&state=init"
        // The activity is held weakly, and the result callback returns early if it is gone.
        val reference = WeakReference(activity)
        OpenAuthTask(activity).execute(
            "__alipaysdkdemo__",
            OpenAuthTask.BizType.AccountAuth,
            bizParams,
            object : OpenAuthTask.Callback {
                override fun onResult(
                    resultCode: Int,
                    url: String?,
                    bundle: Bundle?
                ) {
                    val activity = reference.get() ?: return
                    bundleToString(bundle)
                }
            }, true)
    }
}
