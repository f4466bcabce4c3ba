/*
 * Models a rule set parsed by fastjson, mapping JSON keys such as "DNS" and "vni-array" onto
 * Kotlin properties. Only blacklistAreaIsp is nullable; every list property is declared non-null.
 */
package com.ll.core.rule.bean

import com.alibaba.fastjson.annotation.JSONField

data class Rule(
    @JSONField(name = "DNS")
    val dnsList: List<DNS>,
    @JSONField(name = "blacklist")
    val blacklist: List<Blacklist>,
    @JSONField(name = "blacklist_area_isp")
    val blacklistAreaIsp: BlacklistAreaIsp?,
    @JSONField(name = "vni-array")
    val vniList: List<Vni>,
    @JSONField(name = "phonePackages")
    val phonePackages: List<String>,
    @JSONField(name = "gamePackages")
    val gamePackages: List<String>,
    @JSONField(name = "supplementaryGamePackages")
    val supplementaryGamePackages: List<String>
)
