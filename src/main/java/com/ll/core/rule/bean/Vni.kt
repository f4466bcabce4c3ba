/*
 * Holds one VNI entry parsed by fastjson, with each JSON key mapped explicitly, including
 * hyphenated flow-level and underscored main_offset; dest is a required list, while the exit and
 * entrance lists may be null.
 */
package com.ll.core.rule.bean

import com.alibaba.fastjson.annotation.JSONField

data class Vni(
    @JSONField(name = "id") val id: Int,
    @JSONField(name = "offset") val offset: Int,
    @JSONField(name = "flow-level") val flowLevel: Int,
    @JSONField(name = "business") val business: Int,
    @JSONField(name = "upstream") val upstream: Int,
    @JSONField(name = "downstream") val downstream: Int,
    @JSONField(name = "dest") val dests: List<Dest>,
    @JSONField(name = "main_offset") val mainOffset: Int = 0,
    @JSONField(name = "exit") val exits: List<Exit>?,
    @JSONField(name = "entrance") val entrances: List<Entrance>?
)
