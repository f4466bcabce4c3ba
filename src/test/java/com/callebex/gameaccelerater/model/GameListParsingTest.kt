package com.callebex.gameaccelerater.model

import android.app.Application
import android.content.Context
import android.os.Looper
import com.callebex.gameaccelerater.CallebexApplication
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The game JSON goes into the type lists the Game tab and search read, and my games are rebuilt from it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GameListParsingTest {

    private fun game(id: Int, type: Int, hot: Int, main: Int = 1, show: Int = 0, children: String = "[]") =
        """{"game_id":$id,"game_is_main":$main,"game_name":"G$id","area":"国服","tag":"g$id","game_type":$type,"is_hot":$hot,
           "is_hot_search":$hot,"defaultDisplay":$show,"phonePackages":["p.$id"],"child_games":$children}"""

    private val json = """{"code":0,"result":[""" + listOf(
        game(1, 1, 1, show = 1, children = """[{"game_id":11,"name":"G1","area":"QQ区"},{"game_id":12,"name":"G1","area":"微信区"}]"""),
        game(2, 2, 0, show = 1),
        game(3, 3, 0),
        game(4, 1, 1, main = 0),
    ).joinToString(",") + "]}"

    private lateinit var app: Application

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        CallebexApplication.appContext = app
        MMKV.initialize(app)
        CallebexApplication.deletedGameIds.clear()
        com.callebex.util.cache.CacheUtil.setHomeShowGameList(arrayListOf())
    }

    private fun parse(result: String) {
        CallebexApplication.loginState.value = false
        GetGameListAndIspModel.initGameResult(result)
        val end = System.currentTimeMillis() + 10_000
        while (CallebexApplication.loginState.value != true && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun ids(list: List<com.callebex.bean.GameInfo>) = list.map { it.game_id }

    @Test
    fun gamesGoIntoTheirTypeLists() {
        parse(json)
        assertEquals(listOf(1), ids(CallebexApplication.searchGames))   // hot
        assertEquals(listOf(1), ids(CallebexApplication.ruleGames))     // domestic (type 1)
        assertEquals(listOf(2), ids(CallebexApplication.hotSearchGames)) // foreign (type 2)
        assertEquals(listOf(3), ids(CallebexApplication.localGames))    // type 3, debug tab
        assertEquals(listOf("QQ区", "微信区"), CallebexApplication.ruleGames[0].childGameList.map { it.area })
        assertEquals(listOf("p.1"), CallebexApplication.ruleGames[0].phonePackageList)
    }

    @Test
    fun myGamesKeepAddedAndDropRemovedOnes() {
        // removed earlier: game 2 stays out although it is shown by default
        app.getSharedPreferences("callebex_accelarater", Context.MODE_PRIVATE).edit()
            .putString("deleted_game_ids", "2,").commit()
        // added earlier: game 3 (not shown by default) is in the saved home list
        val added = com.callebex.bean.GameInfo().apply { game_id = 3; game_name = "G3" }
        com.callebex.util.cache.CacheUtil.setHomeShowGameList(arrayListOf(added))
        parse(json)
        assertEquals(listOf(3, 1), ids(CallebexApplication.allGames))
    }
}
