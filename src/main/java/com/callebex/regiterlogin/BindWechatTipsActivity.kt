/*
 * Offers an optional WeChat binding step after login, with a skip path to MainActivity. start
 * passes the phone number and country code as extras. initData reads them, then checks whether the
 * user already skipped today and, if so, forwards at once. The bind button checks that WeChat is
 * installed and fetches platform info through UMShareAPI. It then posts the returned token and
 * identity, with the stored uid, phone and country code, to bindWechat. A response code of 0 logs
 * the event and reuses onSkipClicked to record the date and open MainActivity.
 */
package com.callebex.regiterlogin

import android.content.Intent
import android.os.Bundle
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.callebex.base.BaseVBActivity
import com.callebex.gameaccelerater.CallebexApplication
import com.callebex.gameaccelerater.R
import com.callebex.gameaccelerater.databinding.ActivityBindWechatTipsBinding
import com.callebex.ui.MainActivity
import com.callebex.util.StringCipher
import com.callebex.util.huoshan.AppLogUtil
import com.callebex.webserver.CallebexApi
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import net.liu6.util662.SmartTextView.SpanStyle
import net.liu6.util662.SmartTextView.SpanTextBuilder

/**
 * 登陆时提示绑定微信，不绑定也可进入APP主页面。该页选填
 * */
class BindWechatTipsActivity : BaseVBActivity<ActivityBindWechatTipsBinding>() {

    companion object {
        const val EXTRA_PHONE_NUMBER = "extra_phone_number"
        const val EXTRA_COUNTRY_CODE = "extra_country_code"

        /**
         * Launches through ActivityUtils, so the caller needs no Context; both extras are read
         * back as strings in initData.
         */
        fun start(phoneNumber: String, countryCode: String) {
            ActivityUtils.startActivity(Bundle().apply {
                putString(EXTRA_PHONE_NUMBER, phoneNumber)
                putString(EXTRA_COUNTRY_CODE, countryCode)
            }, BindWechatTipsActivity::class.java)
        }
    }

    private var todaySkip = false

    private var phoneNumber = ""
    private var countryCode = ""

    /**
     * Saving the current time makes initData bypass this screen for the rest of the same day,
     * whether the user skipped or bound successfully. finish keeps back from returning here.
     */
    fun onSkipClicked() {
        SPUtils.getInstance().put(
            "lastSkipDate", System.currentTimeMillis()
        )
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    private fun requestWechat() {
        // 微信
        val wxapi: IWXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)
        if (!wxapi.isWXAppInstalled) {
            ToastUtils.showShort("请先安装微信应用")
            return
        }
        UMShareAPI.get(this).getPlatformInfo(mActivity, SHARE_MEDIA.WEIXIN, authListener_wx)
    }

    /**
     * Only onComplete acts; the cancel, error and start callbacks leave the screen unchanged and
     * show no message.
     */
    private val authListener_wx: UMAuthListener = object : UMAuthListener {
        override fun onCancel(platform: SHARE_MEDIA, action: Int) {}
        override fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String, String>) {
            val uid = data["uid"]
            // The request carries the WeChat access_token and uid from the auth result, along with
            // this app's uid, phone number and country code.
            CallebexApi.bindWechat(
                "access_token=" + data["access_token"] + "&identity=" + uid + "&provider=wechat&uid=" + CallebexApplication.uid + "&phone=" + phoneNumber + "&country_code=" + countryCode+"&code=10001"
                , object : CallebexApi.DefaultCallback() {
                override fun onError(ex: Throwable, isOnCallback: Boolean) {
                    super.onError(ex, isOnCallback)
                    ToastUtils.showShort("绑定失败请重试")
                    AppLogUtil.onEventBindWechat(false, false, "network")
                }

                override fun onSuccess(result: String) {
                    super.onSuccess(result)
                    // Responses are decoded with StringCipher before fastjson parses them, and
                    // only code 0 counts as success.
                    val obj = JSON.parseObject(StringCipher.decode(result))

                    val code = obj.getInteger("code")
                    if (code != null && code == 0) {
                        AppLogUtil.onEventBindWechat(false, true, "")
                        onSkipClicked()
                    } else {
                        ToastUtils.showShort(obj.getString("msg"))
                        // Logged failure reasons are network for transport errors, and otherwise
                        // code plus the server value, for example code1, or codenull when no code
                        // is present.
                        AppLogUtil.onEventBindWechat(false, false, "code$code")
                    }
                }

            }
            )
        }

        override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {}
        override fun onStart(platform: SHARE_MEDIA) {}
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        phoneNumber = intent.getStringExtra(EXTRA_PHONE_NUMBER) ?: ""
        countryCode = intent.getStringExtra(EXTRA_COUNTRY_CODE) ?: ""
        // Dividing epoch milliseconds by 86,400,000 gives a UTC day number. A skip at 90,000,000
        // ms and a check at 100,000,000 ms both give day 1, so the screen is bypassed. The default
        // 0 maps to day 0 and does not match the current day.
        if (SPUtils.getInstance().getLong(
                "lastSkipDate",
                0
            ) / (24 * 60 * 60 * 1000) == System.currentTimeMillis() / (24 * 60 * 60 * 1000)
        ) {
            onSkipClicked()
            // Returning stops the rest of initData once the screen has already been finished.
            return
        }
    }

    override fun initListener() {
        super.initListener()
        binding.tvBindWechat.setOnClickListener { requestWechat() }
        binding.tvJump.setOnClickListener { onSkipClicked() }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Colors the recommendation hint red, using the string resource as its text.
        SpanTextBuilder(
            binding.tvBindWechatHint,
            StringUtils.getString(R.string.recommanded_bind_wechat)
        ).addSpan(SpanStyle().color(ColorUtils.getColor(R.color.red)))
            .build()
    }
}
