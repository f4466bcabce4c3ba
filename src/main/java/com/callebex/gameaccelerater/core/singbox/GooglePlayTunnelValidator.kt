/*
 * Checks a proxy configuration JSON string and returns null when it passes, or a prefixed failure
 * message when it does not. validate parses the root and indexes outbounds by unique tag. It then
 * runs checkOutbound on each non-local outbound. checkOutbound recurses through group members and
 * detours, sharing the visiting and visited sets across the whole pass. Failures are raised
 * through invalid as InvalidConfig and turned into messages by validate's catch blocks, while any
 * other exception becomes the generic format message.
 */
package com.callebex.gameaccelerater.core.singbox

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import kotlin.jvm.JvmStatic

object GooglePlayTunnelValidator {
    /**
     * Being private, only reasons raised through invalid reach the specific-message catch, and
     * parser exceptions fall through to the generic one.
     */
    private class InvalidConfig(reason: String) : IllegalArgumentException(reason)

    private val localTypes = setOf("direct", "block", "dns")
    private val groupTypes = setOf("selector", "urltest")
    private val tlsTypes = setOf("http", "vless", "vmess", "trojan", "hysteria", "hysteria2", "tuic")
    private val shadowsocksMethods = setOf(
        "2022-blake3-aes-128-gcm",
        "2022-blake3-aes-256-gcm",
        "2022-blake3-chacha20-poly1305",
        "aes-128-gcm",
        "aes-192-gcm",
        "aes-256-gcm",
        "chacha20-ietf-poly1305",
        "xchacha20-ietf-poly1305",
    )

    @JvmStatic
    fun validate(config: String): String? {
        return try {
            val root = JSON.parse(config) as? JSONObject ?: invalid("配置不是 JSON 对象")
            // A missing or empty endpoints array passes, a non-empty one fails, and a present
            // value that is not an array fails too.
            if (root.containsKey("endpoints") && (root["endpoints"] as? JSONArray ?: invalid("endpoints 格式无效")).isNotEmpty()) {
                invalid("暂不支持 endpoint 配置")
            }
            val outbounds = root["outbounds"] as? JSONArray ?: invalid("缺少 outbounds")
            if (outbounds.isEmpty()) invalid("outbounds 为空")
            val outboundsByTag = LinkedHashMap<String, JSONObject>()
            for (value in outbounds) {
                val outbound = value as? JSONObject ?: invalid("outbound 格式无效")
                val tag = outbound.requiredString("tag")
                outbound.requiredString("type")
                // put returns the earlier entry for a repeated tag, so the second occurrence
                // fails; insertion order keeps the checks in config order.
                if (outboundsByTag.put(tag, outbound) != null) invalid("outbound tag 重复")
            }

            var hasProxy = false
            val visited = linkedSetOf<String>()
            // visiting holds the tags on the current recursion path to catch cycles, and visited
            // holds fully checked tags so shared members are not rechecked.
            val visiting = linkedSetOf<String>()
            outboundsByTag.forEach { (tag, outbound) ->
                if (outbound.requiredString("type") in localTypes) {
                    // Only an absent or empty-string detour passes, and an explicit null value
                    // fails.
                    if (outbound.containsKey("detour") && outbound["detour"] != "") invalid("本地 outbound 不支持 detour")
                } else {
                    hasProxy = true
                    checkOutbound(outboundsByTag, visiting, visited, tag)
                }
            }
            // A well-formed config holding only direct, block or dns outbounds still fails here.
            if (!hasProxy) invalid("缺少加密代理")
            null
        } catch (exception: InvalidConfig) {
            "Google Play 线路校验失败：${exception.message}"
        } catch (e: Exception) {
            "Google Play 线路校验失败：配置格式无效"
        }
    }

    // Walks the proxy chain starting at [tag], rejecting cycles, local outbounds and unsupported protocols.
    private fun checkOutbound(
        outboundsByTag: LinkedHashMap<String, JSONObject>,
        visiting: LinkedHashSet<String>,
        visited: LinkedHashSet<String>,
        tag: String,
        depth: Int = 0,
    ) {
        // Depth starts at 0, so chains reaching depth 65 fail.
        if (depth > 64) invalid("代理链过深")
        val outbound = outboundsByTag[tag] ?: invalid("代理链引用不存在的 outbound")
        val type = outbound.requiredString("type")
        // This runs before the visited shortcut, so any group member or detour naming a local
        // outbound fails even if reached again.
        if (type in localTypes) invalid("代理链不能使用直连、阻断或 DNS outbound")
        // Returning before the visiting check lets two groups share a member without it being
        // reported as a cycle.
        if (tag in visited) return
        if (!visiting.add(tag)) invalid("代理链存在循环")

        when {
            type in groupTypes -> {
                val members = outbound["outbounds"] as? JSONArray ?: invalid("代理组缺少成员")
                if (members.isEmpty()) invalid("代理组为空")
                val memberTags = members.map { it as? String ?: invalid("代理组成员格式无效") }
                if (memberTags.any { it.isBlank() }) invalid("代理组成员为空")
                if (outbound.containsKey("default")) {
                    val defaultTag = outbound["default"] as? String ?: invalid("代理组默认成员格式无效")
                    // An empty default is allowed and skips the membership check.
                    if (defaultTag.isNotEmpty() && defaultTag !in memberTags) invalid("代理组默认成员不在组内")
                }
                memberTags.forEach { checkOutbound(outboundsByTag, visiting, visited, it, depth + 1) }
            }
            type == "shadowsocks" -> if (outbound.requiredString("method") !in shadowsocksMethods) {
                invalid("Shadowsocks 必须使用受支持的加密方法")
            }
            type == "wireguard" -> Unit
            type in tlsTypes -> {
                val tls = outbound["tls"] as? JSONObject ?: invalid("代理必须启用 TLS")
                // Only the boolean true passes, so a string "true" or a missing flag fails.
                if (tls["enabled"] != true) invalid("代理必须启用 TLS")
            }
            else -> invalid("不支持的代理协议")
        }

        if (outbound.containsKey("detour")) {
            val detour = outbound["detour"] as? String ?: invalid("detour 格式无效")
            if (detour.isNotEmpty()) checkOutbound(outboundsByTag, visiting, visited, detour, depth + 1)
        }
        // The tag is removed only after the detour recursion, so a detour pointing back to any
        // ancestor on the path is caught as a cycle.
        visiting.remove(tag)
        visited.add(tag)
    }

    private fun JSONObject.requiredString(field: String): String {
        val value = this[field] as? String
        // Non-string, missing and whitespace-only values all fail; the isNullOrBlank contract lets
        // value return as non-null.
        if (value.isNullOrBlank()) invalid("$field 为空或格式无效")
        return value
    }

    private fun invalid(reason: String): Nothing = throw InvalidConfig(reason)
}
