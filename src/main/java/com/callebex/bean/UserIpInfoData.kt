/*
 * Holds the result of an IP lookup; every field defaults to an empty string, so missing keys still
 * deserialize.
 */
package com.callebex.bean

data class UserIpInfoData(
        val user_ip_info_country: String = "",
        val user_ip_info_province: String = "",
        val user_ip_info_city: String = "",
        val user_ip_info_provider: String = "",
        val user_ip_info_line: String = "",
        val user_ip_info_address: String = "",
)
