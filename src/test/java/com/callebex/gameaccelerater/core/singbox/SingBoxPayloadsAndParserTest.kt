package com.callebex.gameaccelerater.core.singbox

import com.alibaba.fastjson.JSON
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test

/** What the sing-box requests carry, and what the parser takes from the replies or refuses. */
class SingBoxPayloadsAndParserTest {
    private fun refused(block: () -> Unit): SingBoxApiException =
        assertThrows(SingBoxApiException::class.java) { block() }

    @Test
    fun step1AndStep2PayloadsCarryTheCheckedFields() {
        val step1 = SingBoxRequestPayloads.step1("42", "mac-1", 9, "", "3.2.10", "")
        assertEquals(42L, step1.getLongValue("uid"))
        assertEquals(9, step1.getIntValue("gid"))
        assertEquals("android", step1.getString("platform"))
        assertEquals("", step1.getString("entrance"))

        val step2 = SingBoxRequestPayloads.step2("42", "mac-1", "3", "rt", listOf(EntranceLatency("1.2.3.4", 31, 20.0)))
        assertEquals("rt", step2.getString("rule_token"))
        val item = step2.getJSONArray("latencies").getJSONObject(0)
        assertEquals("1.2.3.4", item.getString("ip"))
        assertEquals(31, item.getIntValue("avg_delay"))
        assertEquals(20.0, item.getDoubleValue("loss_rate"), 0.0)

        assertEquals("uid=42&flowId=5&mac=m&type=1", SingBoxRequestPayloads.stop("42", "m", 5L))
        assertEquals("uid=42&mac=m&version=3&addr=", SingBoxRequestPayloads.heartbeat("42", "m", "3"))
    }

    @Test
    fun payloadsRefuseBadIdentifiersAndVersions() {
        refused { SingBoxRequestPayloads.step1("0", "m", 9, "", "3.2", "") }
        refused { SingBoxRequestPayloads.step1("42", "m", 0, "", "3.2", "") }
        refused { SingBoxRequestPayloads.step1("42", " ", 9, "", "3.2", "") }
        refused { SingBoxRequestPayloads.step1("42", "m", 9, "", "3.2-beta", "") }
        refused { SingBoxRequestPayloads.step2("42", "m", "3.2", "", emptyList()) }
    }

    @Test
    fun envelopeTurnsNonZeroCodesIntoBusinessErrors() {
        val error = refused {
            SingBoxResponseParser.envelope(JSON.parseObject("""{"code":-1003,"msg":"会员已过期"}"""), "/api/v3/start-list/step1")
        }
        assertEquals(-1003, error.businessCode)
        assertEquals("会员已过期", error.businessMessage)
        assertEquals("/api/v3/start-list/step1", error.failedEndpoint)
        assertNull(refused { SingBoxResponseParser.envelope(JSON.parseObject("""{"msg":"x"}""")) }.businessCode)
    }

    @Test
    fun step1KeepsTrimmedDistinctEntrancesAndNeedsARuleToken() {
        val step1 = SingBoxResponseParser.step1(
            JSON.parseObject("""{"result":{"rule_token":"t","entrances":[" a ","a","","b"]}}""")
        )
        assertEquals("t", step1.ruleToken)
        assertEquals(listOf("a", "b"), step1.entrances)
        refused { SingBoxResponseParser.step1(JSON.parseObject("""{"result":{"rule_token":" ","entrances":["a"]}}""")) }
        refused { SingBoxResponseParser.step1(JSON.parseObject("""{"result":{"rule_token":"t","entrances":[""]}}""")) }
    }

    @Test
    fun step2TakesConfigAsTextAndAPositiveFlowId() {
        val step2 = SingBoxResponseParser.step2(
            JSON.parseObject("""{"result":{"singbox_config":{"outbounds":[]},"flow_id":" 42 "}}""")
        )
        assertEquals("""{"outbounds":[]}""", step2.config)
        assertEquals(42L, step2.flowId)
        refused { SingBoxResponseParser.step2(JSON.parseObject("""{"result":{"singbox_config":"{}","flow_id":0}}""")) }
        refused { SingBoxResponseParser.step2(JSON.parseObject("""{"result":{"singbox_config":" ","flowId":3}}""")) }
    }
}
