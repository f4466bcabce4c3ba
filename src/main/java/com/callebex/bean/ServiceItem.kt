/*
 * Immutable value record holding a service name, a URL and two boolean flags.
 */
package com.callebex.bean

data class ServiceItem(
    val service_name: String,
    val url: String,
    val can_open_in_app: Boolean,
    val is_toast: Boolean
)
