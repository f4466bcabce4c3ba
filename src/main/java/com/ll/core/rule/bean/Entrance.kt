/*
 * Maps one entrance from JSON; the JSON key port holds a list of integers, stored as ports.
 */
package com.ll.core.rule.bean

import com.alibaba.fastjson.annotation.JSONField

data class Entrance(
    @JSONField(name = "ip")
    val ip: String,
    @JSONField(name = "addr")
    val addr: String,
    @JSONField(name = "port")
    val ports: List<Int>
)
