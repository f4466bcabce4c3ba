/*
 * Plain data holder for one detection result: user, game, client IP, start time and integer lag
 * and loss readings.
 */
package com.ll.core.protocol.bean.detect

/**
 * Every field defaults to an empty string or zero, so any reading left unset shows as 0.
 */
data class DetectInfoBean(
    var uid: String = "",
    var game_id: String = "",
    var client_ip: String = "",
    var speed_start_datetime: String = "",
    var gateway_lag:Int = 0,
    var stage_a_lag:Int = 0,
    var stage_a_loss:Int = 0,
    var proxy_lag:Int = 0,
    var proxy_loss:Int = 0,
    var direct_lag:Int = 0,
    var direct_loss:Int = 0
)
