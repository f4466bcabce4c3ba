package com.callebex.gameaccelerater.core

/**
 * Identifies which of the two VPN service engines is chosen or running.
 */
enum class AccelerationCore {
    SING_BOX,
    LEGACY,
}
