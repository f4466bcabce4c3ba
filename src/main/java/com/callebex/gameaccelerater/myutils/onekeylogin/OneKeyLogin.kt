/*
 * Drives a one-tap phone-number login through PhoneNumberAuthHelper. initOneKeyLogin must run
 * first: it creates the shared token listener, the helper, the auth page style from setUiConfig
 * and an extra button from initDynamicView. getLoginToken and login then request a token through
 * the helper, and each result comes back to that one listener. The listener maps the response code
 * to TokenCallback.onSuccess, onError, a fresh login() or no callback at all. All state sits in
 * this singleton's fields, so a later initOneKeyLogin call replaces the listener and callback for
 * everyone.
 */
package com.callebex.gameaccelerater.myutils.onekeylogin

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.Utils
import com.callebex.gameaccelerater.CallebexApplication
import com.callebex.gameaccelerater.R
import com.callebex.regiterlogin.WechatLoginUtil
import com.callebex.util.DensityUtil2
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig
import com.mobile.auth.gatewayauth.AuthUIConfig
import com.mobile.auth.gatewayauth.CustomInterface
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.TokenResultListener
import com.mobile.auth.gatewayauth.model.TokenRet

object OneKeyLogin {
    var TAG = "one_key_login"

    /**
     * Set back to "one_key" on each successful token, so it reads "one_key" after a one-tap
     * success even if other code changed it.
     */
    var loginType = "one_key"


    /**
     * Assigned in initOneKeyLogin and reassigned in login; touching it before initOneKeyLogin
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mPhoneNumberAuthHelper: PhoneNumberAuthHelper

    lateinit var mTokenResultListener: TokenResultListener

    /**
     * Builds the TextView that initOneKeyLogin registers as a custom view on the auth page. It is
     * centred horizontally, pushed down by a 450 dp top margin converted to pixels, and uses the
     * login_one_ic_wechat drawable as its background.
     */
    private fun initDynamicView(): View {
        val dynamicButton = TextView(Utils.getApp())
        val mLayoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        mLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)

        val margin = DensityUtil2.dip2px(Utils.getApp(), 450f)
        mLayoutParams.setMargins(0, margin, 0, 0)
        dynamicButton.background = Utils.getApp().getDrawable(R.drawable.login_one_ic_wechat)
        dynamicButton.setTextColor(-0x666667)
        dynamicButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13F)
        dynamicButton.layoutParams = mLayoutParams
        return dynamicButton
    }

    /**
     * Needs mPhoneNumberAuthHelper set by initOneKeyLogin; the result arrives asynchronously in
     * mTokenResultListener, not as a return value.
     */
    fun getLoginToken(context:Context, timeout:Int) {
        mPhoneNumberAuthHelper.getLoginToken(context, timeout)
    }
    //一键登录回调
    fun initOneKeyLogin(context: Context, tokenCallback: TokenCallback) {
        mTokenResultListener = object : TokenResultListener {
            override fun onTokenSuccess(s: String) {
                // Any code not checked below, or a parse exception, ends in tokenCallback.onError.
                try {
                    val tokenRet = TokenRet.fromJson(s)

                    // Code "600001" returns without calling tokenCallback, so the caller hears
                    // nothing for this response.
                    if ("600001" == tokenRet.code) {
                        return
                    }
                    if ("600000" == tokenRet.code) {
                        // Clears the application-wide hasBooted flag before handing the token to
                        // the caller.
                        CallebexApplication.hasBooted = false
                        loginType = "one_key"
                        tokenCallback.onSuccess(tokenRet.token)
                        return
                    }
                    if ("600024" == tokenRet.code) {
                        // Code "600024" starts a new request through login(), falling back to the
                        // application context when there is no top activity. The answer comes back
                        // into this same listener.
                        login(ActivityUtils.getTopActivity() ?: Utils.getApp())
                        return
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                tokenCallback.onError()
            }

            override fun onTokenFailed(s: String) {
                try {
                    val tokenRet = TokenRet.fromJson(s)
                    // Both branches leave hasBooted false; only an exception while parsing skips
                    // the reset.
                    if (tokenRet?.code == "700000") {
                        if (CallebexApplication.hasBooted) {
                            CallebexApplication.hasBooted = false
                        }
                    } else {
                        CallebexApplication.hasBooted = false
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Detaches the listener from the helper before reporting the failure to the
                // caller.
                mPhoneNumberAuthHelper.setAuthListener(null)
                tokenCallback.onError()
            }
        }
        // 传入初始化的二参 mTokenResultListener 并创建实例
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(Utils.getApp(), mTokenResultListener)
        // 关闭日志
        mPhoneNumberAuthHelper.reporter.setLoggerEnable(false)

        mPhoneNumberAuthHelper.setAuthSDKInfo("YOUR_AUTH_SDK_INFO")
        //检测当前终端是否支持一键登录
        mPhoneNumberAuthHelper.checkEnvAvailable(2)

        // The page style must be applied before any token request so that the auth page uses it.
        val mAuthUIConfig: AuthUIConfig = setUiConfig()
        mPhoneNumberAuthHelper.setAuthUIConfig(mAuthUIConfig)

        //增加微信登录按钮
        mPhoneNumberAuthHelper.addAuthRegistViewConfig("switch_acc_tv", AuthRegisterViewConfig.Builder()
            .setView(initDynamicView())
            .setRootViewId(0)
            .setCustomInterface(object : CustomInterface {
                override fun onClick(context: Context?) {
                    // Fetches the top activity at click time and passes it as both arguments.
                    WechatLoginUtil.onLoginWechatClicked(
                        ActivityUtils.getTopActivity(),
                        ActivityUtils.getTopActivity()
                    )
                }
            }).build())
    }

    /**
     * Re-obtains the helper for the given context with the listener created by initOneKeyLogin,
     * then requests a token with an 8000 timeout. Calling it before initOneKeyLogin throws
     * UninitializedPropertyAccessException on mTokenResultListener.
     */
    fun login(context: Context) {
        val tokenResultListener: TokenResultListener = mTokenResultListener
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(context, tokenResultListener)
        getLoginToken(context,8000)
    }

    /**
     * Colours and drawables come from the application's resources; the logo is 51 by 51, and the
     * login button is 44 high with 14 dp text. The switch-account entry stays visible with its own
     * text and colour.
     */
    fun setUiConfig(): AuthUIConfig {

        return AuthUIConfig.Builder()
            .setLightColor(true)
            /******************************  状态栏配置 */
            .setStatusBarColor(Utils.getApp().resources.getColor(R.color.login_bg_top)) //配置状态栏颜色
            .setNavColor(Utils.getApp().resources.getColor(R.color.login_bg_top)) //配置导航栏颜色

            //授权页logo配置
            .setLogoImgDrawable(Utils.getApp().getDrawable(R.drawable.login_one_logo))
            .setLogoHeight(51)
            .setLogoWidth(51)

            //授权页按钮配置
            .setLogBtnBackgroundDrawable(Utils.getApp().getDrawable(R.drawable.login_one_bg_login))
            .setLogBtnHeight(44)
            .setLogBtnText("手机号码一键登录")
            .setLogBtnTextSizeDp(14)
            .setSwitchAccHidden(false)
            .setSwitchAccText("手机号验证码登录")
            .setSwitchAccTextSizeDp(14)
            .setSwitchAccTextColor(Utils.getApp().resources.getColor(R.color.login_one_other_text))
            .create()
    }
}
