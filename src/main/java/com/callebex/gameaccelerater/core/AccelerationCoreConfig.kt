package com.callebex.gameaccelerater.core

import kotlin.jvm.JvmField

/**
 * Mutable at runtime: selectedCore() reads it, and activeCore() falls back to it when no core is
 * running.
 */
object AccelerationCoreConfig {
    /**
     * Change this to [AccelerationCore.LEGACY] to run the hijack-vpn engine.
     * sing-box is the default acceleration core.
     */
    @JvmField
    var core: AccelerationCore = AccelerationCore.SING_BOX
}
