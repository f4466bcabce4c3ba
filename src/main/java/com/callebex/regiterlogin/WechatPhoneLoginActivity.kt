/*
 * Runs the login screen, which offers WeChat, QQ, Honor, Alipay, phone or account, guest and
 * last-token login, and blocks every entry until the privacy box is ticked. Each flow gets
 * credentials from an SDK or the server, sets mProvider, and then sends one request through the
 * shared callback. That callback decodes the reply, fills the CallebexApplication globals, saves
 * the token and credentials, and opens MainActivity. The flows share the state in mProvider,
 * m_access_token, m_identity and mLoadingDialog. Guest and token login first fetch the server
 * time, because their login requests need a timestamp.
 */
package com.callebex.regiterlogin

import tracking.ClickTracker
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.BarUtils
import com.callebex.base.BaseVBActivity
import com.callebex.gameaccelerater.BrowserActivity
import com.callebex.gameaccelerater.CallebexApplication
import com.callebex.gameaccelerater.R
import com.callebex.gameaccelerater.databinding.ActivityWechatPhoneLoginBinding
import com.callebex.gameaccelerater.myutils.channel.MyChannelUtil
import com.callebex.gameaccelerater.myutils.honor.HonorLoginUtil
import com.callebex.ui.MainActivity
import com.callebex.util.MySpUtils
import com.callebex.util.setCustomDensity
import com.callebex.util.PrefsUtil
import com.callebex.util.Analytics
import com.callebex.util.SystemUtils
import com.callebex.util.huoshan.AppLogUtil
import com.callebex.util.StringCipher
import com.callebex.util.LoadingDialog
import com.callebex.util.connectLogin.AliLogin
import com.callebex.webserver.CallebexApi
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import net.liu6.util662.SmartTextView

class WechatPhoneLoginActivity : BaseVBActivity<ActivityWechatPhoneLoginBinding>() {

    /**
     * Third-party user id taken from the social SDK's "uid" entry; the shared callback saves it as
     * "identity" on success.
     */
    var m_identity: String? = null
    /**
     * Third-party access token from the social SDK result; the shared callback saves it under
     * "access_token" on success.
     */
    var m_access_token: String? = null
    /**
     * Created in initData. Guest, Honor and token login replace it with a new instance before
     * showing it, while the WeChat and QQ listeners show whichever instance is current.
     */
    var mLoadingDialog: LoadingDialog? = null
    /**
     * Provider label passed to AppLogUtil and saved under "provider"; this screen sets "wechat",
     * "qq", "alipay", "honor", "tourist" or "LastTokenLogin".
     */
    var mProvider: String = ""
    /**
     * Receives the WeChat authorization started in onLoginWechatClicked; results only arrive
     * because onActivityResult forwards every request code other than 1234 to UMShareAPI.
     */
    var authListener_wx: UMAuthListener = object : UMAuthListener {
        override fun onStart(platform: SHARE_MEDIA) {}

        // Builds a form-style body by plain concatenation, for example token abc and uid 42 give
        // "access_token=abc&identity=42&provider=wechat&mac=<android id>&client_version=<version
        // name>".
        override fun onComplete(platform: SHARE_MEDIA, i: Int, data: Map<String, String?>) {
            m_identity = data["uid"]
            m_access_token = data["access_token"]
            mLoadingDialog?.show()
            mProvider = "wechat"
            CallebexApi.loginConnect(
                "access_token=" + m_access_token + "&identity=" + m_identity + "&provider=" + "wechat" + "&mac=" + SystemUtils.getOrCreateAndroidId() + "&client_version=" + SystemUtils.getVersionName(
                    this@WechatPhoneLoginActivity
                ), callback
            )
        }

        // The loading dialog is only shown in onComplete, so this path has nothing to dismiss.
        override fun onError(platform: SHARE_MEDIA, i: Int, throwable: Throwable) {
            ToastUtils.showLong("失败：" + throwable.message)
        }

        // A cancelled authorization leaves the screen unchanged.
        override fun onCancel(platform: SHARE_MEDIA, i: Int) {}
    }

    /**
     * Shown whenever a login entry is tapped with the privacy box unticked. Agreeing saves true
     * and ticks the box, which also fires the box's change listener and saves the value again.
     * Refusing saves false and closes the screen.
     */
    private fun showAgreementDialog() {
        LoginAgreementDialog(this, object : LoginAgreementDialog.OnLoginAgreementLisenter {

            override fun onAgreeClick() {
                PrefsUtil.putValue(this@WechatPhoneLoginActivity, "login_is_agree_agreement", true)
                binding.cbPrivacy.isChecked = true
            }

            override fun onUnagreeClick() {
                PrefsUtil.putValue(this@WechatPhoneLoginActivity, "login_is_agree_agreement", false)
                finish()
            }
        }).show()
    }

    /**
     * Same flow as the WeChat listener but labelled "qq"; it is started from the tvQQ button.
     */
    var authListener_qq: UMAuthListener = object : UMAuthListener {
        override fun onStart(platform: SHARE_MEDIA) {
            TAG
        }

        override fun onComplete(platform: SHARE_MEDIA, i: Int, data: Map<String, String?>) {
            m_identity = data["uid"]
            m_access_token = data["access_token"]
            mLoadingDialog?.show()
            mProvider = "qq"
            CallebexApi.loginConnect(
                "access_token=" + m_access_token + "&identity=" + m_identity + "&provider=" + "qq" + "&mac=" + SystemUtils.getOrCreateAndroidId() + "&client_version=" + SystemUtils.getVersionName(
                    this@WechatPhoneLoginActivity
                ), callback
            )
        }

        override fun onError(platform: SHARE_MEDIA, i: Int, throwable: Throwable) {
            ToastUtils.showLong("失败：" + throwable.message)
        }

        override fun onCancel(platform: SHARE_MEDIA, i: Int) {
            TAG
        }
    }
    /**
     * Shared by every provider. On success it stores mProvider, m_access_token and m_identity, so
     * each flow sets mProvider before its request. Only the WeChat and QQ listeners set the two
     * credential fields; a failed login clears them.
     */
    var callback: CallebexApi.DefaultCallback = object : CallebexApi.DefaultCallback() {

        // Dismisses the dialog before handing the error to the base class handling.
        override fun onError(ex: Throwable, isOnCallback: Boolean) {
            mLoadingDialog?.dismiss()
            m_access_token = null
            m_identity = null
            super.onError(ex, isOnCallback)
        }

        override fun onSuccess(result: String) {
            mLoadingDialog?.dismiss()
            // The response is passed through StringCipher.decode before parsing. Only a code of
            // exactly 0 counts as success, so a missing code takes the failure branch.
            val jsonObject: JSONObject = JSON.parseObject(StringCipher.decode(result))
            val code: Int? = jsonObject.getInteger("code")
            if (code != null && code == 0) {
                val resultObj: JSONObject = jsonObject.getJSONObject("result")
                // On the Honor channel the result object is also passed to MainActivity before any
                // field is read here.
                if (MyChannelUtil.isHonorChannel()) {
                    MainActivity.getExpiredAndBoundData(resultObj)
                }
                // save to local setting

                val username = resultObj.getString("username")
                CallebexApplication.uid = resultObj.getString("uid")
                CallebexApplication.obscureUid = resultObj.getString("obscure_uid")

                // fastjson's getIntValue gives 0 for a missing key, so a missing is_first counts
                // as not first and a missing registration timestamp is sent as 0.
                val isFirst = resultObj.getIntValue("is_first") == 1
                val timestamp = resultObj.getIntValue("registered_at_timestamp")
                AppLogUtil.setProfileUser(true, timestamp)
                AppLogUtil.onEventLogin(mProvider, isFirst, CallebexApplication.obscureUid, username)
                // is_new, not is_first, decides the analytics event: 1 logs "sign_up" and reports
                // it to the server, while any other value, including a missing one, logs "login".
                if (resultObj.getInteger("is_new") != null && resultObj.getInteger("is_new") == 1) {
                    Analytics.logEvent("sign_up")
                    CallebexApi.reportStatisticsEvent("sign_up", "")
                }else{
                    Analytics.logEvent("login")
                }

                CallebexApplication.email = resultObj.getString("email")
                CallebexApplication.phone = resultObj.getString("phone")
                CallebexApplication.expireDate = resultObj.getString("expire_date")
                CallebexApplication.cachedRegionCode = resultObj.getString("product_id")
                CallebexApplication.cachedRegion = resultObj.getString("product_name")
                // Only the string "1" turns debug mode on; any other value or a missing key turns
                // it off.
                val arboard = resultObj.getString("arboard")
                if (arboard != null && arboard == "1") {
                    CallebexApplication.isDebugMode = true
                } else {
                    CallebexApplication.isDebugMode = false
                }
                // These getters return null when the key is absent, so the globals can hold null
                // after login.
                CallebexApplication.noticeConfig = resultObj.getJSONObject("notice")
                CallebexApplication.popPositions = resultObj.getJSONArray("pop_position")
                CallebexApplication.popActConfig = resultObj.getJSONObject("pop_act")
                CallebexApplication.token = resultObj.getString("token")

                CallebexApplication.uid = CallebexApplication.uid

                // uid and obscure_uid go to the application-wide editor. Token and third-party
                // credentials go to the "callebex_accelarater" file below. Both use apply, so the
                // writes finish asynchronously.
                CallebexApplication.prefsEditor.putString("uid", CallebexApplication.uid)
                CallebexApplication.prefsEditor.putString("obscure_uid", CallebexApplication.obscureUid)
                CallebexApplication.prefsEditor.apply()

                CallebexApplication.userName = username
                // Mode 0 is Context.MODE_PRIVATE.
                val editor = getSharedPreferences("callebex_accelarater", 0).edit()
                editor.putString("token", CallebexApplication.token)
                editor.putString("access_token", m_access_token)
                editor.putString("identity", m_identity)
                editor.putString("provider", mProvider)
                editor.apply()
                // Saving the token here is what makes the last-login row visible on a later visit
                // and gives onTokenLogin a token to send.
                MySpUtils.Login.lastLoginToken = CallebexApplication.token
                // gotoMainPage also finishes this screen, so back does not return to login.
                gotoMainPage()
            } else {
                // On a non-zero code the credentials are cleared and the server's msg is shown.
                m_access_token = null
                m_identity = null
                val msg: String? = jsonObject.getString("msg")
                Toast.makeText(this@WechatPhoneLoginActivity, msg, Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun gotoMainPage() {
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        finish()
    }


    /**
     * Runs three chained requests: register a guest, fetch the server time, then log in by device
     * with that timestamp. Each step dismisses the dialog on its own failure; on the last step the
     * shared callback does it.
     */
    fun guestLogin() {
        mLoadingDialog = LoadingDialog(this)
        mLoadingDialog?.show()
        CallebexApi.registerGuest(object : CallebexApi.DefaultCallback() {
            override fun onSuccess(result: String) {
                // The base handling runs before this screen reads the result.
                super.onSuccess(result)
                val json = JSON.parseObject(StringCipher.decode(result))
                val code = json.getInteger("code")
                if (code != null && code == 0) {
                    CallebexApi.getCurrentTimestamp(object : CallebexApi.DefaultCallback() {
                        override fun onError(ex: Throwable, isOnCallback: Boolean) {
                            mLoadingDialog?.dismiss()
                            ToastUtils.showShort("网络异常，请稍后重试")
                        }

                        override fun onSuccess(result: String) {
                            val timeJson = JSON.parseObject(StringCipher.decode(result))
                            // The timestamp is read from the "timestamp" field of the result
                            // object, and only when the time request's code is 0.
                            val timestampObj = timeJson.get("result") as JSONObject?
                            val code = timeJson.getInteger("code")
                            if (code != null && code == 0) {
                                val timestamp = timestampObj!!.getLongValue("timestamp")
                                // Set just before loginWithMac so the shared callback labels this
                                // session "tourist".
                                mProvider = "tourist"
                                CallebexApi.loginWithMac(timestamp, callback)
                            } else {
                                mLoadingDialog?.dismiss()
                                ToastUtils.showShort("code:" + code + " " + timeJson.getString("msg"))
                            }
                        }
                    })
                } else {
                    mLoadingDialog?.dismiss()
                    val msg = json.getString("msg")
                    // Falls back to a generic failure message when the server's msg is null or
                    // blank.
                    ToastUtils.showShort(if (!msg.isNullOrBlank()) msg else "游客登录失败，请稍后重试")
                }
            }

            override fun onError(ex: Throwable, isOnCallback: Boolean) {
                mLoadingDialog?.dismiss()
                ToastUtils.showShort("网络异常，请稍后重试")
            }
        })
    }

    /**
     * The dialog is created here so the WeChat and QQ listeners have an instance to show; the
     * Honor row is shown only on the Honor channel.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        mLoadingDialog = LoadingDialog(this)
        binding.rlHonorLogin.visibility = if (MyChannelUtil.isHonorChannel()) View.VISIBLE else View.GONE
    }

    /**
     * Every login entry repeats one guard: with the privacy box unticked, the tap opens the
     * agreement dialog and is dropped.
     */
    override fun initListener() {
        super.initListener()
        binding.run {

            rlWechatLogin.setOnClickListener {
                ClickTracker.onViewClick(it)
                if (!binding.cbPrivacy.isChecked) {
                    showAgreementDialog()
                    return@setOnClickListener
                }
                onLoginWechatClicked();
            }

            rlHonorLogin.setOnClickListener {
                ClickTracker.onViewClick(it)
                if (!binding.cbPrivacy.isChecked) {
                    showAgreementDialog()
                    return@setOnClickListener
                }
                onHonorLogin();
            }

            rlLastLogin.setOnClickListener {
                ClickTracker.onViewClick(it)
                if (!binding.cbPrivacy.isChecked) {
                    showAgreementDialog()
                    return@setOnClickListener
                }
                onTokenLogin()
            }

            tvPhoneLogin.setOnClickListener {
                ClickTracker.onViewClick(it)
                if (!binding.cbPrivacy.isChecked) {
                    showAgreementDialog()
                    return@setOnClickListener
                }

                // Request code 1234 lets onActivityResult close this screen when phone login
                // returns RESULT_OK; other result codes keep it open.
                startActivityForResult(Intent(this@WechatPhoneLoginActivity, NewLoginActivity::class.java), 1234)
            }

            tvGuestLogin.setOnClickListener {
                ClickTracker.onViewClick(it)
                if (!binding.cbPrivacy.isChecked) {
                    showAgreementDialog()
                    return@setOnClickListener
                }
                guestLogin()
            }

            tvOtherLogin.setOnClickListener {
                ClickTracker.onViewClick(it)
            }

            // INVISIBLE hides the other-login panel but keeps its layout space.
            ivOtherClose.setOnClickListener {
                ClickTracker.onViewClick(it)
                binding.rlOtherLogin.visibility = View.INVISIBLE
            }

            // Unlike the phone entry, this one opens NewLoginActivity in account mode and closes
            // this screen at once, without waiting for a result.
            tvAccount.setOnClickListener {
                ClickTracker.onViewClick(it)
                if (!binding.cbPrivacy.isChecked) {
                    showAgreementDialog()
                    return@setOnClickListener
                }
                val intent = Intent(this@WechatPhoneLoginActivity, NewLoginActivity::class.java)
                intent.putExtra("isAccount", true)
                startActivity(intent)
                finish()
            }

            tvQQ.setOnClickListener {
                ClickTracker.onViewClick(it)
                if (!binding.cbPrivacy.isChecked) {
                    showAgreementDialog()
                    return@setOnClickListener
                }
                UMShareAPI.get(this@WechatPhoneLoginActivity).getPlatformInfo(this@WechatPhoneLoginActivity, SHARE_MEDIA.QQ, authListener_qq)
            }

            tvAlipayLogin.setOnClickListener {
                ClickTracker.onViewClick(it)
                if (!binding.cbPrivacy.isChecked) {
                    showAgreementDialog()
                    return@setOnClickListener
                }
                // First fetches auth_info from the server, then passes it to AliLogin; the
                // returned auth code goes to loginConnect with provider "alipay", and AliLogin
                // failures are shown as a toast.
                CallebexApi.getAlipayAuthInfo(object : CallebexApi.JsonCallback(true, true) {
                    override fun onGetData(data: JSONObject) {
                        super.onGetData(data)
                        val authInfo: String = data.getString("auth_info")
                        AliLogin.auth(authInfo, this@WechatPhoneLoginActivity, object : AliLogin.Callback {
                            override fun onFail(fail: String) {
                                ToastUtils.showShort(fail)
                            }

                            override fun onSuccess(autch_code: String) {
                                mProvider = "alipay"
                                CallebexApi.loginConnect(
                                    "&auth_code=" + autch_code + "&provider=" + mProvider + "&mac=" + SystemUtils.getOrCreateAndroidId()
                                            + "&client_version=" + SystemUtils.getVersionName(
                                        this@WechatPhoneLoginActivity
                                    ), callback
                                )
                            }
                        })
                    }
                })
            }
        }
    }

    /**
     * Restores the checkbox from prefs, and the listener saves every change, so a single tick
     * carries over to later visits.
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        val isCheckAgreement = PrefsUtil.getValue(this, "login_is_agree_agreement", false) as Boolean
        binding.cbPrivacy.isChecked = isCheckAgreement
        binding.cbPrivacy.setOnCheckedChangeListener { buttonView, isChecked ->
            ClickTracker.onCheckedChanged(buttonView, isChecked)
            PrefsUtil.putValue(this, "login_is_agree_agreement", isChecked)
        }

        // Spans are matched in order: the first red span opens the policies URL and the second
        // opens the privacy policy URL in BrowserActivity.
        SmartTextView.Builder(binding.tvLoginAgreement, getString(R.string.login_agreement))
            .addSpan(SmartTextView.Span().setColor(resources.getColor(R.color.red)).setOnClick {
                ClickTracker.onViewClick(it)
                val intent = Intent(this, BrowserActivity::class.java)
                intent.putExtra("url", CallebexApi.policiesUrl)
                startActivity(intent)
            })
            .addSpan(SmartTextView.Span().setColor(resources.getColor(R.color.red)).setOnClick {
                ClickTracker.onViewClick(it)
                val intent = Intent(this, BrowserActivity::class.java)
                intent.putExtra("url", CallebexApi.privacyPolicyUrl)
                startActivity(intent)
            }).build()

        // The last-login row appears only when a token was saved by an earlier successful login.
        binding.rlLastLogin.visibility = if (MySpUtils.Login.lastLoginToken.isNotEmpty()) View.VISIBLE else View.GONE

        binding.tvQQ.visibility = View.VISIBLE
    }

    /**
     * Density and the transparent navigation bar are applied before super.onCreate, ahead of any
     * base-class setup.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setCustomDensity(this, getApplication())
        BarUtils.transparentNavBar(this)
        super.onCreate(savedInstanceState)
    }

    /**
     * Only code 1234 is handled here; every other result goes to UMShareAPI, which delivers it to
     * the WeChat or QQ auth listener.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1234) {
            if (resultCode == RESULT_OK) {
                finish()
            }
        } else {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Shows a new loading dialog and starts Honor sign-in. Both outcomes dismiss the dialog. On
     * success, unionToken is sent as access_token, unionId as identity and displayName as
     * nickname, with provider "honor".
     */
    fun onHonorLogin() {
        class HonorLoginCallback() : HonorLoginUtil.Callback {
            override fun onFailure(resultCode: Int, resultMessage: String) {
                ToastUtils.showShort("登录失败 resultCode = $resultCode ,resultMessage = $resultMessage")
                mLoadingDialog?.dismiss()
            }

            override fun onSuccess(unionId: String, unionToken: String, displayName: String) {
                mLoadingDialog?.dismiss()
                mProvider = "honor"
                CallebexApi.loginConnect(
                    "access_token=" + unionToken + "&identity=" + unionId + "&provider=" + mProvider + "&mac=" + SystemUtils.getOrCreateAndroidId() + "&client_version=" + SystemUtils.getVersionName(this@WechatPhoneLoginActivity) + "&nickname=" + displayName,
                    callback
                )
            }
        }

        mLoadingDialog = LoadingDialog(this)
        mLoadingDialog?.show()
        HonorLoginUtil.login(HonorLoginCallback())
    }

    /**
     * Checks through the WeChat SDK that WeChat is installed and stops with a toast if it is not;
     * otherwise it asks the share SDK for WeChat platform info, which arrives in authListener_wx.
     */
    fun onLoginWechatClicked() {
        val api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID",true);
        val installed = api.isWXAppInstalled
        if (!installed) {
            Toast.makeText(this, "请先安装微信应用", Toast.LENGTH_SHORT).show()
            return
        }
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener_wx)
    }
    override fun onResume() {
        super.onResume()
    }

    /**
     * Logs in again with the token saved by the last successful login, using login_type 5. The
     * Android id is sent as both mac and mac1. The server time is fetched first and appended
     * before the request goes through the shared callback. With no saved token, it shows a toast
     * and dismisses the dialog.
     */
    fun onTokenLogin() {
        mLoadingDialog = LoadingDialog(this)
        mLoadingDialog?.show()

        val token = MySpUtils.Login.lastLoginToken
        if (token.isNotEmpty()) {
            // login
            val params = "token=" + token + "&login_type=5&mac=" + SystemUtils.getOrCreateAndroidId() +
                    "&mac1=" + SystemUtils.getOrCreateAndroidId() + "&version=" + AppUtils.getAppVersionName() + "&platform=ANDROID"
            mProvider = "LastTokenLogin"
            CallebexApi.getCurrentTimestamp(object : CallebexApi.DefaultCallback() {
                override fun onError(ex: Throwable, isOnCallback: Boolean) {
                    ToastUtils.showShort("登录异常:" + ex.message)
                    mLoadingDialog?.dismiss()
                }

                override fun onSuccess(result: String) {
                    val timeJson = JSON.parseObject(StringCipher.decode(result))
                    // When the time reply has no result object, the dialog is dismissed, the code
                    // and msg are shown, and no login is sent.
                    val objObj = timeJson.get("result") as JSONObject?
                    if (objObj == null) {
                        mLoadingDialog?.dismiss()
                        ToastUtils.showShort("code:" + timeJson.getInteger("code") + " " + timeJson.getString("msg"))
                        return
                    }
                    val timestamp: Long = objObj.getLongValue("timestamp")
                    // The timestamp goes at the end, for example timestamp 123 gives
                    // "...&platform=ANDROID&timestamp=123".
                    CallebexApi.loginUser(params + "&timestamp=" + timestamp, callback)
                }
            })
        } else {
            ToastUtils.showShort("登录失败，请切换其他登录方式")
            mLoadingDialog?.dismiss()
        }
    }
}
