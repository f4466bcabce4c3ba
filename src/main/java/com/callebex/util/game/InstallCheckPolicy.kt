/*
 * Rules for judging whether a game's package candidates show it as installed. Candidates split
 * into plain own package names, excluding prefixes of system and common non-game apps, and
 * wildcard patterns with '*' that are narrow enough to test. isGenericEntry treats a game as
 * installed when it has neither kind. matches turns a pattern into a regex to test against real
 * package names.
 */
package com.callebex.util.game

/**
 * 游戏「安装」状态判定的策略。
 * - 自家包名：不含通配、且不属于环境/工具类包名。
 * - 具体通配：含 `*` 且前缀不过于宽泛的模式。
 */
object InstallCheckPolicy {

    /** 典型的环境/工具包名前缀——非游戏，不可启动。 */
    private val NON_GAME_PREFIXES = listOf(
        "com.android.",
        "com.google.android.",
        "android.",
        "com.tencent.mm",        // 微信
        "com.tencent.mobileqq",  // QQ
        "com.ss.android."       // 字节系
    )

    /**
     * True when pkg starts with one of the prefixes, for example com.android.vending against
     * com.android.
     */
    fun isNonGamePackage(pkg: String): Boolean =
        NON_GAME_PREFIXES.any { prefix -> pkg == prefix.trimEnd(*charArrayOf()) || pkg.startsWith(prefix) }

    /** 把通配模式逐段转义后转为正则，按包名判定是否匹配。 */
    fun matches(pattern: String, pkg: String): Boolean {
        // Each literal segment is escaped so dots match only dots: com.foo.* becomes escaped
        // com.foo. followed by .*, and Regex.matches requires the whole package name to fit.
        val regex = pattern.split("*").joinToString(".*") { Regex.escape(it) }
        return Regex(regex).matches(pkg)
    }

    /** 自家游戏包名：候选中不含通配、且是具体游戏包（排除 com.android.* 这类环境工具）。 */
    fun ownPackages(packages: List<String>): List<String> =
        packages.map { it.trim() }
            .filter { it.isNotEmpty() && !it.contains("*") && !isNonGamePackage(it) }
            .distinct()

    /** 过于宽泛的通配前缀，不作为具体通配使用。 */
    private val BROAD_WILDCARD_PREFIXES = setOf(
        "",
        "",
        "com.tencent.",
        "",
        "com.tencent.tmgp.bilibili.",
        "com.netease.",
        "com.google.",
        "com.google.android.",
        "com.android."
    )

    private fun isSpecificWildcard(pattern: String): Boolean {
        val noStar = pattern.replace("*", "").trim(*charArrayOf())
        if (noStar.isEmpty()) return false               // 全通配：太宽，不识别
        val prefix = pattern.substringBefore('*')
        // With nothing before the first '*', the rest must contain a dot: *.game is kept, while
        // *game is rejected.
        if (prefix.isEmpty()) return noStar.contains('.') // 无前缀：要求至少含 '.'
        // Only the text before the first '*' is compared with the broad set, so com.tencent.* is
        // rejected while com.tencent.tmgp.* is kept.
        return prefix !in BROAD_WILDCARD_PREFIXES
    }

    /**
     * 通配候选：含 `*` 且不算太宽的通配模式。
     */
    fun specificWildcards(packages: List<String>): List<String> =
        packages.map { it.trim() }.filter { it.contains("*") && isSpecificWildcard(it) }.distinct()

    /**
     * 通用入口：game_type==3、名称或区服包含标记，或既无自家包名也无具体通配时，一律按已安装处理。
     */
    fun isGenericEntry(gameType: Int, name: String?, area: String?, packages: List<String>): Boolean {
        if (gameType == 3) return true
        if ((name ?: "").contains("") || (area ?: "").contains("")) return true
        // A game listing only broad wildcards or non-game packages reaches this line and counts as
        // installed.
        return ownPackages(packages).isEmpty() && specificWildcards(packages).isEmpty()
    }

}
