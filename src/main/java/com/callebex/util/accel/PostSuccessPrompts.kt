package com.callebex.util.accel

/**
 * 加速成功后从后台回到前台时的引导候选队列。
 */
object PostSuccessPrompts {

    enum class Prompt(val key: String) {
        NOTIFICATION("notification"),
        BIND_ACCOUNT("bind_account"),
        WE_WORK("we_work"),
        PUBG("pubg"),
        IMAGE_HINT("image_hint")
    }

    /**
     * @param pending 当前待弹的候选
     * @param returnedFromBackground 是否从后台回到前台
     * @param sinceSuccessMs 距上次成功的时长；小于 [MIN_SINCE_SUCCESS_MS] 时不返回任何候选
     * @param accelerating 是否仍在加速中
     * @return 按 [PRIORITY] 顺序排列的候选
     */
    fun candidates(
        pending: Set<Prompt>,
        returnedFromBackground: Boolean,
        sinceSuccessMs: Long,
        accelerating: Boolean
    ): List<Prompt> {
        // Candidates are offered only after a return from background, while still accelerating,
        // and once the cooldown has passed.
        if (!returnedFromBackground) return emptyList()
        if (!accelerating) return emptyList()
        if (sinceSuccessMs < MIN_SINCE_SUCCESS_MS) return emptyList()
        // Order follows PRIORITY, not pending. For example, {PUBG, NOTIFICATION} yields
        // [NOTIFICATION, PUBG].
        return PRIORITY.filter { it in pending }
    }

    /** 显式优先级：通知 → 绑定 → 企业微信 → PUBG → 图片。 */
    val PRIORITY: List<Prompt> = listOf(
        Prompt.NOTIFICATION,
        Prompt.BIND_ACCOUNT,
        Prompt.WE_WORK,
        Prompt.PUBG,
        Prompt.IMAGE_HINT
    )

    /** 加速成功后的冷却时长。 */
    const val MIN_SINCE_SUCCESS_MS: Long = 60_000L
}
