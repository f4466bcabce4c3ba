/*
 * Hosts the game-selection screen: a tabbed pager of GameListFragment pages plus search, refresh
 * and add-game actions. initData builds the pages and registers the search-result launcher, and
 * initLisenter wires the buttons. Adding a game reports the typed name to the server, then matches
 * it against ruleGames, hotSearchGames and, in debug mode, localGames. A match the user picks is
 * appended to allGames, capped at 70 entries, and the host MainActivity is switched to its
 * accelerate page. The game lists read and changed here are held on CallebexApplication, not in
 * this fragment.
 */
package com.callebex.ui.fragment

import tracking.ClickTracker
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ActivityUtils
import com.google.android.material.tabs.TabLayout
import com.callebex.base.BaseVBFragment
import com.callebex.bean.GameInfo
import com.callebex.gameaccelerater.CallebexApplication
import com.callebex.gameaccelerater.databinding.FragmentGameBinding
import com.callebex.gameaccelerater.model.GetGameListAndIspModel
import com.callebex.gameselect.GameListFragment
import com.callebex.gameselect.GameListFragmentAdapter
import com.callebex.gameselect.SearchGameActivity
import com.callebex.ui.MainActivity
import com.callebex.ui.view.AddGameDialog
import com.callebex.ui.view.ReportGameResultDialog
import com.callebex.util.GameInfoListUtils
import com.callebex.util.LoadingDialog
import com.callebex.util.StringCipher
import com.callebex.util.huoshan.AppLogUtil
import com.callebex.webserver.CallebexApi
import java.util.Locale

class GameFragment : BaseVBFragment<FragmentGameBinding>() {

    /**
     * Null until initActivityLauncher runs; the search click uses ?. so a click before
     * registration launches nothing.
     */
    private var resultLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * The four pages share one class and differ only in the keyNumberKey argument, 0 to 3, set in
     * initMyView; every initMyView call recreates all four.
     */
    lateinit var hotFragment: GameListFragment
    lateinit var domesticFragment: GameListFragment
    lateinit var foreignFragment: GameListFragment
    lateinit var yuleFragment: GameListFragment
    /**
     * Pages in tab order for the pager adapter; initMyView clears and refills it with 3 entries
     * normally and 4 in debug mode.
     */
    var gameListFragments: ArrayList<GameListFragment> = arrayListOf()
    var init_gamejson: String = ""
    var mContext: Context? = null
    var mLoadingDialog: LoadingDialog? = null
    /**
     * 注册 Activity Result 回调，接收搜索页返回的结果
     */
    fun initActivityLauncher() {
        // An OK result from SearchGameActivity switches the host MainActivity to its accelerate
        // page; any other result code is ignored.
        resultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            //可以接受返回来的结果
            if (result.resultCode == Activity.RESULT_OK) {
                // activity is null when the fragment is not attached, so the switch is skipped
                // then; the cast throws if the host is not a MainActivity.
                if (activity != null) {
                    (activity as MainActivity).setAccelerateFragment()
                }
            }
        }
    }

    /**
     * Order is: capture the context, build the pages and tabs, then register the search launcher.
     */
    override fun initData() {
        super.initData()
        mContext = context
        initMyView()
        initActivityLauncher()
    }

    override fun initLisenter() {
        super.initLisenter()

        binding.rlSearch.setOnClickListener { view ->
            ClickTracker.trackClick(view)
            AppLogUtil.onEventTabTopClick("search")
            // The search screen's result comes back through the callback registered in
            // initActivityLauncher.
            resultLauncher?.launch(Intent(context, SearchGameActivity::class.java))
        }

        binding.tvRefreshGameList.setOnClickListener { view ->
            ClickTracker.trackClick(view)
            // Only sends the request; this handler does not rebuild the pages itself.
            GetGameListAndIspModel.request()
        }

        binding.tvAddGame.setOnClickListener { view ->
            ClickTracker.trackClick(view)
            // The dialog offers two paths, typing a name or picking an installed app, and both
            // report the game to the server with the current uid.
            AddGameDialog(requireActivity(),
                onConfirmClickListener = { gameName, packageName ->
                    AppLogUtil.onEventReportGame(gameName)
                    //不管是否成功匹配，都要上报游戏名称
                    CallebexApi.reportGame(
                        com.callebex.gameaccelerater.CallebexApplication.uid, gameName,packageName,
                        object : CallebexApi.DefaultCallback() {
                            override fun onError(ex: Throwable, isOnCallback: Boolean) {
                                ex.printStackTrace()
                            }
                            override fun onSuccess(result: String) {
                                super.onSuccess(result)
                                // The local matching below runs right away and does not wait for
                                // this request to finish.
                                StringCipher.decode(result)
                            }
                        })
                    //列出名称或标签包含输入名称的游戏
                    val resultMatchGames = arrayListOf<GameInfo>()
                    com.callebex.gameaccelerater.CallebexApplication.ruleGames.forEach {
                        // Case-insensitive substring match on game_name or tag in the default
                        // locale: typing "RACE" matches a game named "Star Racer" because "race"
                        // is contained in "star racer". A game found in both ruleGames and
                        // hotSearchGames is added once per list.
                        if (it.game_name.lowercase(Locale.getDefault()).contains(gameName.lowercase(
                                Locale.getDefault())) || it.tag.lowercase(Locale.getDefault()).contains(gameName.lowercase(
                                Locale.getDefault()))) {
                            resultMatchGames.add(it)
                        }
                    }
                    com.callebex.gameaccelerater.CallebexApplication.hotSearchGames.forEach {
                        if (it.game_name.lowercase(Locale.getDefault()).contains(gameName.lowercase(
                                Locale.getDefault())) || it.tag.lowercase(Locale.getDefault()).contains(gameName.lowercase(
                                Locale.getDefault()))) {
                            resultMatchGames.add(it)
                        }
                    }
                    if (com.callebex.gameaccelerater.CallebexApplication.isDebugMode == true) {
                        com.callebex.gameaccelerater.CallebexApplication.localGames.forEach {
                            if (it.game_name.lowercase(Locale.getDefault()).contains(gameName.lowercase(
                                    Locale.getDefault())) || it.tag.lowercase(Locale.getDefault()).contains(gameName.lowercase(
                                    Locale.getDefault()))) {
                                resultMatchGames.add(it)
                            }
                        }
                    }
                    if (resultMatchGames.size != 0) {
                        // Each row of the popup passes its GameInfo to onClick;
                        // GameInfoListUtils.containsMatchingGame decides whether it is already in
                        // allGames, so a listed game is not added twice.
                        ReportGameResultDialog(resultMatchGames, requireContext(), onClick = { gameInfo->
                            //未添加过则加入游戏列表
                            if (!GameInfoListUtils.containsMatchingGame(com.callebex.gameaccelerater.CallebexApplication.allGames, gameInfo)) {
                                // The cap counts every entry in allGames: with 69 entries the game
                                // is added, with 70 the toast is shown and nothing is added.
                                if (com.callebex.gameaccelerater.CallebexApplication.allGames.size < 70) {
                                    //从已删除列表中移除
                                    if (com.callebex.gameaccelerater.CallebexApplication.deletedGameIds.contains(gameInfo.game_id.toString())) {
                                        com.callebex.gameaccelerater.CallebexApplication.deletedGameIds.remove(gameInfo.game_id.toString())
                                        com.callebex.gameaccelerater.CallebexApplication.saveDeletedGameIds()
                                    }
                                    com.callebex.gameaccelerater.CallebexApplication.allGames.add(gameInfo)

                                    // Logged only when the game was actually appended.
                                    AppLogUtil.onEventFeedbackAddGame(gameInfo)
                                } else {
                                    ToastUtils.showShort("最多可添加70款游戏，首页左滑可删除已添加游戏")
                                }
                            }

                            AccelerateFragment.setNewAddGameInfo(gameInfo)

                            if (activity != null) {
                                (activity as MainActivity).setAccelerateFragment()
                                // setNewAddGameInfo and the page switch run outside the checks
                                // above, so they also happen for an already-listed game or when
                                // the cap blocks adding; finishing SearchGameActivity closes any
                                // open search screen.
                                ActivityUtils.finishActivity(SearchGameActivity::class.java)
                            }

                        }).showPopupWindow()
                    } else {
                        // With no match the user only sees a submitted notice; the report to the
                        // server was still sent.
                        ToastUtils.showShort("已提交")
                    }

                },
                onChooseAppClickListener = {
                    //选择本机游戏并上报
                    (requireActivity() as MainActivity).startChooseNativeGameActivityForResult(
                        callback = {appName,packageName->
                            AppLogUtil.onEventUploadGame(appName,packageName)
                            //将游戏上报服务器
                            CallebexApi.reportGame(
                                com.callebex.gameaccelerater.CallebexApplication.uid,appName,packageName,
                                object : CallebexApi.DefaultCallback() {

                                    // Errors are only printed; the user gets no message on this
                                    // path.
                                    override fun onError(ex: Throwable, isOnCallback: Boolean) {
                                        ex.printStackTrace()
                                    }

                                    override fun onSuccess(result: String) {
                                        super.onSuccess(result)
                                        StringCipher.decode(result)
                                    }
                                }
                            )
                        })
                }
            ).showPopupWindow()

        }
    }

    /**
     * Rebuilds the whole pager on each call: new page instances, a cleared page list and a new
     * adapter.
     */
    fun initMyView() {

        //任一列表为空时全部重新初始化
        if (com.callebex.gameaccelerater.CallebexApplication.searchGames == null || com.callebex.gameaccelerater.CallebexApplication.ruleGames== null || com.callebex.gameaccelerater.CallebexApplication.hotSearchGames== null || com.callebex.gameaccelerater.CallebexApplication.localGames== null) {
            // If any one of the four lists is null, all four are replaced with empty lists, so a
            // filled list is emptied too; for example a null localGames also clears a filled
            // ruleGames.
            com.callebex.gameaccelerater.CallebexApplication.searchGames = arrayListOf()
            com.callebex.gameaccelerater.CallebexApplication.ruleGames = arrayListOf()
            com.callebex.gameaccelerater.CallebexApplication.hotSearchGames = arrayListOf()
            com.callebex.gameaccelerater.CallebexApplication.localGames = arrayListOf()
        }

        hotFragment = GameListFragment()
        val args2 = Bundle()
        // Each page gets a distinct keyNumberKey from 0 to 3, matching tab positions 0 to 3 in the
        // listener below.
        args2.putInt(GameListFragment.keyNumberKey, 0)
        hotFragment.arguments = args2
        domesticFragment = GameListFragment()
        val args3 = Bundle()
        args3.putInt(GameListFragment.keyNumberKey, 1)
        domesticFragment.arguments = args3
        foreignFragment = GameListFragment()
        val args4 = Bundle()
        args4.putInt(GameListFragment.keyNumberKey, 2)
        foreignFragment.arguments = args4
        yuleFragment = GameListFragment()
        val args5 = Bundle()
        args5.putInt(GameListFragment.keyNumberKey, 3)
        yuleFragment.arguments = args5
        gameListFragments.clear()
        gameListFragments.add(hotFragment)
        gameListFragments.add(domesticFragment)
        gameListFragments.add(foreignFragment)
        // The fourth page is added only in debug mode, so otherwise there are three tabs and tab
        // position 3 never occurs.
        if (com.callebex.gameaccelerater.CallebexApplication.isDebugMode) {
            gameListFragments.add(yuleFragment)
        }
        // childFragmentManager is used because the pages are nested inside this fragment.
        val gameListFragmentAdapter = GameListFragmentAdapter(
            childFragmentManager, gameListFragments
        )
        // Tabs are linked before the adapter is set; TabLayout follows the pager's adapter
        // changes, so the tabs fill once the adapter arrives.
        binding.tabLayout.setupWithViewPager(binding.gamelistPager)
        binding.gamelistPager.adapter = gameListFragmentAdapter
        //添加选择项监听
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Only a new selection is logged; reselecting the current tab logs nothing.
                when (tab.position) {
                    0 ->  AppLogUtil.onEventTabTopClick("hot")
                    1 ->  AppLogUtil.onEventTabTopClick("domestic")
                    2 ->  AppLogUtil.onEventTabTopClick("foreign")
                    3 ->  AppLogUtil.onEventTabTopClick("yule")
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

    }


    /**
     * These lifecycle overrides only call through to the base class.
     */
    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    companion object {
        const val NeedSetAccelerateFragment = "NeedSetAccelerateFragment"
        const val TAG = "GameFragment"
        const val REQUEST_CODE = 1001

        @JvmStatic
        fun newInstance(): GameFragment {
            val fragment = GameFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }


}
