/*
 * Handles a JSON reply from a CallebexApi request by passing the whole data object and the
 * fragment's pay-result launcher to AlipayUtils.startPay.
 */
package com.callebex.ui.fragment

import com.alibaba.fastjson.JSONObject
import com.callebex.util.purchase.AlipayUtils
import com.callebex.webserver.CallebexApi

class PubgAccountCallback(private val fragment: AccelerateFragment) :
    CallebexApi.JsonCallback(true, true) {
    override fun onGetData(data: JSONObject) {
        data.getString("url")
        AlipayUtils.startPay(
            data,
            fragment.startPayResultLauncher
        )
    }
}
