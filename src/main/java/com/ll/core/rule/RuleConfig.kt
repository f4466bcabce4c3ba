/*
 * Holds process-wide probe state: combined, Wi-Fi and cellular result lists, a list of result
 * lists, app info, and a map of IP ranges filled by a background parse of a tab-separated file.
 * The add methods and clear synchronize on RuleConfig, and the parser takes the same lock for each
 * insert, so clear can run safely while a parse is in progress. stopParseIpLib cancels every
 * coroutine launched in this scope.
 */
package com.ll.core.rule

import com.ll.core.rule.bean.AppInfoBean
import com.ll.core.rule.bean.OptimalEntranceExit
import com.ll.core.rule.utils.Constants
import java.io.File
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

object RuleConfig : CoroutineScope {

    /**
     * Maps each line's third column to its (start, end) pairs; a key that appears on several lines
     * collects all of their ranges.
     */
    val appIpLibMap = mutableMapOf<String, MutableList<Pair<Long, Long>>>()

    /**
     * 出口/入口探路的结果集合列表
     */
    var appOptimalEntranceExits = ArrayList<OptimalEntranceExit>()

    var optimalList_list = ArrayList<ArrayList<OptimalEntranceExit>>()

    /**
     * 移动网络下，出口/入口探路的结果集合列表
     */
    var appOptimalEntranceExitsCellular = ArrayList<OptimalEntranceExit>()

    /**
     * wifi网络下，出口/入口探路的结果集合列表
     */
    var appOptimalEntranceExitsWifi = ArrayList<OptimalEntranceExit>()

    /**
     * 是否单网络
     */
    var isSingleNetwork = false

    /**
     * Synchronized like the other add methods and clear, so concurrent callers can append without
     * racing each other.
     */
    @Synchronized
    fun addCellularOptimal(obj: OptimalEntranceExit) {
        appOptimalEntranceExitsCellular.add(obj)
    }

    @Synchronized
    fun addOptimal(obj: OptimalEntranceExit) {
        appOptimalEntranceExits.add(obj)
    }

    @Synchronized
    fun addWifiOptimal(obj: OptimalEntranceExit) {
        appOptimalEntranceExitsWifi.add(obj)
    }


    var appInfoBean = AppInfoBean()


    @Synchronized
    fun clear() {
        appOptimalEntranceExits.clear()
        appOptimalEntranceExitsWifi.clear()
        appOptimalEntranceExitsCellular.clear()
        optimalList_list.clear()
        appIpLibMap.clear()
    }

    /**
     * One SupervisorJob on the IO dispatcher is shared by every launch, so all launches have the
     * same parent job.
     */
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.IO


    /**
     * Launches the parse on the IO dispatcher and returns at once. A line with too few columns or
     * a non-numeric bound throws, is printed, and ends the parse. Entries already added stay in
     * the map.
     */
    fun startParseIpLib() {
        try {
            launch {
                try {
                    // 每行格式：起始IP\t结束IP\t键
                    val file = File(Constants.ISP_SAVE_PATH)
                    file.readLines().forEach {
                        // Reading lines has no suspension point, so this check lets stopParseIpLib
                        // end the loop between lines.
                        ensureActive()
                        val split = it.split("\t")
                        val min = split[0].toLong()
                        val max = split[1].toLong()
                        val country = split[2]
                        synchronized(RuleConfig) {
                            appIpLibMap.getOrPut(country) {
                                mutableListOf()
                            }.add(Pair(min, max))
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun stopParseIpLib() {
        coroutineContext.cancelChildren()
    }
}
