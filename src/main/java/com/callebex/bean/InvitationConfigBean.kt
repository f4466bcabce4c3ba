/*
 * Five mutable integer settings, each defaulting to -1 rather than 0 when built without arguments.
 */
package com.callebex.bean

data class InvitationConfigBean constructor(
	var android_homepage_page_display: Int = -1,
	var android_package_page_display: Int = -1,
	var android_profile_page_display: Int = -1,
	var invite_reward: Int = -1,
	var acc_reward: Int = -1
)
