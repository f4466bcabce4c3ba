package com.callebex.gameselect

import android.app.Application
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.callebex.bean.GameInfo
import com.callebex.gameaccelerater.CallebexApplication
import com.callebex.gameaccelerater.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Typing into the search box finds games by part of a name and by pinyin initials, and keeps found queries in the history. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SearchGameActivityTest {

    private fun game(id: Int, name: String, tag: String) =
        GameInfo().apply { game_id = id; game_name = name; area = "国服"; this.tag = tag; game_type = 1 }

    @Before
    fun setUp() {
        CallebexApplication.ruleGames.clear()
        CallebexApplication.hotSearchGames.clear()
        CallebexApplication.ruleGames.add(game(1001, "王者荣耀", "wzry,王者荣耀,moba"))
        CallebexApplication.hotSearchGames.add(game(1003, "原神", "ys,原神"))
    }

    private fun search(text: String): SearchGameActivity {
        val activity = Robolectric.buildActivity(SearchGameActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.etSearch).setText(text)
        return activity
    }

    private fun SearchGameActivity.foundIds() = mGameInfos.map { it.game_id }

    @Test
    fun findsByPartOfANameAndByPinyinInitials() {
        assertEquals(listOf(1001), search("王者").foundIds())
        assertEquals(listOf(1001), search("WZRY").foundIds())
        assertEquals(listOf(1003), search("原").foundIds())
        assertTrue(SPUtils.getInstance().getStringSet("SP_SEARCH_GAME_HISTORY").containsAll(listOf("王者", "wzry")))
    }

    @Test
    fun twoSearchesInOneVisitAreBothKept() {
        search("王者荣耀").findViewById<EditText>(R.id.etSearch).setText("原神")
        assertTrue(SPUtils.getInstance().getStringSet("SP_SEARCH_GAME_HISTORY").containsAll(listOf("王者荣耀", "原神")))
    }

    @Test
    fun emptyAndUnknownQueries() {
        val empty = search("")
        assertEquals(emptyList<Int>(), empty.foundIds())
        assertEquals(View.VISIBLE, empty.findViewById<View>(R.id.llHistoryAndHotSearch).visibility)
        assertEquals(View.GONE, empty.findViewById<View>(R.id.tvSearchNotice).visibility)

        val unknown = search("不存在的游戏")
        assertEquals(emptyList<Int>(), unknown.foundIds())
        val notice = unknown.findViewById<TextView>(R.id.tvSearchNotice)
        assertEquals(View.VISIBLE, notice.visibility)
        assertEquals("没有找到相关游戏", notice.text.toString())
        assertTrue(SPUtils.getInstance().getStringSet("SP_SEARCH_GAME_HISTORY").none { it.contains("不存在") })
    }
}
