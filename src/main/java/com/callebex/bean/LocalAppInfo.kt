package com.callebex.bean

import android.graphics.drawable.Drawable

/**
 * 描述 : 本地应用信息
 */
data class LocalAppInfo(val drawable: Drawable, val name: String,val packageName:String)
