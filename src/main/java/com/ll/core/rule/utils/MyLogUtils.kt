package com.ll.core.rule.utils

import com.blankj.utilcode.util.LogUtils

object MyLogUtils {
    /**
     * Settings apply to all later LogUtils calls in the process, so call this once early.
     */
    fun init() {
        // 配置 LogUtils 的全局输出选项
        LogUtils.getConfig()
            .setStackDeep(1)
            .setLogSwitch(true)
            .setConsoleSwitch(true)
            .setBorderSwitch(false)
    }

    fun d(tag: String, message: String) {

        LogUtils.dTag(tag, message)
    }

    fun d(message: String) {
        LogUtils.d(message)
    }
}
