/*
 * Maps an exit's addr and nat values from JSON as plain strings.
 */
package com.ll.core.rule.bean

import com.alibaba.fastjson.annotation.JSONField

data class Exit(
    @JSONField(name = "addr")
    val addr: String,
    @JSONField(name = "nat")
    val nat: String
)
