/*
 * Feeds KeepAlivePolicy.autoScene hand-built State values at a fixed now and checks when it
 * returns Scene.AFTER_KILL and when it returns null. Each case copies one baseline that qualifies
 * and moves a single field by one step across a limit.
 */
package com.callebex.util.keepalive

import com.callebex.util.keepalive.KeepAlivePolicy.Scene
import com.callebex.util.keepalive.KeepAlivePolicy.State
import com.callebex.util.keepalive.KeepAlivePolicy.Trigger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** When the after-kill guide may pop up by itself. */
class KeepAlivePolicyTest {
    private val day = KeepAlivePolicy.AFTER_KILL_INTERVAL_MS
    private val calm = KeepAlivePolicy.CALM_AFTER_KILL_MS
    /**
     * Ten days keeps now minus a day or minus the calm period well above zero.
     */
    private val now = 10 * day
    /**
     * In this baseline a kill is pending and happened exactly CALM_AFTER_KILL_MS ago, so the calm
     * wait is met with no room to spare.
     */
    private val killed = State(allDone = false, neverRemind = false, autoShownCount = 0,
        lastAutoShownMs = 0L, pendingKill = true, killAtMs = now - calm)

    private fun scene(state: State, trigger: Trigger = Trigger.HOME) =
        KeepAlivePolicy.autoScene(state, now, trigger, enabled = true)

    @Test
    fun killedAndCalmShowsOnHomeOnly() {
        assertEquals(Scene.AFTER_KILL, scene(killed))
        assertNull(scene(killed, Trigger.ACCEL_SUCCESS))
        assertNull(KeepAlivePolicy.autoScene(killed, now, Trigger.HOME))   // off unless enabled
        assertNull(scene(killed.copy(pendingKill = false)))
    }

    @Test
    fun waitsForCalmAfterTheKill() {
        assertNull(scene(killed.copy(killAtMs = now - calm + 1)))
        // A kill time of 0 lies ten days back yet gives null, so 0 counts as no known kill time.
        // userStoppedAfterKill lets that state show anyway.
        assertNull(scene(killed.copy(killAtMs = 0L)))
        assertEquals(Scene.AFTER_KILL, scene(killed.copy(killAtMs = 0L, userStoppedAfterKill = true)))
    }

    @Test
    fun limitsAndOptOuts() {
        assertNull(scene(killed.copy(allDone = true)))
        assertNull(scene(killed.copy(neverRemind = true)))
        assertNull(scene(killed.copy(autoShownCount = KeepAlivePolicy.MAX_AUTO_SHOWS)))
        // Both limits sit on their edge here: one show below the cap, and exactly one interval
        // since the last automatic show.
        assertEquals(Scene.AFTER_KILL, scene(killed.copy(autoShownCount = KeepAlivePolicy.MAX_AUTO_SHOWS - 1, lastAutoShownMs = now - day)))
        assertNull(scene(killed.copy(lastAutoShownMs = now - day + 1)))
    }
}
