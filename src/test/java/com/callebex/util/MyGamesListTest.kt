package com.callebex.util

import android.app.Application
import com.callebex.bean.GameInfo
import com.callebex.util.cache.CacheUtil
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * My games as the home list keeps them: a game is matched by any of its areas (so it is not added
 * twice), a saved game switched to another area takes the new data under that area, and the list
 * survives saving and loading.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MyGamesListTest {

    private fun game(id: Int, area: String, children: String = "[]") = GameInfo().apply {
        game_id = id; game_name = "王者荣耀"; this.area = area; childGames = children
    }

    private val areas = """[{"game_id":11,"name":"王者荣耀","area":"QQ区"},{"game_id":12,"name":"王者荣耀","area":"微信区"}]"""

    @Test
    fun aGameIsFoundByAnyOfItsAreas() {
        val fromServer = game(1, "国服", areas)
        assertTrue(GameInfoListUtils.containsMatchingGame(listOf(game(12, "微信区")), fromServer))
        assertFalse(GameInfoListUtils.containsMatchingGame(listOf(game(2, "国服")), fromServer))
    }

    @Test
    fun aSwitchedAreaIsKeptWhenTheListIsRebuilt() {
        val saved = arrayListOf(game(5, "国服"), game(12, "微信区"))
        val rebuilt = GameInfoListUtils.replaceMatchingGame(saved, game(1, "国服", areas))
        assertEquals(listOf(5, 12), rebuilt.map { it.game_id })
        assertEquals("微信区", rebuilt[1].area)
        assertEquals(2, rebuilt[1].childGameList.size)
    }

    @Test
    fun theHomeListSurvivesSavingAndLoading() {
        MMKV.initialize(RuntimeEnvironment.getApplication())
        val g = game(1, "国服", areas).apply { childGamesIndex = 1; phonePackageList = listOf("com.tencent.tmgp.sgame") }
        CacheUtil.setHomeShowGameList(arrayListOf(g))
        val loaded = CacheUtil.getHomeShowGameList()
        assertEquals(1, loaded.size)
        assertEquals(1, loaded[0].childGamesIndex)
        assertEquals("微信区", loaded[0].childGameList[loaded[0].childGamesIndex].area)
        assertEquals(listOf("com.tencent.tmgp.sgame"), loaded[0].phonePackageList)
    }
}
