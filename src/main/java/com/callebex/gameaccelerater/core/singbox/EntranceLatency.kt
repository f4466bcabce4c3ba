/*
 * Holds one address's averaged ping delay and percentage loss.
 */
package com.callebex.gameaccelerater.core.singbox

data class EntranceLatency(
    val ip: String,
    val averageDelay: Int,
    val lossRate: Double
)
