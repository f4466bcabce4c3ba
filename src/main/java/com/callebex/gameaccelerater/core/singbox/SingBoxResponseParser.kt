/*
 * Turns decoded API responses into typed step results and throws SingBoxApiException whenever a
 * required field is missing or invalid. envelope checks the status code and returns the same
 * object unchanged, so a caller can run it first and then pass the result to step1 or step2. Both
 * step methods read the nested "result" object.
 */
package com.callebex.gameaccelerater.core.singbox

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject

internal object SingBoxResponseParser {
    fun envelope(response: JSONObject, failedEndpoint: String? = null): JSONObject {
        if (!response.containsKey("code")) {
            throw SingBoxApiException("接口响应缺少 code")
        }
        val code = response.getIntValue("code")
        if (code != 0) {
            // The message falls back from "msg" to "message" to a fixed text, so the exception
            // always carries one.
            val msg = (response.getString("msg") ?: response.getString("message") ?: "未知错误")
            throw SingBoxApiException("接口失败($code): $msg", code = code, msg = msg, endpoint = failedEndpoint)
        }
        return response
    }

    fun step1(response: JSONObject): SingBoxStep1 {
        val result = response.getJSONObject("result") ?: throw SingBoxApiException("step-1 缺少 result")
        val ruleToken = result.getString("rule_token").orEmpty()
        if (ruleToken.isBlank()) throw SingBoxApiException("step-1 缺少 rule_token")
        val entrances = result.getJSONArray("entrances") ?: throw SingBoxApiException("step-1 缺少 entrances")
        val acc = ArrayList<String>(entrances.size)
        for (i in 0 until entrances.size) {
            // Null entries and entries that are blank after trimming are skipped.
            val one = entrances.getString(i)?.trim().orEmpty()
            if (one.isNotEmpty()) acc += one
        }
        // distinct keeps the first occurrence in order, so [" a", "a", "b"] becomes ["a", "b"].
        val uniq = acc.distinct()
        if (uniq.isEmpty()) throw SingBoxApiException("step-1 入口列表为空")
        return SingBoxStep1(ruleToken = ruleToken, entrances = uniq)
    }

    fun step2(response: JSONObject): SingBoxStep2 {
        val result = response.getJSONObject("result") ?: throw SingBoxApiException("step-2 缺少 result")
        val configRaw = result.get("singbox_config") ?: throw SingBoxApiException("step-2 缺少 singbox_config")
        // A config sent as a nested JSON object is serialized back to a string, so callers always
        // get text.
        val config = when (configRaw) {
            is String -> configRaw
            else -> JSON.toJSONString(configRaw)
        }
        if (config.isBlank()) throw SingBoxApiException("step-2 的 singbox_config 为空")
        // The snake_case key is tried first and the camelCase key second.
        val flowRaw = result.get("flow_id") ?: result.get("flowId") ?: throw SingBoxApiException("step-2 缺少 flow_id")
        // A Number is truncated, so 3.7 becomes 3, and a string such as " 12 " becomes 12. Zero,
        // negative and unparsable values are all rejected.
        val flowId = when (flowRaw) {
            is Number -> flowRaw.toLong()
            is String -> flowRaw.trim().toLongOrNull()
            else -> null
        }?.takeIf { it > 0 } ?: throw SingBoxApiException("step-2 的 flow_id 无效")
        return SingBoxStep2(config = config, flowId = flowId)
    }
}
