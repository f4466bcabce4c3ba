/*
 * Groups the uid, mac, gid and flow id into one immutable value.
 */
package com.callebex.gameaccelerater.core.singbox

data class SingBoxSession(
    val uid: String,
    val mac: String,
    val gid: Int,
    val flowId: Long,
)
