package com.callebex.bean

/**
 * 描述 : PUBG 配置文件
 */
data class PubgConfigBean(
    var email: String = "",
    var email_password: String = "",
    var game_password: String = "",
    var show: Boolean = false,
    var show_times: Int = 0,
    var purchase_enable: Boolean = false,
    var invite_enable: Boolean = false,
    var ad_enable: Boolean = false,
    var subscription_enable: Boolean = false
)
