/*
 * One game's gid with its ServiceItem list, filled by Gson from matching JSON keys.
 */
package com.callebex.bean

data class GameService(
    val gid: String,
    val service_json: java.util.ArrayList<ServiceItem>
)
