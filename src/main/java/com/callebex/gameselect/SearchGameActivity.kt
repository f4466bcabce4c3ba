/*
 * Provides a game search screen that filters the app's game lists as the user types and lets them
 * add a result to the home list before closing. Each text change flows from the TextWatcher
 * through removeSpecialCharacter and getPinyin into searchGames, then through GameSearchPolicy's
 * fallback and block checks, and finally into the adapter, the notice views, the saved history and
 * a delayed analytics report. Adding a game, from search results or the hot list, changes the
 * shared CallebexApplication lists, sets AccelerateFragment.newAddGameInfo and finishes with
 * RESULT_OK. The dialog for reporting a missing game can start ChooseNativeGameActivity through a
 * result launcher that hands the picked name and package to a stored callback.
 */
package com.callebex.gameselect

import android.annotation.SuppressLint
import android.content.Intent
import android.icu.text.Transliterator
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.android.flexbox.FlexboxLayoutManager
import com.callebex.base.BaseVBActivity
import com.callebex.bean.GameInfo
import com.callebex.gameaccelerater.CallebexApplication
import com.callebex.gameaccelerater.R
import com.callebex.gameaccelerater.databinding.ActivitySearchGameBinding
import com.callebex.gameaccelerater.model.GetGameListAndIspModel
import com.callebex.gamesearch.SearchGameAdapter
import com.callebex.ui.fragment.AccelerateFragment
import com.callebex.ui.view.AddGameDialog
import com.callebex.ui.view.ChooseNativeGameActivity
import com.callebex.util.GameInfoListUtils
import com.callebex.util.StringCipher
import com.callebex.util.huoshan.AppLogUtil
import com.callebex.webserver.CallebexApi
import java.util.Locale

class SearchGameActivity : BaseVBActivity<ActivitySearchGameBinding>() {
    var mSearchText = ""
    /**
     * Holds the list last given to searchGameAdapter; the item click handler indexes into it, so
     * it must stay in step with the adapter's data.
     */
    var mGameInfos: List<GameInfo> = ArrayList()
    var mChooseNativeGameLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Set by startChooseNativeGameActivityForResult and called by the launcher's result handler;
     * each launch replaces the previous callback.
     */
    var mChooseNativeGameCallback: ((String, String) -> Unit)? = null

    /**
     * Debounces analytics so only the last query typed within SEARCH_REPORT_DELAY_MS is reported.
     * Each call first cancels the queued report, and an empty input stops there with nothing new
     * queued. A blocked query is reported with an empty string in place of its text.
     */
    private fun scheduleSearchReport(input: String, haveResult: Boolean, blocked: Boolean) {
        pendingReport?.let { reportHandler.removeCallbacks(it) }
        if (input.isEmpty()) {
            return
        }
        val runnable = Runnable {
            AppLogUtil.onEventSearchGame(if (blocked) "" else input, haveResult, blocked)
        }
        reportHandler.postDelayed(runnable, SEARCH_REPORT_DELAY_MS)
        pendingReport = runnable
    }

    /**
     * Removes the stored report from the queue and runs it at once, so a report still inside its
     * delay is sent before the activity goes.
     */
    override fun onDestroy() {
        pendingReport?.let {
            reportHandler.removeCallbacks(it)
            it.run()
        }
        super.onDestroy()
    }

    /**
     * Inputs are expected already cleaned and lowercased by the caller. The query's pinyin goes
     * through the same cleaning, so "王者" transliterates to "wáng zhě", loses its marks and space
     * and becomes "wangzhe". A tag such as "Wang Zhe!" cleans to "wangzhe" and matches either
     * form.
     */
    private fun searchGames(input: String): List<GameInfo> {
        val results = mutableListOf<GameInfo>()
        if (input.isEmpty()) return results
        val pinyinInput = removeSpecialCharacter(getPinyin(input))
            .lowercase(Locale.getDefault())
        val gameInfos = listOf(
            CallebexApplication.ruleGames,
            CallebexApplication.hotSearchGames,
        ).toMutableList().apply {
            if (CallebexApplication.isDebugMode) {
                add(CallebexApplication.localGames)
            }
        }
        // Lists are joined without removing duplicates, so a game found in both ruleGames and
        // hotSearchGames is returned twice.
        val allGames = gameInfos.flatten()

        for (gameInfo in allGames) {
            // 标签去除特殊字符后，匹配原始输入或其拼音
            val tag = removeSpecialCharacter(gameInfo.tag).lowercase(Locale.getDefault())
            if (tag.contains(input) || tag.contains(pinyinInput)) {
                results.add(gameInfo)
            }
        }
        return results
    }

    val SP_SEARCH_GAME_HISTORY = "SP_SEARCH_GAME_HISTORY"
    /**
     * The history as loaded from preferences; it is replaced rather than mutated when a new term
     * is saved.
     */
    var gameNameSet: MutableSet<String> = HashSet()
    /**
     * Backs historyAdapter. It is filled only in initData and cleared by the delete button, so
     * terms saved during this visit don't appear until the screen is opened again.
     */
    var gameNameList: MutableList<String> = ArrayList()
    private fun setEtSearch() {
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable) {
                val gridLayoutManager =
                    StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL)

                // 参数1: 上下文对象
                // 参数2: 网格的行数\列数
                GridLayoutManager(this@SearchGameActivity, 3)

                // 创建一个LinearLayoutManager对象，参数分别为上下文对象this@SearchGameActivity，
                // 布局方式为垂直布局LinearLayoutManager.VERTICAL，
                // 以及是否逆序布局false
                // 设置RecyclerView的布局管理器为linearLayoutManager
                binding.rvSearchGames.layoutManager =
                    LinearLayoutManager(
                        this@SearchGameActivity,
                        LinearLayoutManager.VERTICAL,
                        false
                    )
                // Cleaning drops digits, spaces and punctuation, so an input of only digits such
                // as "123" becomes empty and is handled like a cleared box.
                var text = removeSpecialCharacter(editable.toString())
                text = text.lowercase(Locale.getDefault())
                if (text.isNotEmpty()) {
                    binding.llHistoryAndHotSearch.visibility = View.INVISIBLE
                    binding.rvSearchGames.visibility = View.VISIBLE
                } else {
                    binding.llHistoryAndHotSearch.visibility = View.VISIBLE
                    binding.rvSearchGames.visibility = View.INVISIBLE
                }


                // 根据输入文字搜索游戏列表
                mGameInfos = searchGames(text)
                if (mGameInfos.isEmpty()) {
                    // Fallback queries are tried in order and the first one that yields results
                    // wins; if none do, mGameInfos stays empty.
                    for (fallbackQuery in GameSearchPolicy.fallbackQueries(text)) {
                        mGameInfos = searchGames(fallbackQuery)
                        if (mGameInfos.isNotEmpty()) break
                    }
                }
                // Blocking is checked after the fallbacks and empties the results, so a blocked
                // query shows the no-result notice and is never saved to history.
                val blocked = GameSearchPolicy.isBlocked(text, mGameInfos.isNotEmpty())
                if (blocked) {
                    mGameInfos = mutableListOf()
                }

                // History keeps the cleaned, lowercased text, not the fallback query that matched.
                // A new set is built before the write so the set read back from preferences is
                // never changed in place.
                if (mGameInfos.size != 0) {
                    mSearchText = text
                    val newNameSet: MutableSet<String> = HashSet()
                    newNameSet.addAll(gameNameSet)
                    newNameSet.add(mSearchText)
                    SPUtils.getInstance().put(SP_SEARCH_GAME_HISTORY, newNameSet)
                    gameNameSet = newNameSet
                }

                showSearchNotice(text, blocked)
                // The adapter gets a copy, so later reassignments of mGameInfos don't alter the
                // list it is showing.
                scheduleSearchReport(text, mGameInfos.isNotEmpty(), blocked)
                // 更新适配器数据
                searchGameAdapter.setNewData(mGameInfos.toMutableList())

                // 通知适配器刷新视图
                searchGameAdapter.notifyDataSetChanged()

            }
        })
    }

    /**
     * The no-result text appears only for a non-empty query that is blocked or has no matches; an
     * empty box hides it.
     */
    private fun showSearchNotice(input: String, blocked: Boolean) {
        binding.tvNotFindGame.visibility = View.INVISIBLE
        if (input.isNotEmpty() && (blocked || mGameInfos.isEmpty())) {
            binding.tvSearchNotice.setText(R.string.search_mage_no_result)
            binding.tvSearchNotice.visibility = View.VISIBLE
            binding.llSearchFeedback.visibility = View.VISIBLE
        } else {
            binding.tvSearchNotice.visibility = View.GONE
            binding.llSearchFeedback.visibility = View.VISIBLE
        }
    }

    /**
     * Posts on the main looper, so delayed reports run on the UI thread, and onDestroy can remove
     * them from the same queue.
     */
    private val reportHandler = Handler(Looper.getMainLooper())
    private var pendingReport: Runnable? = null

    companion object {
        private const val SEARCH_REPORT_DELAY_MS = 1000L
    }

    fun removeSpecialCharacter(str: String): String {
        return str.replace("[^a-zA-Z\u4e00-\u9fa5]".toRegex(), "")
    }

    /**
     * Below API 29 the input is returned unchanged, so the pinyin match in searchGames just
     * repeats the plain match. From Q onward ICU converts Han characters to Latin, decomposes
     * them, strips the tone marks and recomposes.
     */
    fun getPinyin(str: String): String {
        var hanyuPinyinStr: String = str
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val icuTransformer =
                Transliterator.getInstance("Han-Latin; nfd; [:nonspacing mark:] remove; nfc")
            hanyuPinyinStr = icuTransformer.transliterate(hanyuPinyinStr)
        }
        return hanyuPinyinStr
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setEtSearch()
        // registerForActivityResult has to be called before the activity reaches STARTED, so the
        // launcher is created during setup and not when the dialog asks for it.
        initStartSearchGameActivityLauncher()

        gameNameSet = SPUtils.getInstance().getStringSet(SP_SEARCH_GAME_HISTORY)
        // The list copies the set's elements, so its order follows the set's iteration order, not
        // the order in which terms were searched.
        gameNameList.addAll(gameNameSet)
    }

    override fun initListener() {
        super.initListener()
        binding.tvCancel.setOnClickListener {
            finish()
        }
        binding.btOk.setOnClickListener {
            finish()
        }

        binding.ivDelete.setOnClickListener {
            gameNameSet = HashSet()
            gameNameList.clear()
            historyAdapter.setNewData(gameNameList)
            historyAdapter.notifyDataSetChanged()
            // Writes the empty set with the library's synchronous-commit flag, so the cleared
            // history is saved before the handler returns.
            SPUtils.getInstance().put(SP_SEARCH_GAME_HISTORY, gameNameSet, true)
            binding.rvHistory.visibility = View.GONE
            binding.rlHistory.visibility = View.GONE
        }

        binding.tvRefreshGameList.setOnClickListener {
            GetGameListAndIspModel.request()
        }

        // The first dialog callback reports a game whose name was typed; the second opens the
        // installed-app chooser and reports the app picked there.
        binding.tvAddGame.setOnClickListener {
            AddGameDialog(this@SearchGameActivity, { gameName, cpackageName ->
                AppLogUtil.onEventReportGame(gameName)
                CallebexApi.reportGame(
                    CallebexApplication.uid,
                    gameName,
                    cpackageName,
                    object : CallebexApi.DefaultCallback() {
                        override fun onSuccess(result: String) {
                            super.onSuccess(result)

                            StringCipher.decode(result)
                        }

                        override fun onError(ex: Throwable, isOnCallback: Boolean) {
                            ex.printStackTrace()
                        }
                    })
            }, { // 选择本地游戏
                startChooseNativeGameActivityForResult { appName, packageName ->
                    AppLogUtil.onEventUploadGame(appName, packageName)
                    CallebexApi.reportGame(
                        CallebexApplication.uid,
                        appName,
                        packageName,
                        object : CallebexApi.DefaultCallback() {
                            override fun onSuccess(result: String) {
                                super.onSuccess(result)

                                StringCipher.decode(result)
                            }

                            override fun onError(ex: Throwable, isOnCallback: Boolean) {
                                ex.printStackTrace()
                            }
                        })
                }
            }).showPopupWindow()
        }
    }


    var searchGameAdapter = SearchGameAdapter()
    /**
     * Clicking a result adds the game to CallebexApplication.allGames only when no matching game
     * is there and fewer than 70 are listed. Its id is first removed from deletedGameIds, and that
     * change is saved. Whether the game was added, skipped as a duplicate or refused at the cap,
     * it is still published through newAddGameInfo and the activity finishes with RESULT_OK.
     */
    fun initSearchGameAdapter() {
        binding.rvSearchGames.adapter = searchGameAdapter

        searchGameAdapter.setOnItemClickListener { adapter, view, position ->
            val gameInfo = mGameInfos[position]
            val gameId = gameInfo.game_id.toString()

            if (!GameInfoListUtils.containsMatchingGame(CallebexApplication.allGames, gameInfo)) {
                if (CallebexApplication.allGames.size < 70) {
                    if (CallebexApplication.deletedGameIds.contains(gameId)) {
                        CallebexApplication.deletedGameIds.remove(gameId)
                        CallebexApplication.saveDeletedGameIds()
                    }
                    CallebexApplication.allGames.add(gameInfo)
                } else {
                    ToastUtils.showShort("最多可添加70款游戏，首页左滑可删除已添加游戏")
                }
            }
            AccelerateFragment.Companion.newAddGameInfo.value = gameInfo
            setResult(RESULT_OK)
            finish()
        }
    }

    /**
     * An empty placeholder that initView replaces with an adapter over gameNameList.
     */
    var historyAdapter: HistoryAdapter = HistoryAdapter(emptyList())
    fun initStartSearchGameActivityLauncher() {
        mChooseNativeGameLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                val data = result.data
                // Only a result with no Intent is ignored; the result code isn't checked, and
                // missing extras become empty strings before the callback runs.
                if (data != null) {
                    val name = data.getStringExtra("key_name") ?: ""
                    val packageName = data.getStringExtra("key_package") ?: ""
                    mChooseNativeGameCallback?.invoke(name, packageName)
                }
            }
    }

    fun startChooseNativeGameActivityForResult(callback: (String, String) -> Unit) {
        mChooseNativeGameCallback = callback
        // If the launcher hasn't been registered yet, nothing starts but the callback is still
        // stored.
        mChooseNativeGameLauncher?.run {
            launch(Intent(this@SearchGameActivity, ChooseNativeGameActivity::class.java))
        }
    }

    @SuppressLint("WrongConstant")
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        binding.etSearch.requestFocus()

        val flexboxLayoutManager = FlexboxLayoutManager(this)
        // 设置主轴方向：水平或垂直
        flexboxLayoutManager.flexDirection = 0
        // 设置对齐方式
        flexboxLayoutManager.justifyContent = 0
        binding.rvHistory.layoutManager = flexboxLayoutManager

        historyAdapter = HistoryAdapter(gameNameList)
        historyAdapter.setOnItemClickListener { adapter, view, position ->
            binding.etSearch.setText(gameNameList[position])
        }
        binding.rvHistory.adapter = historyAdapter
        // Both the history list and its header are hidden when there is nothing saved; the delete
        // button hides them the same way.
        if (gameNameList.isEmpty()) {
            binding.rvHistory.visibility = View.GONE
            binding.rlHistory.visibility = View.GONE
        }

        val layoutManager = GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false)
        // 设置RecyclerView的布局管理器
        binding.rvHot.layoutManager = layoutManager
        // The hot list shows CallebexApplication.downloadedGames, a different source from the
        // lists searchGames reads.
        val appHotSearchList = CallebexApplication.downloadedGames
        val hotSearchAdapter = HotSearchAdapter(appHotSearchList)
        // Uses the same add rules as the search results, including the 70-game cap and the
        // deletedGameIds cleanup, then also hides the soft keyboard after finishing.
        hotSearchAdapter.setOnItemClickListener { adapter, view, position ->
            val gameInfo = hotSearchAdapter.getItem(position)
            val gameId = gameInfo.game_id.toString()

            if (!GameInfoListUtils.containsMatchingGame(CallebexApplication.allGames, gameInfo)) {
                if (CallebexApplication.allGames.size < 70) {
                    if (CallebexApplication.deletedGameIds.contains(gameId)) {
                        CallebexApplication.deletedGameIds.remove(gameId)
                        CallebexApplication.saveDeletedGameIds()
                    }
                    CallebexApplication.allGames.add(gameInfo)
                } else {
                    ToastUtils.showShort("最多可添加70款游戏，首页左滑可删除已添加游戏")
                }
            }
            AccelerateFragment.Companion.newAddGameInfo.value = gameInfo
            setResult(RESULT_OK)
            finish()
            KeyboardUtils.hideSoftInput(this)
        }
        // 设置适配器
        binding.rvHot.adapter = hotSearchAdapter
        initSearchGameAdapter()
    }
}
