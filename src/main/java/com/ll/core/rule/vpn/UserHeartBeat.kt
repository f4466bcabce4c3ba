/*
 * Sends a heartbeat through ReportClient as a query string holding the user's identity, the app
 * version, and the caller's traffic and speed figures. When the server answers with code 2, it
 * asks the app to close the VPN.
 */
package com.ll.core.rule.vpn

import android.content.Intent
import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.AppUtils
import com.app.core.protocol.proxy.ProxyConfig
import com.ll.core.rule.ReportClient
import com.ll.core.rule.utils.Action

object UserHeartBeat {
    const val TAG = "UserHeartBeat"

    fun request(up_traffic: Long, down_traffic: Long, gid: Int, speed_time: Long) {
        val params = JSONObject().apply {
            this["uid"] = ProxyConfig.getInstance().getUid()
            this["mac"] = ProxyConfig.getInstance().getMac()
            this["version"] = AppUtils.getAppVersionName()

            this["up_traffic"] = up_traffic
            this["down_traffic"] = down_traffic
            this["gid"] = gid
            this["speed_time"] = speed_time
        }

        ReportClient.sendHeartbeat(
            ReportClient.toQueryString(params),
            object : ReportClient.JsonReportCallback() {
                override fun onGetData(data: JSONObject) {
                    Log.d(TAG, "onSuccess: ${data.toJSONString()}")
                }

                // The base handling runs first. Code 2 then broadcasts CLOSE_VPN, limited to this
                // app's package, with the reason heartbeat_rejected; any other non-zero code gets
                // only the base handling.
                override fun onCodeNot0(code: Int, msg: String?, data: JSONObject?) {
                    super.onCodeNot0(code, msg, data)
                    if (code == 2) {
                        val intent = Intent(Action.CLOSE_VPN).setPackage(Utils.getApp().packageName)
                            .putExtra("disconnect_reason", "heartbeat_rejected")
                        Utils.getApp().sendBroadcast(intent)
                    }
                }
            }
        )
    }
}
