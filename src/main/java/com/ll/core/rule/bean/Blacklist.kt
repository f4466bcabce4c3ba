/*
 * A fastjson-mapped blacklist entry whose port is kept as text rather than a number.
 */
package com.ll.core.rule.bean

import com.alibaba.fastjson.annotation.JSONField

data class Blacklist(
    @JSONField(name = "process")
    val process: String,
    @JSONField(name = "host")
    val host: String,
    @JSONField(name = "port")
    val port: String,
    @JSONField(name = "protocol")
    val protocol: String
)
