/*
 * Carries one ad's settings: its text, links, per-store market links, icon and integer flags.
 */
package com.callebex.bean

/**
 * Every field has a default, so a partly filled source still yields empty strings and zeros rather
 * than nulls.
 */
data class AdConfigBean(
    val ad_contents: String = "",
    val ad_title: String = "",
    val ad_url: String = "",
    val enable: Int = 0,
    val land_page_url: String = "",
    val market_url: String = "",
    val oppo_market_url: String = "",
    val vivo_market_url: String = "",
    val huawei_market_url: String = "",
    val xiaomi_market_url: String = "",
    val yyb_market_url: String = "",
    val ad_icon: String = "",
    val ad_last_frame: String = "",
    val weixin_official_account_name: String = "",
    val open_weixin: Int = 0,
    val show_purchase_button: Int = 0
)
