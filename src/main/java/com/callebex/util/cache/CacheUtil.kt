/*
 * Stores app data in one MMKV store with the ID "app". It holds two string pairs, each a content
 * string plus an md5 string (isp, game JSON), and GameInfo values that Gson turns into JSON. The
 * setters and getters are independent, so nothing updates an md5 together with its content. Each
 * getter returns "", an empty list or a new GameInfo when its key is missing.
 */
package com.callebex.util.cache

import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import com.callebex.bean.GameInfo
import com.tencent.mmkv.MMKV

object CacheUtil {
    /**
     * This store is shared by every accessor, so each key string must stay unique within it.
     */
    val kv: MMKV = MMKV.mmkvWithID("app")

    fun setIspMd5(md5: String) {
        kv.encode("ispMd5", md5)
    }

    fun getIspMd5(): String {
        // The default "" covers a missing key, and the elvis operator also turns a null result
        // into "", so callers never see null.
        return kv.decodeString("ispMd5", "") ?: ""
    }


    fun setIsp(json: String) {
        kv.encode("isp", json)
    }

    fun getIsp(): String {
        return kv.decodeString("isp", "") ?: ""
    }


    fun setGameJsonMd5(md5: String) {
        kv.encode("GameJsonMd5", md5)
    }

    fun getGameJsonMd5(): String {
        return kv.decodeString("GameJsonMd5", "") ?: ""
    }


    fun setGameJson(json: String) {
        kv.encode("GameJson", json)
    }

    fun getGameJson(): String {
        return kv.decodeString("GameJson", "") ?: ""
    }

    fun setHomeShowGameList(gameLists: ArrayList<GameInfo>) {
        kv.encode("HomeShowGame", GsonUtils.toJson(gameLists))
    }

    fun getHomeShowGameList(): ArrayList<GameInfo> {
        var gameList = kv.decodeString("HomeShowGame", "")
        // A missing or blank entry returns a new empty list and skips parsing.
        if (gameList.isNullOrBlank()) {
            return ArrayList()
        }
        // TypeToken keeps the element type, so Gson builds GameInfo objects rather than untyped
        // maps.
        val listType = object : TypeToken<ArrayList<GameInfo>>() {}.type
        return GsonUtils.fromJson(gameList, listType)
    }


    fun setAccGameInfo(gameInfo: GameInfo) {
        val json = GsonUtils.toJson(gameInfo)
        kv.encode("AccGameInfo", json)
    }

    fun getAccGameInfo(): GameInfo {
        var AccGameInfo = kv.decodeString("AccGameInfo", "")
        if (AccGameInfo.isNullOrBlank()) {
            // Nothing stored gives a default-constructed GameInfo instead of null.
            return GameInfo()
        }
        return GsonUtils.fromJson(AccGameInfo, GameInfo::class.java)
    }
}
