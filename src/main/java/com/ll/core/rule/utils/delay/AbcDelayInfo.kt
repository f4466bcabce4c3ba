/*
 * Holds one delay record as a plain value: three addresses, location and provider details for the
 * user, entrance and exit, two address-port pairs, several delay integers and a game id.
 */
package com.ll.core.rule.utils.delay

/**
 * Every parameter has a default, so it can be built with no arguments; only the user_ip_info
 * fields accept null, and MyAndroid is the only read-only field.
 */
data class AbcDelayInfo(
    var ip_in: String="",//用户真实 IP
    var ip_out: String="",//用户加速 IP
    var ip_arrive: String="",//用户落地网站 IP

    var user_ip_info_country: String? = "",
    var user_ip_info_province: String? = "",
    var user_ip_info_city: String? = "",
    var user_ip_info_provider: String? = "",
    var user_ip_info_line: String? = "",

    var entrance_ip_info_country: String = "",
    var entrance_ip_info_province: String = "",
    var entrance_ip_info_city: String = "",
    var entrance_ip_info_provider: String = "",
    var entrance_ip_info_line: String = "",

    var exit_ip_info_country: String = "",
    var exit_ip_info_province: String = "",
    var exit_ip_info_city: String = "",
    var exit_ip_info_provider: String = "",
    var exit_ip_info_line: String = "",


    var detectIpAddress: String = "",
    var detectIpPort: Int = 0,
    var compareIpAddress: String = "",
    var compareIpPort: Int = 0,

    var delay_a:Int=0,
    var delay_b:Int=0,
    var delay_c:Int=0,
    var delay_all:Int=0,
    var game_id: String="",
    var delay_before:Int=0,
    var delay_after: Int=0,
    val MyAndroid:Boolean=true //判断是Android客户端
)
