/*
 * Runs the personal-center screen. It wires click handlers that open the settings, purchase,
 * invitation, feedback, customer-service, notice and QR-scan flows. Each time the fragment is
 * resumed or un-hidden, onMyResume first redraws the header from cached CallebexApplication values
 * and then requests user info and the coupon count. The user-info callback copies the reply into
 * CallebexApplication and calls refreshView again. Server replies go through StringCipher.decode
 * and fastjson, and are acted on only when their code is 0. QR login runs from startQrcode through
 * the camera-permission check and CaptureActivity to onActivityResult, which checks the scanned
 * URI with isTrustedGoogleLoginUri before opening it in BrowserActivity.
 */
package com.callebex.ui.fragment

import tracking.ClickTracker
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.DeviceUtils
import com.callebex.base.BaseVBFragment
import com.callebex.bean.PubgConfigBean
import com.callebex.gameaccelerater.AboutActivity
import com.callebex.gameaccelerater.BrowserActivity
import com.callebex.gameaccelerater.EditUserActivity
import com.callebex.gameaccelerater.CallebexApplication
import com.callebex.gameaccelerater.SettingActivity
import com.callebex.gameaccelerater.ShareActivity
import com.callebex.gameaccelerater.databinding.FragmentMineBinding
import com.callebex.gameaccelerater.myutils.channel.MyChannelUtil
import com.callebex.gameaccelerater.view.MyPubgAccountDialog
import com.callebex.notice.NewNoticeActivity
import com.callebex.ui.MainActivity
import com.callebex.ui.view.ApplyPermissionDialog
import com.callebex.util.LoadingDialog
import com.callebex.util.MySpUtils
import com.callebex.util.StringCipher
import com.callebex.util.SystemUtils
import com.callebex.util.huoshan.AppLogUtil
import com.callebex.util.webview.MyWebViewUtils
import com.callebex.webserver.CallebexApi
import com.uuzuche.lib_zxing.activity.CaptureActivity
import java.util.Date

class MineFragment : BaseVBFragment<FragmentMineBinding>() {
    /**
     * Contact config (mail, title, content) from the connectCustom reply. It stays uninitialized
     * until a reply with code 0 arrives, so every reader checks ::qqGroupAndEmail.isInitialized
     * first.
     */
    lateinit var qqGroupAndEmail: JSONObject

    var mDownloadCode = ""
    var mCodeExpiredDate = "" //过期时间
    var mRemainTime = ""
    /**
     * Overwritten by requestCouponCount only when the reply has code 0, so it stays 0 until then.
     */
    var couponCount = 0

    override fun initData() {
        super.initData()
        mDownloadCode = SPUtils.getInstance().getString(SP_DOWNLOAD_CODE)
        mCodeExpiredDate = SPUtils.getInstance().getString(SP_CODE_EXPIRED_DATE)
        (activity as MainActivity).mMineFragmentUnReadUserTaskId.observe(viewLifecycleOwner) {
            refreshRedPoint(it)
        }
    }

    override fun initLisenter() {
        super.initLisenter()
        binding.rlQrcode.setOnClickListener(View.OnClickListener {
            ClickTracker.trackClick(it)
            AppLogUtil.onEventPersonalCenter("qrcode")
            // The permission explanation shows until the user confirms it once. The flag is
            // cleared only inside the dialog's callback, and after that, taps go straight to
            // startQrcode.
            if (SPUtils.getInstance().getBoolean("isNeedShowPhotoDialog", true)) {
                ApplyPermissionDialog(
                    requireContext(),
                    "申请相机权限",
                    "使用扫一扫扫码登录TV端及桌面端\n需要授权相机权限", {
                        SPUtils.getInstance().put("isNeedShowPhotoDialog", false)
                        startQrcode()
                    }).showPopupWindow()
            } else {
                startQrcode()
            }
        })
        binding.tvEdit.setOnClickListener(View.OnClickListener {
            ClickTracker.trackClick(it)
            onUserInfoClicked()
            AppLogUtil.onEventPersonalCenter("account")
        })
        binding.rlVip1.setOnClickListener(View.OnClickListener {
            ClickTracker.trackClick(it)
            // The value passed to onPayClicked tells which VIP card was tapped: 0 for the first
            // card, 1 for the second.
            onPayClicked(0)
            AppLogUtil.onEventPersonalCenter("purchase")
        })
        binding.rlVip2.setOnClickListener(View.OnClickListener {
            ClickTracker.trackClick(it)
            onPayClicked(1)
            AppLogUtil.onEventPersonalCenter("purchase")
        })
        binding.rlInvitationCode.setOnClickListener(View.OnClickListener {
            ClickTracker.trackClick(it)
            onInvitationCodeClicked()
        })
        binding.rlProblemAndFeedback.setOnClickListener(View.OnClickListener {
            ClickTracker.trackClick(it)
            val url = CallebexApi.UrlWechatCustomerService
            MyWebViewUtils.startDefaultBrowser(requireContext(), url)
        })

        binding.rlSettings.setOnClickListener(View.OnClickListener {
            ClickTracker.trackClick(it)
            onSettingClicked()
            AppLogUtil.onEventPersonalCenter("settings")
        })
        binding.ivShareFriends.setOnClickListener(View.OnClickListener {
            ClickTracker.trackClick(it)
            onIvShareClicked()
        })

        // Unlike the other handlers, these three do not call ClickTracker.trackClick.
        binding.rlNotice.setOnClickListener { onNoticeClick() }
        binding.rlRewards.setOnClickListener { onInviteAddTimeClicked(it) }
        binding.rlCustomerService.setOnClickListener { onCustomerServiceClicked() }
        binding.rlPubgAccount.setOnClickListener(View.OnClickListener {
            ClickTracker.trackClick(it)
            MyPubgAccountDialog(requireContext()).showPopupWindow()
        })
    }

    override fun initView() {
        super.initView()

        // On the Honor channel, the whole VIP card row is hidden, so neither purchase card can be
        // tapped.
        if (MyChannelUtil.isHonorChannel()) {
            binding.llVipCards.visibility = View.GONE
        }
    }

    fun onAboutClicked(view: View?) {
        startActivity(Intent(context, AboutActivity::class.java))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        /**
         * 处理二维码扫描结果
         */
        if (requestCode == QR_REQUEST_CODE) {
            // Only a successful scan with a non-null intent and extras is handled; cancelled scans
            // and other request codes fall through silently.
            if (resultCode == Activity.RESULT_OK) {
                if (null != data) {
                    val bundle = data.extras
                    if (bundle == null) {
                        return
                    }
                    // A result_type of 1 carries the decoded text and 2 means decoding failed. Any
                    // other value is ignored.
                    if (bundle.getInt("result_type") == 1) {
                        val result = bundle.getString("result_string")

                        // runCatching turns any exception from parsing into null. A null URI gets
                        // the same rejection toast as a URI whose host is not accepted.
                        val uri = runCatching { Uri.parse(result) }.getOrNull()
                        if (uri == null || !isTrustedGoogleLoginUri(uri)) {
                            ToastUtils.showShort("二维码地址不可信")
                            return
                        }
                        val intent = Intent(requireActivity(), BrowserActivity::class.java)
                        intent.putExtra(
                            "url",
                            uri.buildUpon().appendQueryParameter("login_code", CallebexApplication.cachedSecret)
                                .build().toString()
                        )
                        startActivity(intent)
                    } else if (bundle.getInt("result_type") == 2) {
                        Toast.makeText(activity, "解析二维码失败", Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
    }

    fun onCouponClicked() {
        val intent = Intent(context, BrowserActivity::class.java)
        // The uid is appended with plain string concatenation, so couponUrl has to end exactly
        // where the uid value belongs.
        val couponUrl = CallebexApi.couponUrl + CallebexApplication.uid
        intent.putExtra("url", couponUrl)
        startActivity(intent)
    }

    fun onCustomerServiceClicked() {
        // The model and uid are concatenated without URL-encoding. The current millisecond time
        // goes in as v, so each opened URL differs from the last.
        var url =
            CallebexApi.mapiBaseUrl + "/client/feedback/mobile.html?" + "device_model=" + DeviceUtils.getModel() + "&uid=" + CallebexApplication.uid + "&v=" + Date().time + "&platform=android"
        val intent = Intent()
        intent.setClass(requireContext(), BrowserActivity::class.java)
        intent.putExtra("url", url)
        requireContext().startActivity(intent)
    }

    fun onFeedbackClick(view: View?) {
        // The contact config is fetched only on first use. Later calls reuse the cached object and
        // go straight to feedback.
        if (!::qqGroupAndEmail.isInitialized) {
            CallebexApi.connectCustom(
                "version=" + SystemUtils.getVersionName(CallebexApplication.appContext)
                        + "&uid=" + CallebexApplication.uid
                        + "&mac=" + SystemUtils.getOrCreateAndroidId(),
                object : CallebexApi.DefaultCallback() {
                    override fun onSuccess(result: String) {
                        super.onSuccess(result)
                        val json = JSON.parseObject(StringCipher.decode(result))
                        val code = json.getInteger("code")
                        // A missing or non-zero code shows the server message and leaves
                        // qqGroupAndEmail uninitialized, so the next tap sends the request again.
                        if (code == null || code != 0) {
                            val msg = json.getString("msg")
                            Toast.makeText(
                                CallebexApplication.appContext,
                                "服务器错误:" + msg,
                                Toast.LENGTH_LONG
                            ).show()
                        } else {
                            // The result is cached before feedback runs, so this request is made
                            // at most once after a success.
                            qqGroupAndEmail = json.getJSONObject("result")
                            feedback(qqGroupAndEmail)
                        }
                    }
                }
            )
        } else {
            feedback(qqGroupAndEmail)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Switching fragments with hide and show does not call onResume, so the same refresh is
        // repeated here when the fragment becomes visible.
        if (!hidden) {
            onMyResume()
        }
    }

    fun onInvitationCodeClicked() {
        MyWebViewUtils.openUrlInApp(requireContext(), MyWebViewUtils.getPassExchangeUrl())
    }

    fun onInviteAddTimeClicked(view: View?) {
        startActivity(Intent(context, ShareActivity::class.java))
    }

    fun onIvShareClicked() {
        AppLogUtil.onEventShareClick("个人中心")
        MyWebViewUtils.openInvitationUrlUseDefaultBrowser(context)
    }

    /**
     * 在线客服
     */
    fun onNoticeClick() {
        // The loading dialog is dismissed on both the success and error paths. On code 0, the
        // returned link is saved under noticeUrl in CallebexApplication.prefs before
        // NewNoticeActivity is started. Any other code only shows the server message.
        CallebexApi.reportStatisticsEvent("support_button", "support_connect")
        val loadingDialog = LoadingDialog(context)
        loadingDialog.show()
        CallebexApi.getPhoneInfo(object : CallebexApi.DefaultCallback() {
            override fun onSuccess(result: String) {
                loadingDialog.dismiss()
                super.onSuccess(result)
                val json = JSON.parseObject(StringCipher.decode(result))
                val code = json.getInteger("code")
                if (code != null && code == 0) {
                    val jsonObject = json.getJSONObject("result")
                    val link = jsonObject.getString("link")

                    CallebexApplication.prefs.edit().putString("noticeUrl", link).apply()
                    startActivity(Intent(context, NewNoticeActivity::class.java))
                } else {
                    ToastUtils.showShort(json.getString("msg"))
                }
            }

            override fun onError(ex: Throwable, isOnCallback: Boolean) {
                super.onError(ex, isOnCallback)
                loadingDialog.dismiss()
            }
        })

    }

    fun onPayClicked(pc: Int) {
        // The chosen card index is saved under the key pc before MainActivity switches to its VIP
        // page.
        SPUtils.getInstance().put("pc", pc)
        (activity as MainActivity).setVipFragment()
    }

    fun onQQGroupClicked(view: View?) {
        // Only loads and caches qqGroupAndEmail. Unlike onFeedbackClick, it takes no further
        // action, whether the data was just loaded or was already cached.
        if (!::qqGroupAndEmail.isInitialized) {
            CallebexApi.connectCustom(
                "version=" + SystemUtils.getVersionName(CallebexApplication.appContext)
                        + "&uid=" + CallebexApplication.uid
                        + "&mac=" + SystemUtils.getOrCreateAndroidId(),
                object : CallebexApi.DefaultCallback() {
                    override fun onSuccess(result: String) {
                        super.onSuccess(result)
                        val json = JSON.parseObject(StringCipher.decode(result))
                        val code = json.getInteger("code")
                        if (code == null || code != 0) {
                            val msg = json.getString("msg")
                            Toast.makeText(
                                CallebexApplication.appContext,
                                "服务器错误:" + msg,
                                Toast.LENGTH_LONG
                            ).show()
                        } else {
                            qqGroupAndEmail = json.getJSONObject("result")
                        }
                    }
                }
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == MY_PERMISSIONS_REQUEST_CAMERA) {
            // grantResults can be empty when the request is interrupted, so its size is checked
            // before index 0 is read. If permission is granted, the scanner opens under the same
            // QR_REQUEST_CODE that startQrcode uses.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) startActivityForResult(
                Intent(activity, CaptureActivity::class.java), QR_REQUEST_CODE
            )
            else ToastUtils.showShort("请打开相机权限")
        }
    }

    override fun onResume() {
        super.onResume()
        onMyResume()
    }

    fun onSettingClicked() {
        startActivity(Intent(context, SettingActivity::class.java))
    }

    fun onUserInfoClicked() {
        startActivityForResult(Intent(context, EditUserActivity::class.java), EditUserActivity.REQUEST_CODE)
    }

    /**
     * 刷新红点
     */
    fun refreshRedPoint(id: Int) {
        // An id of 0 always hides the dot. Any other id shows it only when mineNeedShowPoint
        // returns true. INVISIBLE keeps the dot's layout space.
        if (id != 0 && MySpUtils.UserConfig.mineNeedShowPoint(id)) {
            binding.viewRedPoint.visibility = View.VISIBLE
        } else {
            binding.viewRedPoint.visibility = View.INVISIBLE
        }
    }

    fun refreshView() {
        // Returns unless the fragment is resumed. This covers network callbacks that arrive after
        // the fragment was paused; the next onMyResume repaints anyway.
        if (!isResumed) return
        val bindPhone = CallebexApplication.phone
        // 绑定了手机号时显示打码后的手机号
        val account = if (bindPhone != null && bindPhone.length > 7) {
            bindPhone.substring(0, 3) + "****" + bindPhone.substring(7)
        } else {
            CallebexApplication.userName
        }
        binding.tvAccount.text = account
        binding.tvUid.text = CallebexApplication.obscureUid
        val pubg = CallebexApplication.appInfoConfig.pubgConfigBean
        // The PUBG account row is visible only while the stored config has a non-empty email.
        if (pubg.email.isNotEmpty()) {
            binding.rlPubgAccount.visibility = View.VISIBLE
        } else {
            binding.rlPubgAccount.visibility = View.GONE
        }

    }

    //请求优惠券数量
    fun requestCouponCount() {
        val args = "uid=" + CallebexApplication.uid
        CallebexApi.getCouponCount(args, object : CallebexApi.DefaultCallback() {
            override fun onSuccess(result: String) {
                super.onSuccess(result)

                val json = JSON.parseObject(StringCipher.decode(result))
                val code = json.getInteger("code")
                // Only a code-0 reply updates couponCount. Failed requests and error codes leave
                // the old value unchanged.
                if (code != null && code == 0) {
                    val jsonObject = json.getJSONObject("result")
                    val count = jsonObject.getInteger("count")
                    couponCount = count
                }
            }

            override fun onError(ex: Throwable, isOnCallback: Boolean) {}
        })
    }

    //获取用户信息
    fun requestUserInfo() {
        val args = "uid=" + CallebexApplication.uid
        CallebexApi.getUserInfo(args, object : CallebexApi.DefaultCallback() {
            override fun onSuccess(result: String) {
                val json = JSON.parseObject(StringCipher.decode(result))
                val code = json.getInteger("code")
                // On code 0, the result is first handed to MainActivity.getExpiredAndBoundData,
                // and its fields are then copied into CallebexApplication. product_id goes into
                // cachedRegion and wechat into cachedTag. Other codes and errors change nothing.
                if (code != null && code == 0) {
                    val jsonObject = json.getJSONObject("result")
                    MainActivity.getExpiredAndBoundData(jsonObject!!)

                    val expireDate = jsonObject.getString("expire_date")
                    val productId = jsonObject.getString("product_id")
                    val productName = jsonObject.getString("product_name")
                    val username = jsonObject.getString("username")
                    CallebexApplication.expireDate = expireDate
                    CallebexApplication.cachedRegion = productId
                    CallebexApplication.productName = productName
                    CallebexApplication.userName = username
                    CallebexApplication.phoneCountryCode = jsonObject.getString("country_code")
                    CallebexApplication.phone = jsonObject.getString("phone")
                    CallebexApplication.email = jsonObject.getString("email")
                    CallebexApplication.qqId = jsonObject.getString("qq")
                    CallebexApplication.cachedTag = jsonObject.getString("wechat")
                    CallebexApplication.alipayId = jsonObject.getString("alipay")
                    // Writing the pubg object back to a JSON string and parsing it again yields a
                    // PubgConfigBean. refreshView reads its email.
                    CallebexApplication.appInfoConfig.pubgConfigBean =
                        JSON.parseObject(
                            jsonObject.getJSONObject("pubg").toJSONString(),
                            PubgConfigBean::class.java
                        )
                    CallebexApplication.appInfoConfig.pubgConfigBean.toString()
                    // If the fragment is no longer resumed, refreshView skips this update, but the
                    // values set above are what the next onMyResume draws first.
                    refreshView()
                }
            }

            override fun onError(ex: Throwable, isOnCallback: Boolean) {}
        })
    }

    fun startQrcode() {
        // Without camera permission, the method asks for it and returns.
        // onRequestPermissionsResult then opens the scanner if permission was granted, so both
        // paths end at CaptureActivity with QR_REQUEST_CODE.
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(arrayOf(Manifest.permission.CAMERA), MY_PERMISSIONS_REQUEST_CAMERA)
            return
        }
        // 二维码扫码
        val intent = Intent(activity, CaptureActivity::class.java)
        startActivityForResult(intent, QR_REQUEST_CODE)
    }

    private fun feedback(qqGroupAndEmail: JSONObject) {
        // The mail address comes from the cached config and is placed unencoded after mailto:.
        val mail = qqGroupAndEmail.getString("mail")
        val title = qqGroupAndEmail.getString("title")
        val content = qqGroupAndEmail.getString("content")
        val uri = Uri.parse("mailto:$mail")
        val intent = Intent(Intent.ACTION_SENDTO, uri)
        intent.putExtra(Intent.EXTRA_SUBJECT, title) // 主题
        // The body is the configured content followed by a colon, three blank lines, then the app
        // version, OS release, device model and brand, each on its own line. trimIndent removes
        // the shared leading spaces.
        intent.putExtra(
            Intent.EXTRA_TEXT,
            """
     $content:
     
     
     
     ${SystemUtils.getVersionName(context)}
     ${Build.VERSION.RELEASE}
     ${Build.MODEL}
     ${Build.BRAND}
     """.trimIndent()
        ) // 正文
        // resolveActivity returns null when no app handles SENDTO for mailto, and in that case a
        // toast replaces the chooser.
        if (intent.resolveActivity(requireContext().packageManager) != null) {
            startActivity(Intent.createChooser(intent, "请选择邮箱"))
        } else {
            ToastUtils.showShort("未检测到邮箱应用")
        }
    }

    /**
     * 发起手Q申请加群流程
     *
     * @param key 群对应的key
     */
    private fun joinQQGroup(key: String) {
        // The key is inserted into a url parameter that is already percent-encoded, so only the
        // key itself is raw text. startActivity throws when no app handles the mqqopensdkapi
        // scheme, and the catch turns that into a toast.
        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse(
                "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D$key"
            )
        )
        try {
            startActivity(intent)
        } catch (e: Exception) {
            // 未安装手Q或安装的版本不支持
            ToastUtils.showShort("未安装手Q或安装的版本不支持")
        }
    }

    private fun onMyResume() {
        // Cached values are drawn first, then both requests run in parallel. The share icon is
        // hidden on every refresh, even though initLisenter gives it a click handler.
        refreshView()
        requestUserInfo()
        requestCouponCount()
        binding.ivShareFriends.visibility = View.GONE
    }

    companion object {
        const val TAG = "MineFragment"
        /**
         * QR_REQUEST_CODE is matched in onActivityResult, and MY_PERMISSIONS_REQUEST_CAMERA is
         * matched in onRequestPermissionsResult.
         */
        const val QR_REQUEST_CODE = 1
        const val MY_PERMISSIONS_REQUEST_CAMERA = 2
        const val SP_DOWNLOAD_CODE = "SP_DOWNLOAD_CODE"

        // 到期时间
        const val SP_CODE_EXPIRED_DATE = "SP_CODE_EXPIRED_DATE"

        /**
         * Host names accepted by isTrustedGoogleLoginUri, either exactly or as the parent domain
         * of the scanned host.
         */
        private val TRUSTED_LOGIN_DOMAINS = setOf(
            "brand-one.example",
            "brand-two.example",
            "brand-three.example",
            "brand-four.example",
            "brand-five.example",
            "brand-six.example"
        )

        @JvmStatic
        fun isTrustedGoogleLoginUri(uri: Uri): Boolean {
            // Only https passes. The host is lower-cased, then compared for an exact match or a
            // dot-prefixed suffix. For example, A.Brand-One.example passes. xbrand-one.example
            // fails because the suffix check includes the dot, and brand-one.example.other fails
            // too. A URI with no host returns false.
            if (uri.scheme != "https") {
                return false
            }
            val host = uri.host?.lowercase() ?: return false
            return TRUSTED_LOGIN_DOMAINS.any { trusted -> host == trusted || host.endsWith(".$trusted") }
        }


        @JvmStatic
        fun newInstance(): MineFragment {
            val fragment = MineFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
