/*
 * A fastjson-mapped destination rule with process, host, port and protocol as strings. It also
 * holds an integer md5 and a nullable list of destination area ids.
 */
package com.ll.core.rule.bean

import com.alibaba.fastjson.annotation.JSONField

data class Dest(
    @JSONField(name = "process")
    val process: String,
    @JSONField(name = "host")
    val host: String,
    @JSONField(name = "port")
    val port: String,
    @JSONField(name = "protocol")
    val protocol: String,
    @JSONField(name = "md5")
    val md5: Int,
    @JSONField(name = "destination_area_id")
    val destinationAreaId: List<String>?
)
