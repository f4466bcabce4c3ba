package com.ll.core.rule.bean

/**
 * 测速结果
 *
 */
data class SpeedTestResultBean(
    // a部分加上b部分的总共时延
    var beforeSpeedTotalDelay: Long = 0,
    var afterSpeedTotalDelay: Long = 0,
    // a部分丢包率，没有b部分
    var aPartLost: Int = 0,
    // a部分的时延
    var aPartDelay: Long = 0,
    var bPartDelay: Long = 0,
    var isShowDelay: Boolean = false
)
