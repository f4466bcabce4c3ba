/*
 * Hosts the in-app VIP purchase page in a WebView and turns the page's navigations into native
 * payment, ad and account actions. initView builds a signed-in page URL with a placeholder for
 * invite settings, and onMyResume swaps in the real values and reloads once. Every URL the page
 * tries to open is routed through handleH5Url, along with calls the page makes through the
 * "client" JavaScript bridge. A pay-confirmation step may run first, and then handlePayOrPageUrl
 * dispatches on the scheme or pattern. The WeChat order fields are shared state: initWXOrderUrl
 * fills them just before each PayReq is built.
 */
package com.callebex.ui.fragment

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.JavascriptInterface
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.alibaba.fastjson.JSON
import com.alipay.sdk.app.PayTask
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.callebex.base.AppConfig
import com.callebex.base.BaseVBFragment
import com.callebex.bean.HonorPayInfo
import com.callebex.gameaccelerater.CallebexApplication
import com.callebex.gameaccelerater.R
import com.callebex.gameaccelerater.databinding.FragmentVipBinding
import com.callebex.gameaccelerater.myutils.iap.HonorIapUtils
import com.callebex.gameaccelerater.view.VipBindThirdAccountDialog
import com.callebex.gameaccelerater.wxapi.WXPayEntryActivity
import com.callebex.regiterlogin.BindPhoneActivity
import com.callebex.util.ad.AdUtils
import com.callebex.util.connectLogin.AliLogin
import com.callebex.util.connectLogin.WechatBindUtil
import com.callebex.util.SystemUtils
import com.callebex.util.huoshan.AppLogUtil
import com.callebex.util.purchase.RechargeNotice
import com.callebex.util.LoadingDialog
import com.callebex.util.webview.MyWebViewUtils
import com.callebex.webserver.CallebexApi
import com.tencent.mm.opensdk.modelpay.PayReq

import java.lang.ref.WeakReference
import java.net.URLDecoder
import java.util.HashMap
import java.util.regex.Pattern

import tracking.ClickTracker

/**
 * Each entry into the visible page is reported once, and every URL the page tries to load is
 * handled by app code rather than by the WebView itself.
 */
class VipFragment : BaseVBFragment<FragmentVipBinding>() {
    var loadingDialog: LoadingDialog? = null
    /**
     * Same view as binding.webView; it is passed as a WeakReference to the account-binding
     * helpers.
     */
    var payWebview: WebView? = null
    /**
     * Full page URL including tracking parameters; it holds the placeholder pair until onMyResume
     * replaces it.
     */
    var loadUrl = ""
    /**
     * Last mclient.alipay.com URL the page navigated to; it is only recorded here.
     */
    var m_web_ali = ""
    /**
     * The WX_ fields hold the most recent WeChat order parsed by initWXOrderUrl and are read right
     * after it to build a PayReq.
     */
    var WX_appid = ""
    var WX_partnerid = ""
    var WX_prepayid = ""
    var WX_packageValue = ""
    var WX_nonceStr = ""
    var WX_timeStamp = ""
    var WX_sign = ""
    /**
     * Base wap-pay URL with uid and login token only, reused as the Referer for WeChat H5 payment
     * pages.
     */
    var oldUrl: String = ""

    companion object {
        const val TAG = "VipFragment"
        private const val ARG_IS_PUBG_PACKAGE = "isPubgPackage"

        /**
         * Read and reset to "tab" after each reported entry, so another screen can set a different
         * source that applies to the next entry only.
         */
        @JvmStatic
        var nextEntrySource: String = "tab"

        /**
         * The flag travels in the fragment arguments so it survives recreation; initView reads it
         * to append pubg_package=1.
         */
        @JvmStatic
        fun newInstance(isPubgPackage: Boolean = false): VipFragment {
            return VipFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(ARG_IS_PUBG_PACKAGE, isPubgPackage)
                }
            }
        }
    }

    override fun initLisenter() {
        super.initLisenter()
        binding.ivBack.setOnClickListener {
            ClickTracker.trackViewClick(it)
            // Moves back only within the WebView history; on the first page the tap does nothing.
            if (binding.webView.canGoBack()) {
                binding.webView.goBack()
            }
        }
    }

    override fun initData() {
        super.initData()
        // Loads a reward video early so later open_ad requests from the page can show one.
        AdUtils.loadRewardVideoAd(requireActivity())
    }

    override fun initView() {
        super.initView()
        oldUrl = CallebexApi.mapiBaseUrl + "/x56/xmobile/wap-pay" + "?uid=" + CallebexApplication.uid + "&login_token=" + CallebexApplication.token;
        // Outside debug mode the path segment is switched to the release variant.
        if (!CallebexApplication.isDebugMode) oldUrl = oldUrl.replace("x56", "x58")

        binding.webView.settings.javaScriptEnabled = true;
        payWebview = binding.webView;
        val webSettings = payWebview!!.settings
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.domStorageEnabled = true
        // Cache and all cookies are cleared, so the page starts with no earlier session and
        // authenticates only by the uid and token in the query.
        payWebview!!.clearCache(true)

        val cookieSyncManager = CookieSyncManager.createInstance(context)
        val cookieManager = CookieManager.getInstance()
        cookieManager.removeAllCookie()

        loadUrl = oldUrl + "&utm_source=" + AppConfig.version + "&utm_medium=" + AppConfig.channelName + "&client_version=" + SystemUtils.getVersionName(
            CallebexApplication.appContext
        ) + "&channel=" + AppConfig.channelName + "&enable_new_wxpay=1"
        loadUrl += "&pc=1&client=1";
        // Placeholder pair that onMyResume looks for; it must stay byte-for-byte equal to the
        // string replaced there.
        loadUrl += "&package_page_display=-1&give_time=-2";
        loadUrl += "&mac=" + SystemUtils.getOrCreateAndroidId() + "&enable_show_switch_pc_ad=1";

        //荣耀渠道标记
        if (AppConfig.channelName.contains("honor")) {
            loadUrl += "&is_honor_pay=1";
            binding.tvAutoRenewDesc.setText(R.string.auto_renew_cancel_desc_honor);
        }
        val bundle = arguments
        // Missing arguments or a false flag both leave the pubg parameter off.
        if (bundle != null && bundle.getBoolean(ARG_IS_PUBG_PACKAGE, false)) {
            loadUrl += "&pubg_package=1"
        }

        ClickTracker.loadUrl(binding.webView, loadUrl)

        // Exposed to page scripts as window.client; its methods run on a bridge thread, not the UI
        // thread.
        binding.webView.addJavascriptInterface(AndroidToJS(), "client")

        //覆盖WebView默认通知弹框
        binding.webView.setWebChromeClient(object : WebChromeClient() {

            // Returning true from these handlers tells the WebView the app shows the dialog, so
            // each button must finish the JsResult or the page script stays blocked.
            override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
                val builder = AlertDialog.Builder(context)
                builder.setTitle("Alert")
                builder.setMessage(message)
                builder.setPositiveButton(android.R.string.ok) { dialog, which ->
                    ClickTracker.trackDialogClick(dialog, which)
                    result.confirm()
                }
                // Not cancelable, so the only way out is OK, which always confirms.
                builder.setCancelable(false)
                builder.create().show()
                return true
            }

            override fun onJsConfirm(view: WebView, url: String, message: String, result: JsResult): Boolean {
                val builder = AlertDialog.Builder(context)
                builder.setTitle("Confirm")
                builder.setMessage(message)
                builder.setPositiveButton(android.R.string.ok) { dialog, which ->
                    ClickTracker.trackDialogClick(dialog, which)
                    result.confirm()
                }
                builder.setNegativeButton(android.R.string.cancel) { dialog, which ->
                    ClickTracker.trackDialogClick(dialog, which)
                    result.cancel()
                }
                builder.create().show()
                return true
            }

            // 覆盖 JavaScript 的 window.prompt 方法
            override fun onJsPrompt(
                view: WebView,
                url: String,
                message: String,
                defaultValue: String,
                result: JsPromptResult
            ): Boolean {
                val v = View.inflate(context, R.layout.prompt_dialog, null)
                (v.findViewById<View>(R.id.prompt_message_text) as TextView).text = message
                (v.findViewById<View>(R.id.prompt_input_field) as EditText).setText(defaultValue)

                val builder = AlertDialog.Builder(context)
                builder.setTitle("Prompt")
                builder.setView(v)
                // The input is read again at click time so the page gets what the user typed, not
                // defaultValue.
                builder.setPositiveButton(android.R.string.ok) { dialog, which ->
                    ClickTracker.trackDialogClick(dialog, which)
                    val value = (v.findViewById<View>(R.id.prompt_input_field) as EditText).text.toString()
                    result.confirm(value)
                }
                builder.setNegativeButton(android.R.string.cancel) { dialog, which ->
                    ClickTracker.trackDialogClick(dialog, which)
                    result.cancel()
                }

                builder.create().show()
                return true
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                ClickTracker.trackProgressChanged(this, view, newProgress)
                super.onProgressChanged(view, newProgress)
            }
        })
        binding.webView.setWebViewClient(object : WebViewClient() {
            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                super.onReceivedError(view, request, error)
                val header = request.requestHeaders.get("Content-Type")
                // Only main-frame or HTML failures switch to the bundled error page, so a failed
                // image or script leaves the current page in place.
                if (request.isForMainFrame || header?.contains("text/html") == true) {
                    ClickTracker.loadUrl(view, "file:///android_asset/mobile-error-callebex.html")
                }
            }

            // handlePayOrPageUrl returns true in every branch, so the WebView never follows a link
            // on its own; allowed links are reloaded explicitly.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val url = request.url.toString()
                return handleH5Url(url, view)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            BindPhoneActivity.DEFAULT_REQUEST_CODE -> {
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Clearing the flag on hide lets the next show report a new entry.
        if (hidden) {
            entryReported = false
        } else {
            reportEntryIfVisible()
        }
        if (!hidden) {
            onMyResume()
        }
    }

    private var entryReported = false

    // 页面可见时只上报一次进入购买页
    private fun reportEntryIfVisible() {
        // Requires both not hidden and resumed, since onResume and onHiddenChanged can each be the
        // call that makes the page visible.
        if (!entryReported && !isHidden && isResumed) {
            entryReported = true
            AppLogUtil.onEventEnterBuyPage(nextEntrySource)
            nextEntrySource = "tab"
        }
    }

    fun onMyResume() {
        // Runs the replacement and reload only while the placeholder is present. For example, the
        // first resume loads give_time built from invite_reward and acc_reward, and later resumes
        // find no placeholder and skip.
        if (loadUrl.contains("&package_page_display=-1&give_time=-2")) {
            loadUrl = loadUrl.replace("&package_page_display=-1&give_time=-2",
                    "&package_page_display=" + CallebexApplication.appInfoConfig.invitationConfig.android_package_page_display +
                    "&give_time=" + (CallebexApplication.appInfoConfig.invitationConfig.invite_reward + CallebexApplication.appInfoConfig.invitationConfig.acc_reward)
            )
            ClickTracker.loadUrl(binding.webView, loadUrl)
        }
    }

    override fun onPause() {
        super.onPause()
        // Dismissing on pause keeps the dialog window from outliving the visible fragment.
        if (loadingDialog != null) {
            if (loadingDialog!!.isShowing()) {
                loadingDialog!!.dismiss()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The entry is reported before any reload, so it is recorded even when onMyResume reloads
        // the page.
        reportEntryIfVisible()
        onMyResume()
    }

    /**
     * Returns the value of a query parameter, or null if key= never appears; key is compiled as a
     * regex pattern.
     */
    fun getWXData(key: String, url: String?): String? {
        val pattern = Pattern.compile("$key=.*?\\&")
        val matcher = pattern.matcher(url)
        var result = ""
        // First tries a value ended by '&'. For "a?appid=wx1&b=2" and key "appid" the match is
        // "appid=wx1&", and dropping key.length + 1 leading chars and the trailing '&' gives
        // "wx1".
        result = if (matcher.find()) {
            val str = matcher.group()
            str.substring(key.length + 1, str.length - 1)
        } else {
            // Fallback for the last parameter, where the value runs to the end of the URL.
            val pattern1 = Pattern.compile("$key=.*")
            val matcher1 = pattern1.matcher(url)
            if (matcher1.find()) {
                val str = matcher1.group()
                str.substring(key.length + 1, str.length)
            } else {
                return null
            }
        }
        return result
    }

    inner class AndroidToJS {
        @JavascriptInterface
        fun judgeGuest() {
        }

        @JavascriptInterface
        fun loadUrl(url: String) {
            // Bridge calls arrive off the UI thread, so WebView access is posted to it.
            requireActivity().runOnUiThread { handleH5Url(url, binding.webView) }
        }
    }

    /**
     * Pay URLs first pass through RechargeNotice.confirm, which is given the real handling as a
     * callback; true is returned at once so the WebView does not load the URL meanwhile.
     */
    fun handleH5Url(url: String, view: WebView): Boolean {
        return if (RechargeNotice.isPayUrl(url)) {
            RechargeNotice.confirm(activity) { handlePayOrPageUrl(url, view) }
            true
        } else {
            handlePayOrPageUrl(url, view)
        }
    }

    private fun handlePayOrPageUrl(url: String, view: WebView): Boolean {
        if (url.startsWith("honorpay://")) {
            //荣耀商店支付
            var taskPayInfo = HonorPayInfo::class.java
            var orderInfo = url.replace("honorpay://", "")
            // The text after the prefix must be JSON for HonorPayInfo; a null parse result throws
            // at payInfo!!.
            var payInfo = GsonUtils.fromJson(orderInfo, taskPayInfo);
            HonorIapUtils.queryPaidNoResume(true, requireActivity(), payInfo!!, payInfo.isSubs);
            return true;
        } else if (url.endsWith("/jump_to_browser")) {
            //跳转到浏览器
            val url = url.replace("/jump_to_browser", "")
            MyWebViewUtils.startDefaultBrowser(requireActivity(), url)
            return true;
        } else if (url.contains("callebex://alipay_pay?orderInfo=")) {
            //支付宝 App 支付
            val orderInfo = url.replace("callebex://alipay_pay?orderInfo=", "")
            // payV2 blocks while the payment runs, so it is started on a worker thread, and its
            // result is not read here.
            Thread { PayTask(requireActivity()).payV2(orderInfo, true);  }.start()
            return true;
        } else if (url.contains("callebex://")) {
            //处理 callebex:// 自定义协议
            try {
                // Drops the first 10 characters; the ad offsets below count from the start of this
                // shortened string, and any exception while parsing an id is caught below and
                // shown as a toast.
                val url = url.subSequence(10, url.length)
                if (url.contains("open_ad_pc?")) {
                    val ad_id = url.subSequence(17, url.length).toString().toInt()
                    AdUtils.showRewardVideoAd(activity!!, ad_id, "pc_ad")
                } else if (url.contains("open_ad?")) {
                    val ad_id = url.subSequence(14, url.length).toString().toInt()
                    AppLogUtil.onEventClickAd(ad_id)
                    try {
                        AdUtils.showRewardVideoAd(activity!!, ad_id)
                    } catch (e: Exception) {
                        ToastUtils.showShort("暂无广告。")
                    }
                } else if (url.contains("bind_phone")) {
                    //弹出绑定第三方账号的对话框
                    val dialog = VipBindThirdAccountDialog(requireActivity(),
                        {
                            AliLogin.bind(requireActivity(), WeakReference(payWebview))
                        }, {
                            WechatBindUtil.bindWechat(
                                requireActivity(),
                                WeakReference(payWebview)
                            )
                        })
                    dialog.showPopupWindow()
                } else if (url.contains("complete")) {
                    binding.ivBg.setVisibility(View.INVISIBLE);
                }
            } catch (e: java.lang.Exception) {
                ToastUtils.showShort("广告获取异常：" + e.message)
            }
            //设置不往下继续加载
            return true;
        } else if (url.contains("wx.tenpay.com")) {
            // The page is reloaded with the wap-pay page as its Referer, because the plain
            // navigation would not carry it.
            val map: MutableMap<String, String> = HashMap()
            map["Referer"] = oldUrl
            ClickTracker.loadUrlWithHeaders(view, url, map)
            return true;
        } else if (url.startsWith("weixin://wap/pay?")) {
            try {
                //跳转微信
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.data = Uri.parse(url)
                startActivity(intent)
            } catch (e: Exception) {
                ToastUtils.showLong("您的手机未安装微信，请使用其他支付方式")
            }
            return true;
        } else if (url.startsWith("wxpay://?data=")) {
            // Checks for the WeChat package first, since sendReq needs the app installed to
            // complete.
            if (AppUtils.isAppInstalled("com.tencent.mm")) {
                // The data parameter is URL-decoded JSON; the WX_ fields must be filled before
                // PayReq reads them.
                initWXOrderUrl(URLDecoder.decode(url.replace("wxpay://?data=", ""), "utf-8"))

                val req = PayReq()
                req.appId = WX_appid
                req.partnerId = WX_partnerid
                req.prepayId = WX_prepayid
                req.packageValue = WX_packageValue
                req.nonceStr = WX_nonceStr
                req.timeStamp = WX_timeStamp
                req.sign = WX_sign
                Toast.makeText(context, "加载中", Toast.LENGTH_SHORT).show()
                WXPayEntryActivity.wxApi.sendReq(req)
            } else {
                ToastUtils.showShort("微信未安装或版本不支持")
            }
            return true;
        } else if (url.contains("mclient.alipay.com")) {
            // Does not return, so the URL continues into the http handling below.
            m_web_ali = url
        }

        if (url.startsWith("http") || url.startsWith("https")) {
            val payTask = PayTask(requireActivity())
            // The Alipay SDK may take over an H5 pay URL and finish it in the app; its callback
            // passes back a return URL.
            val isIntercepted = payTask.payInterceptorWithUrl(url, true) { h5PayResultModel ->
                val returnUrl = h5PayResultModel.returnUrl
                if (!TextUtils.isEmpty(returnUrl))
                    // The callback can come from a non-UI thread, so the reload is posted; an
                    // empty return URL leaves the page as it is.
                    requireActivity().runOnUiThread { ClickTracker.loadUrl(view, returnUrl) }
            }
            if (!isIntercepted) {
                //未被支付宝拦截时正常加载
                ClickTracker.loadUrl(view, url)
            }
            // Non-http schemes that matched no branch are swallowed so the WebView never tries to
            // open them.
            return true
        } else {
            return true
        }
    }

    /**
     * Reads the seven PayReq fields from the order JSON by their lower-case keys and overwrites
     * the previous order's values.
     */
    fun initWXOrderUrl(orderUrl: String?) {
        val mapResult = JSON.parseObject(orderUrl)
        WX_appid = mapResult.getString("appid")
        WX_partnerid = mapResult.getString("partnerid")
        WX_prepayid = mapResult.getString("prepayid")
        WX_packageValue = mapResult.getString("package")
        WX_nonceStr = mapResult.getString("noncestr")
        WX_timeStamp = mapResult.getString("timestamp")
        WX_sign = mapResult.getString("sign")
    }

    fun initAliOrderUrl(orderUrl: String?) {
    }

    override fun onSaveInstanceState(outState: Bundle) {
    }
}
