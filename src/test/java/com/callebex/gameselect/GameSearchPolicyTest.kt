package com.callebex.gameselect

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** What the search box does with a query before and after matching: cleaning, fallbacks for misspellings and area suffixes, blocked words. */
class GameSearchPolicyTest {

    @Test
    fun queriesAreCleanedAndFallBackToAliasOrNameWithoutArea() {
        assertEquals("pubg王者", GameSearchPolicy.normalize("PUBG 2 王者!"))
        assertEquals(listOf("pubg"), GameSearchPolicy.fallbackQueries("pupg国服"))
        assertEquals(listOf("原神"), GameSearchPolicy.fallbackQueries("原神国际服"))
        assertEquals(emptyList<String>(), GameSearchPolicy.fallbackQueries("国服"))
        assertEquals(emptyList<String>(), GameSearchPolicy.fallbackQueries(""))
    }

    @Test
    fun blockedWordsHideResultsButGameNamesStillSearch() {
        assertTrue(GameSearchPolicy.isBlocked("谷歌商店"))
        assertTrue(GameSearchPolicy.isBlocked("TG"))
        assertTrue(GameSearchPolicy.isBlocked("yout"))
        assertFalse(GameSearchPolicy.isBlocked("yout", hasGameResult = true))
        assertFalse(GameSearchPolicy.isBlocked("王者荣耀"))
        assertFalse(GameSearchPolicy.isBlocked(""))
    }
}
