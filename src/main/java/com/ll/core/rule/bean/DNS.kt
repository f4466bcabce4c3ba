/*
 * Maps one DNS server string and the list of domains given with it, from JSON.
 */
package com.ll.core.rule.bean

import com.alibaba.fastjson.annotation.JSONField

data class DNS(
    @JSONField(name = "server")
    val server: String,
    @JSONField(name = "domain")
    val domain: List<String>
)
