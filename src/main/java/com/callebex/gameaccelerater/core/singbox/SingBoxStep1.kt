/*
 * Step-1 result; the parser fills entrances trimmed, de-duplicated and non-empty.
 */
package com.callebex.gameaccelerater.core.singbox

data class SingBoxStep1(
    val ruleToken: String,
    val entrances: List<String>,
)
