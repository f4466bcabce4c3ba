/*
 * Checks a sing-box JSON config string and returns null when it passes, or a message for the first
 * check that fails. The checks run in order: the string is not blank, it parses as a JSON object,
 * inbounds holds a tun entry, outbounds holds at least one tagged proxy outbound, and route.rules
 * holds a package rule whose outbound is one of those proxy tags. The private extensions read
 * fastjson arrays by index, and the rule search recurses into nested rules arrays.
 */
package com.callebex.gameaccelerater.core.singbox

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import kotlin.jvm.JvmStatic

object SingBoxConfigValidator {
    @JvmStatic
    fun validate(config: String): String? {
        if (config.isBlank()) return "sing-box 配置为空"
        val root = try {
            // A parse failure is caught here and turned into a message with the exception text, so
            // malformed input never throws out of validate.
            JSON.parseObject(config)
        } catch (e: Exception) {
            return "sing-box 配置不是有效 JSON: ${e.message.orEmpty()}"
        }
        val inbounds = root.getJSONArray("inbounds") ?: return "sing-box 配置缺少 inbounds"
        // This resolves to the private any below, which hands each element over as a JSONObject?
        // via getJSONObject.
        val hasTun = inbounds.any { inbound ->
            inbound?.getString("type") == "tun"
        }
        if (!hasTun) return "sing-box 配置缺少 TUN inbound"

        val outbounds = root.getJSONArray("outbounds") ?: return "sing-box 配置缺少 outbounds"
        // Tags of the outbounds that really proxy traffic (any type except direct, block and dns)
        val proxyTags = (0 until outbounds.size)
            .mapNotNull { outbounds.getJSONObject(it) }
            .filter { (it.getString("type") ?: "") !in setOf("direct", "block", "dns") }
            .mapNotNull { it.getString("tag")?.takeIf(String::isNotBlank) }
            .toSet()
        if (proxyTags.isEmpty()) return "sing-box 配置缺少代理 outbound"

        // A missing route object and a missing rules array both give the same message.
        val game = root.getJSONObject("route")?.getJSONArray("rules")
            ?: return "sing-box 配置缺少游戏包路由"
        if (!game.containsGameProxyRule(proxyTags)) return "sing-box 配置缺少指向代理 outbound 的游戏包路由"
        return null
    }

    // Looks, also in nested rule sets, for a package rule that routes to a proxy outbound
    private fun JSONArray.containsGameProxyRule(proxyTags: Set<String>): Boolean {
        for (i in 0 until size) {
            val item = getJSONObject(i) ?: continue
            val hasGame = item.get("package_name").hasValue() || item.get("package_names").hasValue()
            // Example: with proxyTags {"proxy"}, a rule {"package_name":"x","outbound":"proxy"}
            // returns true. A rule with outbound "direct" or no outbound yields a value outside
            // the set, so the search goes on to the nested rules.
            if (hasGame && item.getString("outbound") in proxyTags) return true
            val nested = item.getJSONArray("rules")
            if (nested != null && nested.containsGameProxyRule(proxyTags)) return true
        }
        return false
    }

    /**
     * A blank string and an empty collection count as absent, while any other non-null value, such
     * as a number, counts as present.
     */
    private fun Any?.hasValue(): Boolean = when (this) {
        is String -> isNotBlank()
        is Collection<*> -> isNotEmpty()
        null -> false
        else -> true
    }

    private inline fun JSONArray.any(predicate: (JSONObject?) -> Boolean): Boolean {
        for (i in 0 until size) if (predicate(getJSONObject(i))) return true
        return false
    }
}
