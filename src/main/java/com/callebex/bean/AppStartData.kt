/*
 * Holds one start-up flag parsed from JSON.
 */
package com.callebex.bean

import com.alibaba.fastjson.annotation.JSONField
import com.google.gson.annotations.SerializedName

/**
 * Gson and fastjson both map the snake_case key; absent means 0.
 */
data class AppStartData(
    @SerializedName("need_bind_phone_or_wechat")
    @JSONField(name = "need_bind_phone_or_wechat")
    val needBindPhoneOrWechat: Int = 0
)
