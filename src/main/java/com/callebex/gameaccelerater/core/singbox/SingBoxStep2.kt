/*
 * Step-2 result; the parser ensures a non-blank config and a positive flowId.
 */
package com.callebex.gameaccelerater.core.singbox

data class SingBoxStep2(
    val config: String,
    val flowId: Long,
)
