/*
 * Wraps the destination_area_id list from JSON; the list may be null, so check before use.
 */
package com.ll.core.rule.bean

import com.alibaba.fastjson.annotation.JSONField

data class BlacklistAreaIsp(
    @JSONField(name = "destination_area_id")
    val destinationAreaId: List<String>?
)
