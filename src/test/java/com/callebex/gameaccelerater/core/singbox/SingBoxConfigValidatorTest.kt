package com.callebex.gameaccelerater.core.singbox

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The validator passes a config with a TUN inbound and a game route to a proxy, and names what is missing otherwise. */
class SingBoxConfigValidatorTest {
    private val tun = """"inbounds":[{"type":"tun","address":["172.19.0.1/30"]}]"""
    private val outbounds = """"outbounds":[{"type":"shadowsocks","tag":"proxy"},{"type":"direct","tag":"direct"}]"""

    private fun config(vararg parts: String) = parts.joinToString(",", "{", "}")

    @Test
    fun acceptsAGameRouteToAProxyAlsoInANestedRule() {
        assertNull(SingBoxConfigValidator.validate(config(tun, outbounds,
            """"route":{"rules":[{"type":"logical","rules":[{"package_name":["com.game"],"outbound":"proxy"}]}]}""")))
    }

    @Test
    fun refusesWhatIsMissing() {
        val cases = mapOf(
            " " to "sing-box 配置为空",
            config(outbounds) to "sing-box 配置缺少 inbounds",
            config(""""inbounds":[{"type":"mixed"}]""", outbounds) to "sing-box 配置缺少 TUN inbound",
            config(tun) to "sing-box 配置缺少 outbounds",
            config(tun, """"outbounds":[{"type":"direct","tag":"direct"}]""") to "sing-box 配置缺少代理 outbound",
            config(tun, outbounds) to "sing-box 配置缺少游戏包路由",
            config(tun, outbounds, """"route":{"rules":[{"package_name":"com.game","outbound":"direct"}]}""")
                to "sing-box 配置缺少指向代理 outbound 的游戏包路由",
        )
        cases.forEach { (input, reason) -> assertEquals(input, reason, SingBoxConfigValidator.validate(input)) }
        assertTrue(SingBoxConfigValidator.validate("{inbounds:[").orEmpty().startsWith("sing-box 配置不是有效 JSON"))
    }
}
