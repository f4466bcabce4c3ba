/*
 * Decides which catalogue entries the first-day guide recommends and in what order. priority
 * rejects generic entries via InstallCheckPolicy, entries whose area contains a domestic marker,
 * and entries without a name. It then returns the index of the first whitelist predicate matching
 * the normalized name. select applies any such priority function to a list.
 */
package com.callebex.ui.guide

import com.callebex.util.game.InstallCheckPolicy
import java.util.Locale

/**
 * 首日向导「推荐游戏」的筛选策略。
 *
 * 复用 [InstallCheckPolicy.isGenericEntry]：通用条目首日不推荐。
 * 国服/国内分区的条目同样不推荐；其余条目按归一化后的游戏名匹配白名单。
 */
object FirstDayGuidePolicy {

    /** 推荐白名单：入选顺序即推荐顺序（越靠前越优先）。 */
    private val WHITELIST: List<(String) -> Boolean> = listOf(
        { it.startsWith("mobilelegends") },
        { it.startsWith("roblox") },
        { it == "pubgm台服" },
        { it.startsWith("pubgm(地铁逃生)") },
    )

    /** 国服域——首日不推荐。 */
    private val DOMESTIC_AREA = listOf("国服", "国内")

    /** 全角括号转半角、去掉空白并转小写，避免因写法差异漏匹配。 */
    private fun normalize(name: String): String =
        name.replace("（", "(").replace("）", ")").filterNot { it.isWhitespace() }.lowercase(Locale.ROOT)

    /**
     * 返回该条目的推荐优先级（数字越小越优先），不应推荐返回 null。
     */
    fun priority(
        gameType: Int,
        name: String?,
        area: String?,
        packages: List<String>,
    ): Int? {
        // 通用条目首日一律不推荐
        if (InstallCheckPolicy.isGenericEntry(gameType, name, area, packages)) return null
        val r = area.orEmpty()
        // This is a substring match, so an area such as "国服-安卓" is excluded too; a null area
        // becomes empty and passes.
        if (DOMESTIC_AREA.any { it in r }) return null
        val normalized = name?.let(::normalize) ?: return null
        // indexOfFirst gives -1 when nothing matches, and takeIf turns that into null. For
        // example, "Roblox （国际）" normalizes to "roblox(国际)" and gets priority 1.
        return WHITELIST.indexOfFirst { it(normalized) }.takeIf { it >= 0 }
    }

    /**
     * 从全量列表中选出首日推荐游戏：每个优先级只保留列表中最先出现的一个条目，
     * 按优先级排好。无条目的优先级则缺席。
     */
    fun <T> select(games: List<T>, priorityOf: (T) -> Int?): List<T> =
        games.mapNotNull { g -> priorityOf(g)?.let { g to it } }
            .sortedBy { it.second }
            .distinctBy { it.second }
            .map { it.first }
}
