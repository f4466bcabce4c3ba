/*
 * Helpers over game lists: deciding whether a game counts as installed, reordering a list, and
 * attaching services to games. isGameInstalled checks, in order, the generic-entry rule, an
 * installed own package name, and finally the specific wildcard patterns against every installed
 * package, with each rule taken from InstallCheckPolicy. pickService also stores the list it fills
 * into CallebexApplication.allGames, which is shared application-wide state.
 */
package com.callebex.util.game

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.Utils
import com.callebex.bean.GameInfo
import com.callebex.bean.GameService
import com.callebex.gameaccelerater.CallebexApplication

class GameUtil {

    companion object {

        fun isInstallGame(packageList: List<String>): Boolean {
            for (packageName in packageList) {
                // 含通配符的条目也视为已安装
                if (AppUtils.isAppInstalled(packageName) || packageName.contains("*")) return true
            }
            return false
        }

        @JvmStatic
        fun allPackages(gameInfo: GameInfo): List<String> =
            (gameInfo.gamePackageList ?: emptyList()) + (gameInfo.phonePackageList ?: emptyList())

        /**
         * 是否视为已安装：通用入口、本机已装自家包名，或本机有包名匹配具体通配模式时为 true。
         */
        @JvmStatic
        fun isGameInstalled(gameInfo: GameInfo): Boolean {
            val packages = allPackages(gameInfo)
            if (InstallCheckPolicy.isGenericEntry(gameInfo.game_type, gameInfo.game_name, gameInfo.area, packages)) return true
            // Own package names are checked one by one before the full installed-package list is
            // fetched below.
            if (findInstalledPackage(gameInfo) != null) return true
            val wildcards = InstallCheckPolicy.specificWildcards(packages)
            if (wildcards.isEmpty()) return false
            // If listing installed packages throws, the list is treated as empty and the method
            // returns false instead of failing.
            val installed = try {
                Utils.getApp().packageManager.getInstalledPackages(0).map { it.packageName }
            } catch (e: Throwable) { emptyList() }
            return installed.any { pkg -> wildcards.any { InstallCheckPolicy.matches(it, pkg) } }
        }

        /**
         * 返回本机已安装的首个自家包名（null=未装）。
         */
        @JvmStatic
        fun findInstalledPackage(gameInfo: GameInfo): String? =
            InstallCheckPolicy.ownPackages(allPackages(gameInfo)).firstOrNull { AppUtils.isAppInstalled(it) }

        /** 把指定游戏移到列表首位，其余游戏保持原顺序。 */
        fun moveTop(gameList: List<GameInfo>, gameInfo: GameInfo): ArrayList<GameInfo> {
            val returnList = arrayListOf<GameInfo>()
            returnList.add(gameInfo)
            for (item in gameList) {
                // Matching is by game_id, so every entry with the chosen id is dropped, duplicates
                // included; if the game was not in the list, the result grows by one.
                if(item.game_id != gameInfo.game_id){
                    returnList.add(item)
                }
            }
            return returnList
        }

        fun pickService(gameList: ArrayList<GameInfo>, gameServiceList: List<GameService>){
            for (gameInfo in gameList){
                for (item in gameServiceList){
                    // game_id is compared as a string against gid, and the first matching service
                    // wins; games with no match keep whatever gameService they already had, since
                    // the list is changed in place.
                    if(gameInfo.game_id.toString() == item.gid){
                        gameInfo.gameService = item
                        break
                    }
                }
            }

            CallebexApplication.allGames = gameList
        }

    }

}
