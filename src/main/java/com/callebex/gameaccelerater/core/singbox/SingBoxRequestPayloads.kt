/*
 * Builds request bodies for the sing-box API: step1 and step2 as fastjson objects, stop and
 * heartbeat as query-style strings. The JSON builders validate their inputs first and throw
 * SingBoxApiException on a non-positive uid or gid, a blank MAC or rule token, or a version that
 * is not dot-separated digits. The string builders insert their values unchecked.
 */
package com.callebex.gameaccelerater.core.singbox

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import kotlin.jvm.JvmStatic

object SingBoxRequestPayloads {
    @JvmStatic
    fun step1(
        uid: String,
        mac: String,
        gid: Int,
        clientIp: String,
        version: String,
        token: String,
    ): JSONObject = JSONObject().apply {
        // The uid is sent as a number, so "42" becomes 42L, while "0", "-3" or "abc" throws.
        put("uid", positiveUid(uid))
        put("gid", positiveGid(gid))
        put("mac", requiredValue(mac, "客户端 MAC"))
        put("version", numericVersion(version))
        put("platform", "android")
        put("token", token)
        put("entrance", "")
        put("clientIp", clientIp)
    }

    @JvmStatic
    fun step2(
        uid: String,
        mac: String,
        version: String,
        ruleToken: String,
        latencies: List<EntranceLatency>,
    ): JSONObject = JSONObject().apply {
        put("rule_token", requiredValue(ruleToken, "rule_token"))
        put("uid", positiveUid(uid))
        put("mac", requiredValue(mac, "客户端 MAC"))
        put("version", numericVersion(version))
        put("platform", "android")
        // Adds one object per latency in list order; an empty list sends an empty array.
        put("latencies", JSONArray().also { array ->
            latencies.forEach { item ->
                array.add(JSONObject().apply {
                    put("ip", item.ip)
                    put("avg_delay", item.averageDelay)
                    put("loss_rate", item.lossRate)
                })
            }
        })
    }

    /**
     * Values are concatenated as given, with no encoding or validation.
     */
    @JvmStatic
    fun stop(
        uid: String,
        mac: String,
        flowId: Long,
    ): String = "uid=$uid&flowId=$flowId&mac=$mac&type=1"

    @JvmStatic
    fun heartbeat(
        uid: String,
        mac: String,
        version: String,
        addr: String = "",
    ): String = "uid=$uid&mac=$mac&version=$version&addr=$addr"

    /**
     * Because matches needs the whole string, this accepts "1" and "1.2.30" but rejects "1.",
     * ".1", "1.a" and the empty string.
     */
    private val VERSION_PATTERN = Regex("[0-9]+(?:\\.[0-9]+)*")

    private fun numericVersion(version: String): String {
        if (!version.matches(VERSION_PATTERN)) throw SingBoxApiException("客户端版本格式无效")
        return version
    }

    private fun positiveUid(uid: String): Long =
        uid.toLongOrNull()?.takeIf { it > 0 } ?: throw SingBoxApiException("用户 ID 必须是正整数")

    private fun positiveGid(gid: Int): Int =
        gid.takeIf { it > 0 } ?: throw SingBoxApiException("游戏 ID 必须是正整数")

    private fun requiredValue(value: String, name: String): String =
        value.takeIf { it.isNotBlank() } ?: throw SingBoxApiException("$name 不能为空")
}
