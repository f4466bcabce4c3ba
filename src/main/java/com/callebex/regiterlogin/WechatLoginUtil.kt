/*
 * Runs WeChat sign-in from start to finish. onLoginWechatClicked keeps weak references to the
 * caller, checks that WeChat is installed, creates a loading dialog and asks UMShareAPI for WeChat
 * platform info, with authListener_wx as the listener. On success the listener records the uid and
 * token and sends a login request through CallebexApi.loginConnect with callback. callback decodes
 * and parses the reply, copies the account fields into CallebexApplication and preferences, and
 * then opens MainActivity or BindPhoneActivity. All state lives in the companion object, so
 * onLoginWechatClicked must run first for the dialog, context and activity to exist, and each
 * successful navigation ends with clean().
 */
package com.callebex.regiterlogin

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.callebex.gameaccelerater.CallebexApplication
import com.callebex.ui.MainActivity
import com.callebex.util.Analytics
import com.callebex.util.LoadingDialog
import com.callebex.util.MySpUtils
import com.callebex.util.StringCipher
import com.callebex.util.SystemUtils
import com.callebex.webserver.CallebexApi
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

import java.lang.ref.WeakReference

class WechatLoginUtil {
    companion object {
        var mProvider = "";
        /**
         * Weak references keep this process-lifetime object from holding a finished activity or
         * its context alive. Each getter returns null once the referent is collected.
         */
        private var contextRef: WeakReference<Context>? = null
        var mContext: Context?
            get() = contextRef?.get();
            set(value) { contextRef = if (value != null) WeakReference<Context>(value) else null }

        private var activityRef: WeakReference<Activity>? = null
        var mActivity: Activity?
            get() = activityRef?.get();
            set(value) { activityRef = if (value != null) WeakReference<Activity>(value) else null }

        /**
         * Only the context, activity and dialog are dropped here. The m_ tokens and mProvider keep
         * their values.
         */
        fun clean() {
            mContext = null;
            mActivity = null;
            mLoadingDialog = null;
        }

        var m_access_token:String? = null;
        var m_identity:String? = null;
        var m_provider:String? = null;
        var authListener_wx = object : UMAuthListener {
            override fun onStart(platform: SHARE_MEDIA) {
            }

            override fun onComplete(
                platform: SHARE_MEDIA,
                action: Int,
                data: Map<String, String>
            ) {
                // The values are stored in fields because callback later writes them to
                // preferences after the server answers.
                m_identity = data.get("uid");
                m_access_token = data.get("access_token")
                m_provider = "wechat"

                // The dialog is dismissed first in both onSuccess and onError of callback, so
                // either outcome closes it.
                mLoadingDialog?.show()
                mProvider = "wechat"

                // Builds the query string with the provider fixed to wechat and the mac field
                // filled with the Android id from SystemUtils.
                val param = "access_token=" + m_access_token + "&identity=" + m_identity + "&provider=" + "wechat" + "&mac=" + SystemUtils.getOrCreateAndroidId() + "&client_version=" + SystemUtils.getVersionName(Utils.getApp());
                CallebexApi.loginConnect(param, callback);
            }

            override fun onCancel(platform: SHARE_MEDIA, action: Int) {
            }

            override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {
                ToastUtils.showLong("失败：" + t.message)
            }
        }

        var mLoadingDialog: LoadingDialog? = null;

        var callback = object : CallebexApi.DefaultCallback() {
            override fun onSuccess(result: String) {

                mLoadingDialog?.dismiss()

                // The raw reply goes through StringCipher.decode before parsing. A missing or
                // non-zero code, for example 3, shows the server's msg and returns without storing
                // anything.
                val json = JSON.parseObject(StringCipher.decode(result))
                val code = json.getInteger("code")
                if (code == null || code != 0) {
                    val msg = json.getString("msg")
                    ToastUtils.showShort(msg)
                    return;
                }

                val resultObj = json.getJSONObject("result");
                val userName = resultObj.getString("username")
                val uid = resultObj.getString("uid")
                CallebexApplication.uid = uid
                // Only is_new equal to 1 counts as a sign-up, which is reported both to Analytics
                // and to the server. A missing or different value logs a plain login.
                val newUser = resultObj.getInteger("is_new")
                if (newUser == null || newUser != 1) {
                    Analytics.logEvent("login")
                } else {
                    Analytics.logEvent("sign_up")
                    CallebexApi.reportStatisticsEvent("sign_up", "");
                }

                val email = resultObj.getString("email")
                val phone = resultObj.getString("phone")
                val expireDate = resultObj.getString("expire_date")
                val productId = resultObj.getString("product_id")
                val productName = resultObj.getString("product_name")
                val arboard = resultObj.getString("arboard")

                // Only the exact string "1" enables debug mode. Null or any other value disables
                // it.
                if (arboard != null && arboard == "1") {
                    CallebexApplication.isDebugMode = true;
                } else {
                    CallebexApplication.isDebugMode = false;
                }

                CallebexApplication.noticeConfig = resultObj.getJSONObject("notice");
                CallebexApplication.popPositions = resultObj.getJSONArray("pop_position");
                CallebexApplication.popActConfig = resultObj.getJSONObject("pop_act");
                CallebexApplication.token = resultObj.getString("token")
                CallebexApplication.uid = uid
                CallebexApplication.prefsEditor.putString("uid", CallebexApplication.uid)
                CallebexApplication.prefsEditor.apply()
                CallebexApplication.email = email
                CallebexApplication.phone = phone
                CallebexApplication.expireDate = expireDate
                CallebexApplication.cachedRegionCode = productId
                CallebexApplication.cachedRegion = productName
                CallebexApplication.userName = userName
                // If the context has been collected, the four values are not written to
                // callebex_accelarater. The token still reaches MySpUtils below.
                val context = mContext
                if (context != null) {
                    val sp = context.getSharedPreferences("callebex_accelarater", Context.MODE_PRIVATE)
                    val editor = sp.edit()
                    editor.putString("token",  CallebexApplication.token)
                    editor.putString("access_token",  m_access_token)
                    editor.putString("identity",  m_identity)
                    editor.putString("provider",  m_provider)
                    editor.apply()
                }


                MySpUtils.Login.lastLoginToken = CallebexApplication.token


                // An isBind of 1 leads to phone binding. Any other value, including a missing one,
                // goes to the main page.
                val isBind = resultObj.getInteger("isBind")
                if (isBind == null || isBind != 1) {
                    gotoMainPage()
                } else {
                    val isSkip = resultObj.getInteger("isSkip");
                    // Falls back to the application context when mContext is gone, so the binding
                    // screen can still be started.
                    val intent = Intent(mContext ?: Utils.getApp(), BindPhoneActivity::class.java)
                    // isSkip is forwarded only when the reply contains it.
                    if (isSkip != null) {
                        intent.putExtra("isSkip", isSkip)
                    }
                    intent.putExtra("provider", mProvider)
                    ActivityUtils.startActivity(intent)

                    // The login screen is finished only after the next screen is started, and then
                    // the shared references are released.
                    mActivity?.finish();
                    clean()
                }
            }

            // The dialog is closed before the inherited error handling runs.
            override fun onError(ex: Throwable, isOnCallback: Boolean) {
                mLoadingDialog?.dismiss()
                super.onError(ex, isOnCallback)
            }
        }

        /**
         * Nothing happens while the context is gone, and state is not cleared then. If only the
         * activity is gone, no screen starts, but clean still runs.
         */
        fun gotoMainPage() {
            val context = mContext
            if (context != null) {
                val intent = Intent(context, MainActivity::class.java)
                mActivity?.startActivity(intent)
                mActivity?.finish();
                clean()
            }
        }

        /**
         * Must be called before any listener callback, because it sets the references used later.
         * When WeChat is missing, the method returns after the toast, and the references stay set.
         */
        fun onLoginWechatClicked(context: Context, activity: Activity) {
            mContext = context;
            mActivity = activity;

            val wxapi = WXAPIFactory.createWXAPI(context,  "YOUR_WECHAT_APP_ID", true)
            if (!wxapi.isWXAppInstalled) {
                ToastUtils.showShort("请先安装微信应用")
                return
            }

            // Each click creates a new dialog that replaces any earlier one.
            mLoadingDialog = LoadingDialog(context)

            // The result arrives asynchronously in authListener_wx; cancelling does nothing, and
            // an error shows a toast.
            UMShareAPI.get(context).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, authListener_wx)

        }
    }
}
