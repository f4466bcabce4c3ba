/*
 * Mutable holder for banner settings; the no-argument form gives 0 and empty strings.
 */
package com.callebex.bean

data class BannerSettingsBean constructor(var enable:Int = 0, var bannerImageUrl:String = "",var bannerTargetUrl:String ="")
