/*
 * Drives the real main activity under Robolectric against a fixed catalogue of three games, so
 * each test sees the same games. It checks the tabs, the game lists, the area picker, game
 * removal, the update dialog, the missing-game report and the scanned login code. setUp fills
 * shared static state, feeds the catalogue in as a server reply and waits for it to be processed
 * before building the activity. Each action is followed by idle(), which lets background threads
 * finish and then runs what they posted to the main looper. Dialogs and pickers live in their own
 * windows, so lookups there go through roots() rather than through the activity.
 */
package com.callebex.ui

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.TextView
import com.callebex.bean.UpdateVersionBean
import com.callebex.bean.UpdateVersionModel
import com.callebex.gameaccelerater.BrowserActivity
import com.callebex.gameaccelerater.CallebexApplication
import com.callebex.gameaccelerater.R
import com.callebex.gameaccelerater.model.GetGameListAndIspModel
import com.callebex.ui.fragment.MineFragment
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The main screen as a user meets it: the four tabs, the Game tab's lists by type, a game tapped
 * there joins my games, its area is switched and it is removed again; a missing game reported
 * there reaches the server; a newer version on the server brings up the update dialog, and an unusable
 * one downloads the update when a game is started; a trusted
 * login code scanned on the Mine tab opens its page in the browser.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MainScreenTest {

    /**
     * Builds one catalogue entry as JSON: id 3 gives game_id 3, name G3, tag g3 and package p.3.
     * The show value sets is_hot, is_hot_search and defaultDisplay together. children is a JSON
     * array of area entries and is empty by default.
     */
    private fun game(id: Int, type: Int, show: Int, children: String = "[]") =
        """{"game_id":$id,"game_is_main":1,"game_name":"G$id","area":"国服","tag":"g$id","game_type":$type,"is_hot":$show,
           "is_hot_search":$show,"defaultDisplay":$show,"phonePackages":["p.$id"],"child_games":$children}"""

    /**
     * Set in setUp, so every test finds the activity already created, started and resumed.
     */
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        // The app reads its context and preference editor from static fields, so they are pointed
        // at the test application before anything else runs.
        CallebexApplication.appContext = app
        CallebexApplication.prefsEditor = app.getSharedPreferences("game_acc_static", 0).edit()
        // MMKV has to be initialized before any of its stores is opened.
        MMKV.initialize(app)
        // The removed-game ids and the home list are static state, so they are emptied before each
        // test.
        CallebexApplication.deletedGameIds.clear()
        com.callebex.util.cache.CacheUtil.setHomeShowGameList(arrayListOf())
        // Set to false so that the wait below needs the flag to become true during this setUp.
        CallebexApplication.loginState.value = false
        // G1 is type 1 and shown on the home list and as hot, with areas 11 and 12. G2 is type 2,
        // G3 is type 1, and neither of them is shown. The tests expect the home and hot lists to
        // show G1, pager page 2 to show G2 and page 1 to show G1 and G3.
        GetGameListAndIspModel.initGameResult("""{"code":0,"result":[""" + listOf(
            game(1, 1, 1, """[{"game_id":11,"name":"G1","area":"QQ区"},{"game_id":12,"name":"G1","area":"微信区"}]"""),
            game(2, 2, 0), game(3, 1, 0)).joinToString(",") + "]}")
        // Waits at most 10 seconds, idling every 20 ms, until the login flag is true and the game
        // list is filled. If that never happens, the loop just ends and the activity is built
        // anyway.
        val end = System.currentTimeMillis() + 10_000
        while ((CallebexApplication.loginState.value != true || CallebexApplication.allGames.isEmpty()) && System.currentTimeMillis() < end) idle(20)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs whatever the activity posted while starting, before a test looks at its views.
        idle()
    }

    /**
     * Sleeps first so work on other threads can post its results, then runs every task queued on
     * the main looper. With the default of 0, it only drains the queue.
     */
    private fun idle(ms: Long = 0) {
        Thread.sleep(ms)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Root views of all windows, including dialogs and pop-ups shown outside the activity. Names
     * with no root view are dropped.
     */
    private fun roots() = WindowManagerGlobal.getInstance().viewRootNames.mapNotNull { WindowManagerGlobal.getInstance().getRootView(it) }

    /** The views shown under a view, in order. */
    private fun views(view: View): List<View> = when {
        // isShown also covers hidden ancestors, so a hidden view's whole subtree is skipped.
        // Children follow their parent, depth first.
        !view.isShown -> emptyList()
        view is ViewGroup -> listOf(view) + (0 until view.childCount).flatMap { views(view.getChildAt(it)) }
        else -> listOf(view)
    }

    /** The texts shown under a view (all windows when null), in order. */
    private fun texts(view: View? = null): List<String> =
        (if (view == null) roots().flatMap { views(it) } else views(view)).filterIsInstance<TextView>().map { it.text.toString() }

    /**
     * Looks only in the activity's own window, so ids inside dialogs are found through roots()
     * instead.
     */
    private fun tap(id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    /**
     * Keeps only names of the form G plus digits, as the catalogue builds them, and drops area
     * labels and all other text.
     */
    private fun names(view: View) = texts(view).filter { it.matches(Regex("G\\d+")) }

    /**
     * Uses the game's index in the shared game list as its position in the home list, so the two
     * must be in the same order. Scrolling first lets the row be bound. If the row is still not
     * laid out, the view holder is null and the test fails.
     */
    private fun myGame(name: String): View {
        val home = activity.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvSelectAccGames)
        val at = CallebexApplication.allGames.indexOfFirst { it.game_name == name }
        home.scrollToPosition(at)
        idle()
        return home.findViewHolderForAdapterPosition(at)!!.itemView
    }

    /**
     * Returns the first row whose only game name is the given one. With no such row, first throws.
     */
    private fun row(list: ViewGroup, name: String) = (0 until list.childCount).map { list.getChildAt(it) }.first { names(it) == listOf(name) }

    @Test
    fun fourTabsAndANewerVersionAsksToUpdate() {
        tap(R.id.navigation_game)
        assertTrue(activity.findViewById<View>(R.id.gamelistPager).isShown)
        tap(R.id.navigation_vip)
        assertTrue(activity.findViewById<View>(R.id.webView).isShown)
        tap(R.id.navigation_mine)
        assertTrue(activity.findViewById<View>(R.id.rlSettings).isShown)
        tap(R.id.navigation_accelerate)
        assertTrue(activity.findViewById<View>(R.id.rvSelectAccGames).isShown)

        // An update with isUpdate and useable both 1 brings up a dialog in its own window. texts()
        // therefore searches all windows for the version, the content and the two button labels.
        UpdateVersionModel.updateVersionLiveData.value =
            UpdateVersionBean(isUpdate = 1, useable = 1, updatedVersion = "9.9.9", updatedContent = "修复")
        idle()
        assertTrue(texts().containsAll(listOf("9.9.9", "修复", "取消", "确定")))
    }

    @Test
    fun startingAGameOnAnUnusableVersionDownloadsTheUpdateFromItsUrl() {
        val got = java.util.concurrent.LinkedBlockingQueue<String>()
        // Listens on a free port on the loopback address and records each requested path. It
        // answers 404 with no body, since only the request itself is checked.
        val server = com.sun.net.httpserver.HttpServer.create(java.net.InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            got.add(ex.requestURI.path)
            ex.sendResponseHeaders(404, -1)
            ex.close()
        }
        server.start()
        try {
            CallebexApplication.cachedRegionCode = "vip"
            // useable 0 together with an update address that points at the local server.
            UpdateVersionModel.updateVersionLiveData.value =
                UpdateVersionBean(useable = 0, update_url = "http://127.0.0.1:${server.address.port}/new.apk")
            // Starting the first game shows a dialog because of the version, and its positive
            // button starts the download.
            activity.accelerateFragment.checkVersionAndStartAcc(CallebexApplication.allGames[0])
            idle()
            roots().flatMap { views(it) }.first { it.id == R.id.positiveButton }.performClick()
            idle()
            // poll waits up to 10 seconds and returns null if no request came, which fails the
            // assertion.
            assertEquals("/new.apk", got.poll(10, java.util.concurrent.TimeUnit.SECONDS))
        } finally {
            // Stops at once, so the port is released even when an assertion fails.
            server.stop(0)
        }
    }

    @Test
    fun aGameFromTheCatalogueJoinsMyGamesSwitchesAreaAndIsRemoved() {
        // Only G1 has defaultDisplay 1, so the home list starts with it alone.
        assertEquals(listOf("G1"), names(activity.findViewById(R.id.rvSelectAccGames)))
        tap(R.id.navigation_game)
        val games = activity.supportFragmentManager.findFragmentByTag("GameFragment") as com.callebex.ui.fragment.GameFragment
        val pager = activity.findViewById<androidx.viewpager.widget.ViewPager>(R.id.gamelistPager)
        // Of the three games, only G1 has is_hot 1, and the hot page must list it alone. Page 2
        // must list the type 2 game, and page 1 must list both type 1 games.
        assertEquals(listOf("G1"), names(games.hotFragment.requireView()))
        pager.currentItem = 2
        idle()
        assertEquals(listOf("G2"), names(games.foreignFragment.requireView()))
        pager.currentItem = 1
        idle()
        assertEquals(listOf("G1", "G3"), names(games.domesticFragment.requireView()))

        // a tap on G3 adds it to my games and goes back to the Accelerate tab
        val list = games.domesticFragment.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_game_list)
        row(list, "G3").performClick()
        idle()
        // G3 now sits in the shared list beside G1. The names are compared as a set, so their
        // order is not checked.
        assertEquals(setOf("G1", "G3"), CallebexApplication.allGames.map { it.game_name }.toSet())
        assertTrue(activity.findViewById<View>(R.id.rvSelectAccGames).isShown)

        // G1's area: the picker lists both, the second is taken
        myGame("G1").findViewById<View>(R.id.tvGameType1).performClick()
        idle()
        // The picker's entries are the CheckedTextViews in any window, in the order of G1's
        // child_games.
        val picked = roots().flatMap { views(it) }.filterIsInstance<android.widget.CheckedTextView>()
        assertEquals(listOf("QQ区", "微信区"), picked.map { it.text.toString() })
        picked[1].performClick()
        idle()
        // The home row is fetched again, so the label is read as it is currently bound.
        assertEquals("微信区", myGame("G1").findViewById<TextView>(R.id.tvGameType1).text.toString())

        // removing G1 leaves G3, and G1 stays out as removed
        myGame("G1").findViewById<View>(R.id.tv_remove).performClick()
        idle()
        assertEquals(listOf("G3"), CallebexApplication.allGames.map { it.game_name })
        // Ids are kept as strings, so game_id 1 is stored as "1".
        assertTrue(CallebexApplication.deletedGameIds.contains("1"))
    }

    @Test
    fun removingAGameDeletesItsDownloadedPackage() {
        // Creates a file, with its folders, at the download path for G1's package p.1, so that
        // removing G1 has a package to delete.
        val apk = java.io.File(com.callebex.util.DownloadPathUtils.getApkPath("p.1"))
        apk.parentFile!!.mkdirs()
        apk.writeText("apk")
        myGame("G1").findViewById<View>(R.id.tv_remove).performClick()
        idle()
        assertFalse(apk.exists())
    }

    @Test
    fun aMissingGameReportedFromTheGameTabReachesTheServer() {
        val got = java.util.concurrent.LinkedBlockingQueue<String>()
        // Records each request's path and form body as one string, separated by a space. It
        // answers 200 with no fixed length.
        val server = com.sun.net.httpserver.HttpServer.create(java.net.InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            got.add(ex.requestURI.path + " " + String(ex.requestBody.readBytes()))
            ex.sendResponseHeaders(200, 0)
            ex.close()
        }
        server.start()
        try {
            // Points the app's API calls at the local server before the Game tab sends any of
            // them.
            com.callebex.webserver.CallebexApi.apiBaseUrl = "http://127.0.0.1:" + server.address.port
            tap(R.id.navigation_game)
            tap(R.id.tvAddGame)
            // The report dialog's input and submit button sit in another window, so they are found
            // through roots().
            val input = roots().flatMap { views(it) }.first { it.id == R.id.etInputGame } as TextView
            input.text = "缺少的游戏"
            roots().flatMap { views(it) }.first { it.id == R.id.tvSubmit }.performClick()
            var request = ""
            while (!request.startsWith("/api/reportGame ")) { // the screen's other calls come too
                // The !! fails the test when 10 seconds pass with no request.
                request = got.poll(10, java.util.concurrent.TimeUnit.SECONDS)!!
            }
            // The form body is URL-encoded, so it is decoded before the name is looked for.
            assertTrue(java.net.URLDecoder.decode(request, "UTF-8").contains("game_name=缺少的游戏"))
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun aTrustedLoginCodeScannedOnTheMineTabOpensItsPageInTheBrowser() {
        tap(R.id.navigation_mine)
        val scan = android.content.Intent().putExtra("result_type", 1).putExtra("result_string", "https://login.brand-one.example/tv?id=42")
        // The scan result goes straight to the fragment, as if the scanner had returned it, with
        // result_type 1 and the scanned address in result_string.
        activity.mineFragment.onActivityResult(MineFragment.QR_REQUEST_CODE, android.app.Activity.RESULT_OK, scan)
        // Robolectric records the intent instead of starting the activity. Its url extra is the
        // scanned address with a login_code parameter appended.
        val open = shadowOf(activity).nextStartedActivity
        assertEquals("https://login.brand-one.example/tv?id=42&login_code=", open.getStringExtra("url"))
        // The browser is built from that same intent. It must stay open and load exactly the
        // address it was given.
        val browser = Robolectric.buildActivity(BrowserActivity::class.java, open).setup().get()
        assertFalse(browser.isFinishing)
        assertEquals(open.getStringExtra("url"), browser.findViewById<android.webkit.WebView>(R.id.web).url)
    }
}
