/*
 * Handles the server reply to a purchase request. The response is decoded with StringCipher and
 * parsed as JSON. When code is 0, the params object inside result is handed to the fragment's
 * callWxPay. The loading dialog is dismissed on both the success and the error path.
 */
package com.callebex.ui.fragment

import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.SPUtils
import com.callebex.gameaccelerater.wxapi.WXPayEntryActivity
import com.callebex.util.StringCipher
import com.callebex.webserver.CallebexApi

class PurchaseCallback(private val fragment: AccelerateFragment) : CallebexApi.DefaultCallback() {
    override fun onError(ex: Throwable, isOnCallback: Boolean) {
        ToastUtils.showLong(ex.toString())
        fragment.mLoadingDialog?.dismiss()
    }

    override fun onSuccess(result: String) {
        super.onSuccess(result)
        val orgData = StringCipher.decode(result)
        val jsonObj = JSON.parseObject(orgData)
        val code = jsonObj.getInteger("code")
        jsonObj.getString("msg")
        val dataObj = jsonObj.getJSONObject("result")
        // A missing or non-zero code skips payment, but the dialog is still dismissed below.
        if (code != null && code == 0) {
            // 跳转微信支付
            val params = dataObj.getJSONObject("params")
            SPUtils.getInstance().put(WXPayEntryActivity.KEY_HAS_WX_PAY, true)
            fragment.callWxPay(params)
        }
        fragment.mLoadingDialog?.dismiss()
    }
}
