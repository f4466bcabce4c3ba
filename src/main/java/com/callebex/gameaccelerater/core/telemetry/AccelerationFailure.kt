/*
 * Turns failures into short error codes and Chinese user-facing messages; the codes that code()
 * returns are the keys message() maps to text, and any unlisted code gets a generic retry hint.
 */
package com.callebex.gameaccelerater.core.telemetry

import java.io.IOException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeoutException

object AccelerationFailure {

    @JvmStatic
    fun message(code: String): String = when (code) {
        "vpn_permission_denied" ->
            "尚未获得 VPN 授权。请重新点击加速，并在系统提示中允许 VPN 连接。"
        "timeout" ->
            "连接超时，请检查网络后重试；仍失败可在设置中上传日志联系客服。"
        "network_error" ->
            "暂时无法连接服务，请切换网络后重试；仍失败可上传日志联系客服。"
        "config_error" ->
            "加速线路配置暂不可用，请稍后重试或上传日志联系客服。"
        "auth_error", "business_error" ->
            "加速服务校验失败，请检查账号和套餐状态后重试；仍失败请联系客服。"
        "service_start_error", "core_start_error" ->
            "加速引擎未能启动，请重新开启加速并允许 VPN 权限；仍失败可上传日志联系客服。"
        "process_died" ->
            "加速服务已中断，请重新开启加速；若反复出现，可上传日志联系客服。"
        else ->
            "加速未能完成，请重试；仍失败可在设置中上传日志联系客服。"
    }

    fun code(error: Throwable, stage: String, businessFailure: Boolean = false): String {
        // Inspect the error and up to seven of its causes.
        val chain = generateSequence(error) { it.cause }.take(8).toList()
        // Timeouts take priority, so a business failure that timed out still reports timeout;
        // TimeoutCancellationException is matched by simple class name only.
        if (chain.any {
                it is SocketTimeoutException ||
                    it is TimeoutException ||
                    it.javaClass.simpleName == "TimeoutCancellationException"
            }
        ) return "timeout"
        // Business failures are decided before any IOException check, so stage auth gives
        // auth_error and every other stage gives business_error.
        if (businessFailure) return if (stage == "auth") "auth_error" else "business_error"
        // An IOException anywhere in the chain outranks the stage; e.g. an IOException at stage
        // config yields network_error, not config_error.
        if (chain.any { it is IOException }) return "network_error"
        if (stage == "config") return "config_error"
        if (stage in setOf("core_start", "setup")) return "core_start_error"
        return "unknown"
    }
}
