/*
 * Binds a WeChat account to the current user. bindWechat stores the WebView and checks that WeChat
 * is installed. It then asks UMShareAPI for WeChat platform info, which reaches authListener_wx.
 * On completion the listener sends the access token and the uid to the server bind API. It decodes
 * the reply with StringCipher, reads its code, logs the event, shows a toast and reloads the
 * stored WebView.
 */
package com.callebex.util.connectLogin

import android.app.Activity
import android.webkit.WebView
import android.widget.Toast
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.ToastUtils
import com.callebex.gameaccelerater.CallebexApplication
import com.callebex.util.StringCipher
import com.callebex.util.huoshan.AppLogUtil
import com.callebex.webserver.CallebexApi
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import java.lang.ref.WeakReference

object WechatBindUtil {
    /**
     * This weak reference is replaced on every bindWechat call, even when the call then stops
     * because WeChat is missing.
     */
    var payWebview: WeakReference<WebView>? = null
    /**
     * Only onComplete acts: onStart, onError and onCancel are empty, so a failed or cancelled
     * authorization shows nothing and reloads nothing.
     */
    var authListener_wx: UMAuthListener = object : UMAuthListener {
        /**
         * @desc 授权开始的回调
         * @param platform 平台名称
         */
        override fun onStart(platform: SHARE_MEDIA) {}

        /**
         * @desc 授权成功的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         * @param data 用户资料返回
         */
        override fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String, String>) {
            // The platform's "uid" entry is sent to the server as the identity parameter.
            var openid = data["uid"]

            // A missing access_token or uid is written into the string as the text "null".
            CallebexApi.bindWechat(
                "access_token=${data["access_token"]}&identity=${openid}&provider=wechat&uid=${CallebexApplication.uid}",
                object : CallebexApi.DefaultCallback() {
                    override fun onError(ex: Throwable, isOnCallback: Boolean) {
                        super.onError(ex, isOnCallback)
                        payWebview?.get()?.reload()
                    }

                    override fun onSuccess(result: String) {
                        super.onSuccess(result)
                        // The reply is decoded with StringCipher before parsing. If it has no
                        // "code", getInteger returns null, and the else branch logs "codenull".
                        val json = JSON.parseObject(StringCipher.decode(result))
                        when (val code = json.getInteger("code")) {
                            0 -> {
                                AppLogUtil.onEventBindWechat(true, true, "")
                                ToastUtils.showLong("绑定微信成功")
                                payWebview?.get()?.reload()
                            }

                            else -> {
                                // The second argument marks failure, and the third carries the
                                // server code.
                                AppLogUtil.onEventBindWechat(
                                    true,
                                    false,
                                    "code" + code
                                )
                                // Shows the server's msg text to the user before the reload.
                                ToastUtils.showShort(json.getString("msg"))
                                payWebview?.get()?.reload()
                            }
                        }
                    }
                })

        }

        /**
         * @desc 授权失败的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         * @param t 错误原因
         */
        override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {}

        /**
         * @desc 授权取消的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         */
        override fun onCancel(platform: SHARE_MEDIA, action: Int) {}
    }

    fun bindWechat(activity: Activity, webviewWeak: WeakReference<WebView>?) {

        payWebview = webviewWeak
        // The third argument turns on WeChat's signature check for this API instance.
        val wxapi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true)
        if (!wxapi.isWXAppInstalled()) {
            Toast.makeText(activity, "请先安装微信应用", Toast.LENGTH_SHORT).show()
            return
        }

        // The result arrives later through authListener_wx, which reads payWebview as set above.
        UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, authListener_wx);

    }
}
