/*
 * Pure helpers that decide when acceleration telemetry is reported. They also map free-form stage,
 * error and reason strings onto fixed vocabularies, turning anything unlisted into "unknown".
 * Callers pass in their own flags and timestamps, and the object keeps no state.
 */
package com.callebex.gameaccelerater.core.telemetry

import kotlin.math.abs

object AccelerationEventPolicy {

    fun shouldReportResult(resultReported: Boolean, ended: Boolean): Boolean = !resultReported && !ended

    fun shouldReportEnd(ended: Boolean): Boolean = !ended

    /**
     * An event is accepted only for a non-blank, matching session whose time lies inclusively
     * between start and now; e.g. with started=100 and now=200, times 100 and 200 pass but 99 or a
     * future 201 are rejected.
     */
    fun accepts(sessionId: String, incomingId: String, started: Long, eventTime: Long, now: Long): Boolean =
        sessionId.isNotBlank() &&
            sessionId == incomingId &&
            eventTime in started..now

    /**
     * Negative spans clamp to 0; e.g. start 80 and end 50 gives 0.
     */
    fun elapsed(start: Long, end: Long): Long = (end - start).coerceAtLeast(0L)

    fun sameBoot(savedCount: Int, currentCount: Int, savedStartMs: Long, currentStartMs: Long): Boolean {
        // A negative count on either side means it is unavailable; when both are present, the
        // counts alone decide.
        if (savedCount >= 0 && currentCount >= 0) return savedCount == currentCount
        // Without boot counts, treat start times within five minutes of each other as the same boot.
        return abs(savedStartMs - currentStartMs) < 5 * 60 * 1_000L
    }

    fun stage(value: String?): String = when (value) {
        "setup", "config", "permission", "core_start", "service", "connected", "probe", "auth", "step1", "step2", "heartbeat", "prepare", "stop" -> value
        else -> "unknown"
    }

    fun errorCode(value: String?): String = when (value) {
        "vpn_permission_denied", "service_start_error", "core_start_error", "config_error", "network_error", "timeout", "auth_error", "business_error", "process_died", "core_closed", "none" -> value
        else -> "unknown"
    }

    fun reason(value: String?): String = when (value) {
        "user_stop", "user_terminated", "cancelled", "core_error", "network_error", "system_stop", "process_died", "system_memory", "client_crash", "client_closed", "vpn_revoked", "account_logout", "account_deleted", "kicked", "heartbeat_rejected" -> value
        else -> "unknown"
    }

    /**
     * Only an unknown or core_error reason becomes network_error, and only when the code says
     * network_error or the physical link dropped; a specific reason such as user_stop is kept even
     * then.
     */
    fun stopReason(serviceReason: String?, code: String?, physicalDisconnected: Boolean): String {
        val normalized = reason(serviceReason)
        return if ((normalized == "unknown" || normalized == "core_error") &&
            (code == "network_error" || physicalDisconnected)
        ) "network_error" else normalized
    }
}
