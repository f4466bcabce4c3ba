package com.ll.core.rule

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.ll.core.rule.utils.StringObfuscator
import com.ll.core.rule.utils.delay.AbcDelayInfo
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x
import java.net.URLEncoder

/**
 * The LEGACY core's reports to the backend (the base URL of the start intent's AppInfoBean): delay
 * records and traffic reports as JSON bodies, the heartbeat as a query string. Replies are
 * StringObfuscator text of {"code":..,"msg":..,"result":..}.
 */
object ReportClient {
    const val PATH_DELAY = "/api/v3/report/delay"
    const val PATH_TRAFFIC = "/api/v3/report/traffic"
    const val PATH_HEARTBEAT = "/api/v3/speed/heartbeat"

    /**
     * xUtils callback of a report; every step does nothing unless overridden.
     */
    abstract class ReportCallback : Callback.CommonCallback<String> {
        override fun onSuccess(result: String) {}
        override fun onError(ex: Throwable, isOnCallback: Boolean) {}
        override fun onCancelled(cex: Callback.CancelledException) {}
        override fun onFinished() {}
    }

    /**
     * Decodes the reply: code 0 gives its result object (an empty one when missing) to onGetData,
     * any other code goes to onCodeNot0, an unreadable reply to onError.
     */
    abstract class JsonReportCallback : ReportCallback() {
        abstract fun onGetData(data: JSONObject)

        open fun onCodeNot0(code: Int, msg: String?, data: JSONObject?) {}

        override fun onSuccess(result: String) {
            val json = try {
                JSON.parseObject(decode(result))
            } catch (e: Exception) {
                null
            }
            if (json == null) {
                onError(IllegalStateException("unreadable reply"), false)
                return
            }
            val code = json.getIntValue("code")
            val data = json["result"] as? JSONObject
            if (code == 0) onGetData(data ?: JSONObject()) else onCodeNot0(code, json.getString("msg"), data)
        }
    }

    /** An obfuscated reply decoded; a plain one as it is. */
    fun decode(result: String): String {
        val text = StringObfuscator.deobfuscate(result)
        return if (text.isNullOrEmpty()) result else text
    }

    fun reportDelay(info: AbcDelayInfo, callback: ReportCallback) {
        postJson(PATH_DELAY, JSON.toJSONString(info), callback)
    }

    fun reportTraffic(json: String, callback: ReportCallback) {
        postJson(PATH_TRAFFIC, json, callback)
    }

    fun sendHeartbeat(query: String, callback: ReportCallback) {
        x.http().get(RequestParams(baseUrl() + PATH_HEARTBEAT + "?" + query), callback)
    }

    /** "k1=v1&k2=v2" of the object's entries, values URL-encoded. */
    fun toQueryString(params: JSONObject): String {
        return params.entries.joinToString("&") { (key, value) ->
            key + "=" + URLEncoder.encode(value?.toString() ?: "", "UTF-8")
        }
    }

    private fun baseUrl(): String = RuleConfig.appInfoBean.webUrlOrg.trimEnd('/')

    private fun postJson(path: String, json: String, callback: ReportCallback) {
        val params = RequestParams(baseUrl() + path)
        params.isAsJsonContent = true
        params.bodyContent = json
        x.http().post(params, callback)
    }
}
