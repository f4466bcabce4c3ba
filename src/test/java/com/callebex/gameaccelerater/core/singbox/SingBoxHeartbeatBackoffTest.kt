package com.callebex.gameaccelerater.core.singbox

import org.junit.Assert.assertEquals
import org.junit.Test

/** Heartbeats come every 5 minutes; after failures they retry at 15 s, 30 s, then 60 s. */
class SingBoxHeartbeatBackoffTest {
    @Test
    fun backoffFollowsTheRetryTableAndStaysAtItsLastStep() {
        assertEquals(
            listOf(300_000L, 15_000L, 30_000L, 60_000L, 60_000L),
            listOf(0, 1, 2, 3, 7).map { SingBoxVpnService.heartbeatDelayMs(it) }
        )
    }
}
