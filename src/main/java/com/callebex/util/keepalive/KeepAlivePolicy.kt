package com.callebex.util.keepalive

/**
 * 保活引导的**纯逻辑**（无 Android 依赖，可在 JVM 单测）。
 */
object KeepAlivePolicy {

    /** 自动弹窗最多 3 次。 */
    const val MAX_AUTO_SHOWS = 3

    /** 两次自动弹窗之间的最小间隔。 */
    const val AFTER_KILL_INTERVAL_MS = 86_400_000L // 24h

    /** 被杀后到允许弹窗的冷却时间。 */
    const val CALM_AFTER_KILL_MS = 1_800_000L // 30min

    /** 视为"被杀"的原因标签。 */
    val KILL_REASONS = setOf(
        "process_died", "user_terminated", "system_memory", "system_stop", "client_crash", "unknown",
    )

    /** 弹窗场景标签。 */
    enum class Scene(val key: String) {
        FIRST_SUCCESS("first_success"),
        AFTER_KILL("after_kill"),
        ENTRY("entry"),
        HOME_TIP("home_tip"),
    }

    /** 触发自动引导弹窗的时机。 */
    enum class Trigger { ACCEL_SUCCESS, HOME }

    /**
     * 自动弹窗上下文。
     *
     * @param allDone         为 true 时不再自动弹窗。
     * @param neverRemind     为 true 时不再自动弹窗。
     * @param autoShownCount  累计自动弹出次数。
     * @param lastAutoShownMs 上次自动弹出时间；0 表示从未弹过。
     * @param pendingKill     是否有待处理的被杀标记。
     * @param killAtMs        被杀判定时间戳（ms）；0 表示未知。
     * @param userStoppedAfterKill 被杀之后是否由用户自行停止。
     */
    data class State(
        val allDone: Boolean,
        val neverRemind: Boolean,
        val autoShownCount: Int,
        val lastAutoShownMs: Long,
        val pendingKill: Boolean,
        val killAtMs: Long = 0L,
        val userStoppedAfterKill: Boolean = false,
    )

    /**
     * 纯决策：该 [nowMs] 时刻、[trigger] 点下此刻是否该自动弹窗（杀后引导）。
     *
     * 命中则返回 [Scene.AFTER_KILL]；否则 null（静默）。
     */
    fun autoScene(
        state: State,
        nowMs: Long,
        trigger: Trigger = Trigger.ACCEL_SUCCESS,
        enabled: Boolean = false,
    ): Scene? {
        /**
         * enabled defaults to false, so callers must pass true or every call returns null.
         */
        if (!enabled) return null
        if (state.allDone || state.neverRemind) return null
        if (state.autoShownCount >= MAX_AUTO_SHOWS) return null

        /**
         * A last-show time of 0 or less means never shown, so the first prompt is not throttled.
         * Example: shown at 1_000 ms, a HOME check at 86_401_000 ms passes.
         */
        val canAuto = state.lastAutoShownMs <= 0L
                || nowMs - state.lastAutoShownMs >= AFTER_KILL_INTERVAL_MS        // 24h 节流
        if (!canAuto) return null

        // 用户被杀后已自行停止，或距被杀已超过冷却期
        val calm = state.userStoppedAfterKill ||
                (state.killAtMs > 0L && nowMs - state.killAtMs >= CALM_AFTER_KILL_MS)

        /**
         * Only the HOME trigger can return AFTER_KILL; ACCEL_SUCCESS falls through to null. With
         * killAtMs 0, calm needs userStoppedAfterKill.
         */
        if (state.pendingKill && trigger == Trigger.HOME && calm) return Scene.AFTER_KILL

        return null
    }
}
