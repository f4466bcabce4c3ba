/*
 * Compile-time switches for experience features; all four are false, so any code they gate stays
 * off.
 */
package com.callebex.util.accel

/**
 * 体验优化功能开关，默认均关闭。
 */
object ExperienceFlags {
    const val AUTO_KEEPALIVE_AFTER_KILL: Boolean = false
    const val ACCEL_FAIL_DIALOG: Boolean = false
    const val SHORT_STOP_FEEDBACK: Boolean = false
    const val HOME_DISCONNECT_TIP: Boolean = false
}
