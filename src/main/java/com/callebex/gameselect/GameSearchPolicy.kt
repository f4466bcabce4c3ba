/*
 * Screens search text in two ways: isBlocked rejects queries that contain, equal or, under
 * conditions, begin a listed word, and fallbackQueries derives alternative queries from a query
 * with no results. Both work on the output of normalize, so callers should normalize before
 * calling fallbackQueries; isBlocked normalizes by itself.
 */
package com.callebex.gameselect

object GameSearchPolicy {
    // Minimum query length before a query is matched as a prefix of a blocked word
    private const val MIN_PREFIX = 4

    private val BLOCKED_CN = listOf(
        "谷歌", "推特", "油管", "电报", "脸书",
        "翻墙", "梯子", "外网", "科学上网", "飞机app", "纸飞机",
    )

    private val BLOCKED_EN = listOf(
        "google", "googleplay", "youtube", "tiktok", "telegram",
        "twitter", "facebook", "instagram", "whatsapp", "discord",
        "chatgpt", "openai", "chrome", "netflix", "reddit", "pornhub", "vpn",
    )

    /**
     * Only whole-query equality blocks these short codes, so they may appear inside longer names.
     */
    private val BLOCKED_EXACT = setOf("tg", "yt", "ins", "fb", "gpt", "twt")

    // Common misspellings mapped to the searchable name
    private val ALIASES = mapOf(
        "pupg" to "pubg",
        "pugb" to "pubg",
        "pbug" to "pubg",
        "pubgm" to "pubg",
        "pup" to "pubg",

        "robox" to "roblox",
        "robolox" to "roblox",

        "mlbb" to "mobilelegends",

        "罗布乐斯" to "罗布乐思",
        "三角州" to "三角洲",
    )

    // Region / edition suffixes stripped to build fallback queries
    private val AREA_SUFFIXES = listOf(
        "国际服", "测试服", "体验服", "轻量服", "轻量版",
        "先遣服", "国服", "台服", "港服", "日服", "韩服",
        "亚服", "欧服", "美服", "外服", "越南服", "印度服",
        "手游", "lite", "mobile",
    )

    /**
     * Builds an ordered, duplicate-free list of alternatives: the query's own alias first, then
     * one entry per contained suffix, with that suffix removed and the result passed through the
     * alias table. For example "xyzlite" yields "xyz", and "xyzmobile" also yields "xyz" but only
     * once.
     */
    fun fallbackQueries(normalized: String): List<String> {
        val candidates = linkedSetOf<String>()
        ALIASES[normalized]?.let(candidates::add)
        for (suffix in AREA_SUFFIXES) {
            // The length check skips a query that is just the suffix, so that query never reduces
            // to nothing.
            if (normalized.length > suffix.length && normalized.contains(suffix)) {
                // replace removes every occurrence, and only one suffix is removed per candidate,
                // so "abc国服lite" yields "abclite" and "abc国服" as two separate entries.
                val shorter = normalized.replace(suffix, "")
                candidates += ALIASES[shorter] ?: shorter
            }
        }
        // The query itself is dropped so a caller never retries the search that just failed.
        candidates.remove(normalized)
        // Blanks are filtered out, e.g. "litelite" passes the length check but reduces to an empty
        // string.
        return candidates.filter { it.isNotEmpty() }
    }

    /**
     * Checks, in order, CJK substrings, exact short codes, English substrings and then English
     * prefixes; the first match returns true, and an input that normalizes to empty is never
     * blocked.
     */
    fun isBlocked(raw: String, hasGameResult: Boolean = false): Boolean {
        val normalized = normalize(raw)
        if (normalized.isEmpty()) return false
        if (BLOCKED_CN.any { normalized.contains(it) }) return true
        if (normalized in BLOCKED_EXACT) return true
        if (BLOCKED_EN.any { normalized.contains(it) }) return true
        // Prefix matching applies only when there are no game results and the query is at least
        // MIN_PREFIX letters long, so a 4-letter start of a listed English word is blocked while a
        // 3-letter start is not.
        if (!hasGameResult && normalized.length >= MIN_PREFIX && BLOCKED_EN.any { it.startsWith(normalized) }) return true
        return false
    }

    // Keeps only Latin letters and CJK characters, lower-cased
    fun normalize(raw: String): String =
        raw.replace(Regex("[^a-zA-Z\u4e00-\u9fa5]"), "").lowercase()
}
