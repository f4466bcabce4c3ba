/*
 * Builds the in-memory game catalogue and an area/ISP interval table, both held in shared
 * collections on CallebexApplication. request() fetches a string of file md5 values, cuts out the
 * 32-character md5 in front of each file marker and compares it with the cached md5. On a match,
 * the cached game JSON or the saved interval file is reused; otherwise the file is fetched again
 * and its md5 is cached after success. initGameResult and parseIPlistFile run on the shared
 * executor, so the application collections are cleared and refilled off the calling thread, and
 * loginState is posted once the game lists are rebuilt.
 */
package com.callebex.gameaccelerater.model

import android.content.Context
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.blankj.utilcode.util.AppUtils
import com.callebex.base.AppConfig
import com.callebex.bean.GameInfo
import com.callebex.gameaccelerater.CallebexApplication
import com.callebex.util.GameInfoListUtils
import com.callebex.util.SystemUtils
import com.callebex.util.cache.CacheUtil
import com.callebex.webserver.CallebexApi
import com.callebex.webserver.SslConfig
import com.ll.core.rule.utils.Constants
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Loads the game list and the area/ISP interval file into shared lists and maps on
 * CallebexApplication.
 */
object GetGameListAndIspModel {

    /**
     * Cached pool shared by initGameResult and parseIPlistFile; each call runs as its own task,
     * and nothing orders separate tasks against each other.
     */
    val executor: ExecutorService = Executors.newCachedThreadPool()

    /**
     * Parses the game JSON into GameInfo objects and sorts them into the application lists by
     * their flags. The final allGames is built in this order: the cached home list (with entries
     * replaced by newer parents), then recommended games, then installed matched games. Each
     * addition skips games already present and ids the user deleted.
     */
    fun initGameResult (gameResult: String) {
        executor.execute {
            val startTime = System.currentTimeMillis()
            // Read before allGames is cleared, so the previous home list survives as the base of
            // the new one.
            val cachedShowGames = CacheUtil.getHomeShowGameList()
            CallebexApplication.allGames.clear()

            var showGames = cachedShowGames
            var result = gameResult
            // For example, requestGameList's onError passes "", so the bundled asset JSON is
            // parsed instead.
            if (result.isBlank()) {
                result = SystemUtils.readGameJsonAsset()
            }
            val prefs = CallebexApplication.appContext.getSharedPreferences("callebex_accelarater", Context.MODE_PRIVATE)
            // Comma-separated ids of games the user removed; recommended and installed games with
            // these ids are kept out of allGames below.
            val deletedGameIdsStr = prefs.getString("deleted_game_ids", null)
            val root = JSON.parseObject(result)
            val jsonArray = root.getJSONArray("result")
            val createJsonArrayTime = System.currentTimeMillis()
            CallebexApplication.searchGames.clear()
            CallebexApplication.downloadedGames.clear()
            CallebexApplication.ruleGames.clear()
            CallebexApplication.hotSearchGames.clear()
            CallebexApplication.localGames.clear()
            CallebexApplication.deletedGames.clear()
            // 每次重新解析前清空推荐游戏列表
            CallebexApplication.recommendedGames.clear()
            CallebexApplication.selectedGameNames.clear()
            if (deletedGameIdsStr != null && deletedGameIdsStr.length != 0) {
                // dropLastWhile removes empty pieces left by a trailing comma, e.g. "12,34," gives
                // ["12", "34"].
                val deletedGameIds = deletedGameIdsStr.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                for (deletedGameId in deletedGameIds) {
                    CallebexApplication.deletedGameIds.add(deletedGameId)
                }
            }
            val clientGamePackages: ArrayList<String> = ArrayList<String>()
            val phonePackageSet: ArrayList<String> = ArrayList<String>()
            val parseJsonArrayTime = System.currentTimeMillis()
            val jsonArraySize = jsonArray.size
            // Each element is one game entry; only entries with game_is_main equal to 1 become
            // GameInfo objects.
            for (iterator in 0..<jsonArraySize) {
                try {
                    val jsonObject = jsonArray.getJSONObject(iterator)
                    // An explicitly empty game_id skips the entry; a missing key falls through,
                    // and getIntValue then yields 0.
                    if (jsonObject.containsKey("game_id") && jsonObject.getString("game_id")!!.length == 0) {
                        continue
                    }
                    // Entries whose game_is_main is not 1 are not added directly; they stay
                    // reachable only through a parent's child_games text.
                    val isMainGame = jsonObject.getIntValue("game_is_main")
                    if (isMainGame == 1) {
                        val gameId = jsonObject.getIntValue("game_id")
                        val isHot = jsonObject.getIntValue("is_hot")
                        val isForceCheckApplication = jsonObject.getIntValue("need_match_local")
                        val qq = jsonObject.getString("qq_group") ?: ""
                        val is_hot_search = jsonObject.getIntValue("is_hot_search")
                        val game_type = jsonObject.getIntValue("game_type")
                        val proxyType = jsonObject.getIntValue("proxyType")
                        // This flag decides recommendation below; the raw int is also stored on
                        // gameInfo.
                        val defaultDisplay =
                            jsonObject.getIntValue("defaultDisplay") == 1
                        val game_name = jsonObject.getString("game_name")
                        val icon_url = jsonObject.getString("icon_url")
                        val area = jsonObject.getString("area")
                        val tag = jsonObject.getString("tag")
                        val child_games = jsonObject.getJSONArray("child_games")

                        val gameInfo = GameInfo()
                        gameInfo.game_id = gameId
                        gameInfo.game_name = game_name
                        gameInfo.icon_url = icon_url
                        gameInfo.is_hot = isHot
                        gameInfo.is_hot_search = is_hot_search
                        gameInfo.need_match_local = isForceCheckApplication
                        gameInfo.qq_group = qq
                        gameInfo.game_type = game_type
                        gameInfo.area = area
                        gameInfo.tag = tag
                        gameInfo.proxyType = proxyType
                        gameInfo.gameDownloadUrl = jsonObject.getString("game_download_url")
                        gameInfo.canDownload = jsonObject.getIntValue("canDownload")
                        gameInfo.defaultDisplay = jsonObject.getIntValue("defaultDisplay")
                        // phonePackages is read without a null check, so an entry lacking it
                        // throws and is skipped by the catch below.
                        val phonePackagesArray = jsonObject.getJSONArray("phonePackages")
                        gameInfo.phonePackageList = JSON.parseArray(phonePackagesArray.toJSONString(), String::class.java)
                        val gameAppsArray = jsonObject.getJSONArray("gamePackages")

                        // 没有 gamePackages 时使用 phonePackages
                        gameInfo.gamePackageList = JSON.parseArray((gameAppsArray ?: phonePackagesArray).toJSONString(), String::class.java)
                        val supplementaryGameAppPackagesArray = jsonObject.getJSONArray("supplementaryGamePackages")

                        // A missing supplementaryGamePackages becomes an empty list rather than
                        // null.
                        var supplementaryPackages = JSONArray();
                        if (supplementaryGameAppPackagesArray != null){
                            supplementaryPackages = supplementaryGameAppPackagesArray;
                        }
                        gameInfo.supplementaryGamePackageList = JSON.parseArray(supplementaryPackages.toJSONString(), String::class.java)
                        val clientIpsArray = jsonObject.getJSONArray("clientGameIps")
                        // When the key is absent, clientGameIpList keeps whatever default GameInfo
                        // gives it.
                        if (clientIpsArray != null) {
                            gameInfo.clientGameIpList = JSON.parseArray(clientIpsArray.toJSONString(), String::class.java)
                        }
                        // Stored as a JSON string; the loop over showGames below searches this
                        // text for ids of cached games.
                        gameInfo.childGames = child_games.toJSONString()
                        // searchGames collects is_hot games, and downloadedGames collects
                        // is_hot_search games.
                        if (1 == isHot) {
                            CallebexApplication.searchGames.add(gameInfo)
                        }
                        if (is_hot_search == 1) {
                            CallebexApplication.downloadedGames.add(gameInfo)
                        }
                        // On a device whose id contains "dnfkr", only games whose phone package
                        // list holds that one package may be recommended; on other devices
                        // defaultDisplay alone decides.
                        if ((!AppConfig.deviceId.contains("dnfkr")
                            || gameInfo.getPhonePackageList()
                                .contains("com.nexon.mdnf")) && defaultDisplay
                        ) {
                            CallebexApplication.recommendedGames.add(gameInfo)
                        }
                        // game_type 1, 2 and 3 go to ruleGames, hotSearchGames and localGames
                        // respectively; any other value goes to none of them.
                        if (game_type == 1) {
                            CallebexApplication.ruleGames.add(gameInfo)
                        }
                        if (game_type == 2) {
                            CallebexApplication.hotSearchGames.add(gameInfo)
                        }
                        if (game_type == 3) {
                            CallebexApplication.localGames.add(gameInfo)
                        }
                        // The key is added when either name or area is present, so a null part
                        // appears as the text "null", e.g. "Foo_null_tag".
                        if (game_name != null || area != null) {
                            CallebexApplication.selectedGameNames.add(game_name + "_" + area + "_" + tag)
                        }
                        // The game is added to deletedGames once, on the first package for which
                        // AppUtils.isAppInstalled is true. Outside debug mode, type-3 games are never added.
                        if (gameInfo.need_match_local == 1) {
                            for (packgeName in gameInfo.gamePackageList) {
                                if (AppUtils.isAppInstalled(packgeName)) {
                                    jsonObject.toJSONString()
                                    if (!CallebexApplication.isDebugMode && gameInfo.getGame_type() == 3) {
                                        continue
                                    }
                                    CallebexApplication.deletedGames.add(gameInfo)
                                    break
                                }
                            }
                        }
                        // 检查缓存的 homeShowGameList 中是否有与新数据关联的老数据
                        for (deepGameInfo in showGames) {
                            if (gameInfo.childGames.contains(deepGameInfo.game_id.toString())) {
                                showGames = ArrayList(GameInfoListUtils.replaceMatchingGame(showGames, gameInfo))
                                break
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }


            }
            // The cached home list goes in first, so the containsMatchingGame checks below keep
            // additions from repeating its games.
            CallebexApplication.allGames.addAll(showGames)
            val defaultSize = CallebexApplication.allGames.size
            // For example, with recommended ids 5 and 7, where 5 is already in allGames and 7 is
            // in deletedGameIds, neither game is added.
            for (app in CallebexApplication.recommendedGames) {
                if (!GameInfoListUtils.containsMatchingGame(
                        CallebexApplication.allGames,
                        app
                    ) && !CallebexApplication.deletedGameIds.contains(app.getGame_id().toString())
                ) {
                    CallebexApplication.allGames.add(app)
                }
            }

            val withRecommendedSize = CallebexApplication.allGames.size
            // Installed matched games come last, under the same two checks as the recommended
            // ones.
            for (app in CallebexApplication.deletedGames) {
                if (!GameInfoListUtils.containsMatchingGame(
                        CallebexApplication.allGames,
                        app
                    ) && !CallebexApplication.deletedGameIds.contains(app.getGame_id().toString())
                ) {
                    CallebexApplication.allGames.add(app)
                }
            }

            val withDeletedSize = CallebexApplication.allGames.size

            // Signals observers that the lists are rebuilt; postValue is needed because this runs
            // on an executor thread.
            CallebexApplication.loginState.postValue(true)


            val endTime = System.currentTimeMillis()
        }
    }

    /**
     * Called when the server md5 differs from the cached one; on failure, the asset JSON is parsed
     * and the cache is left as it was.
     */
    private fun requestGameList(gameJsonMd5: String) {
        CallebexApi.getGamesJson(object : CallebexApi.DefaultCallback() {
            override fun onError(ex: Throwable, isOnCallback: Boolean) {
                initGameResult("")
            }

            // Parsing is queued on the executor first; the JSON and its md5 are then cached so the
            // next request() takes the cache path.
            override fun onSuccess(result: String) {
                initGameResult(result)
                // get game json and save
                CacheUtil.setGameJson(result)
                // tag new file md5 is saved
                CacheUtil.setGameJsonMd5(gameJsonMd5)
            }
        })
    }

    /**
     * Precondition: the marker must occur with at least 32 characters before it; the method
     * returns exactly those 32 characters.
     */
    fun getGameJsonStr(str: String) : String{
        // md5 为 "|games.json" 前面的 32 个字符
        val index = str.indexOf("|games.json")
        return str.substring(index - 32, index)
    }
    /**
     * Same rule as getGameJsonStr, applied to the area/ISP file marker.
     */
    fun getAreaISPStr(str: String) : String{
        // md5 为 "|client/l3_area_isp.data" 前面的 32 个字符
        val index = str.indexOf("|client/l3_area_isp.data")
        return str.substring(index - 32, index)
    }

    /**
     * Downloads the interval file to ispSavePath under that exact name. The new md5 is cached and
     * the file parsed only on success, so after a failed download the md5 still differs and the
     * next request() downloads again.
     */
    private fun requestDownloadIPLib(areaIspMd5:String,ispSavePath:String){
        val url  = CallebexApi.getAreaIspDataUrl()
        val params = RequestParams(url)
        params.isAutoRename = false
        params.saveFilePath = ispSavePath
        params.sslSocketFactory = SslConfig.getSslSocketFactory()
        // Kotlin index syntax here calls x.http().get(params, callback).
        x.http()[params, object : Callback.CommonCallback<File> {
            override fun onSuccess(result: File?) {
                CacheUtil.setIspMd5(areaIspMd5)

                parseIPlistFile(ispSavePath)
            }

            override fun onError(ex: Throwable, isOnCallback: Boolean) {

                ex.printStackTrace()
            }

            override fun onCancelled(cex: Callback.CancelledException) {
            }

            override fun onFinished() {
            }
        }]
    }

    /**
     * Each line holds start, end and an attribute separated by tabs, and each interval is appended
     * to the list for its attribute in intervalRecords. For example, "100\t200\tA" adds Pair(100,
     * 200) under "A". This method only appends to the map; it never removes entries.
     */
    fun parseIPlistFile(ispSavePath:String){
        executor.execute {
            val file = File(ispSavePath)
            try {
                val fr = FileReader(file)
                val br = BufferedReader(fr)
                var line: String?
                try {
                    while ((br.readLine().also { line = it }) != null) {
                        val fields = line!!.split("\t".toRegex()).dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                        // A short or non-numeric line throws past the IOException catch. The
                        // finally block closes the reader, the outer catch logs the error and the
                        // remaining lines are not read, while intervals already added stay.
                        val start = fields[0].toLong()
                        val end = fields[1].toLong()
                        val attr = fields[2]
                        var p: ArrayList<android.util.Pair<Long, Long>?>? =
                            CallebexApplication.intervalRecords[attr]
                        // The first interval for an attribute creates its list.
                        if (p == null) {
                            p = ArrayList<android.util.Pair<Long, Long>?>()
                            CallebexApplication.intervalRecords[attr] = p
                        }
                        p.add(android.util.Pair<Long, Long>(start, end))
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                } finally {
                    br.close()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    fun request() {

        // The success path relies on the response containing both file markers.
        CallebexApi.getFileMd5(object : CallebexApi.DefaultCallback() {
            override fun onSuccess(result: String) {
                val gameJsonStr = getGameJsonStr(result)
                val gameJsonLocal = CacheUtil.getGameJson()
                // Equal md5 values mean the cached JSON is current, so no download is made.
                if (gameJsonStr == CacheUtil.getGameJsonMd5()) { // from cache
                    // Load initial status game list
                    initGameResult(gameJsonLocal)
                } else { // not from cache
                    requestGameList(gameJsonStr)
                }

                ///下载 地区运营商
                val areaIspStr = getAreaISPStr(result)
                val areaIspMd5 = CacheUtil.getIspMd5();
                val ispSavePath = Constants.ISP_SAVE_PATH;
                // The saved file is reused only when it exists and its md5 still matches.
                if (areaIspStr == areaIspMd5 && File(ispSavePath).exists())
                {
                    parseIPlistFile(ispSavePath)
                }else{
                    requestDownloadIPLib(areaIspStr,ispSavePath)
                }

            }

            // Without the md5 string, the cached game JSON is loaded as is; if it is blank,
            // initGameResult parses the asset copy. The interval file is not touched on this path.
            override fun onError(ex: Throwable, isOnCallback: Boolean) {
                ex.printStackTrace()
               val  jsonStr = CacheUtil.getGameJson()
                // Load initial status game list
               initGameResult(jsonStr)

            }
        })
    }

}
