package com.ll.core.rule.utils

import com.blankj.utilcode.util.LogUtils

object MyLogUtils {
    /**
     * Settings apply to all later LogUtils calls in the process, so call this once early.
     */
    fun init() {
        // 配置 LogUtils 的全局输出选项
        LogUtils.y()
            .S(1)
            .P(true)
            .N(true)
            .O(false)
    }

    fun d(tag: String, message: String) {

        LogUtils.m(tag, message)
    }

    fun d(message: String) {
        LogUtils.l(message)
    }
}
