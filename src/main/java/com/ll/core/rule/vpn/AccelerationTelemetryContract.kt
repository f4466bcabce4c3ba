/*
 * Defines intent actions, extra keys and reason values for acceleration lifecycle and metric
 * broadcasts, and sends those broadcasts. `emit` passes each event to AccelerationLifecycleJournal
 * and then broadcasts an explicit intent to the receiver class inside the caller's own package.
 * `emitMetric` builds a metric intent whose extras are copied by runtime type. Both do nothing
 * without a non-blank session id, and both swallow broadcast failures. `normalizeReason` maps any
 * string onto the fixed reason set, so readers of the reason extra see only known values.
 */
package com.ll.core.rule.vpn

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import kotlin.jvm.JvmStatic

object AccelerationTelemetryContract {
  const val ACTION = "com.callebex.gameaccelerater.ACCELERATION_TELEMETRY"
  const val METRIC_ACTION = "com.callebex.gameaccelerater.ACCELERATION_METRIC"
  /**
   * Fully qualified class name used with `setClassName`, which makes both broadcasts explicit and
   * limited to the caller's package.
   */
  const val RECEIVER =
    "com.callebex.gameaccelerater.core.telemetry.AccelerationTelemetryReceiver"

  const val EVENT = "acceleration_event"
  const val EVENT_TIME = "acceleration_event_elapsed"
  const val SESSION_ID = "acceleration_session_id"
  const val REASON = "disconnect_reason"
  const val ERROR_CODE = "error_code"
  const val STAGE = "error_stage"

  const val LOSS = "loss"
  const val ERROR = "error"
  const val METRIC_KIND = "metric_kind"
  const val ERROR_DETAIL = "error_detail"
  const val NETWORK_TYPE = "network_type"
  const val ENTRANCE_IP = "entrance_ip"
  const val ELAPSED_SEC = "elapsed_sec"
  const val RTT_AVG = "rtt_avg"
  const val RTT_MAX = "rtt_max"
  const val SAMPLES = "samples"
  const val KIND_START_ERROR = "start_error"
  const val KIND_QUALITY = "quality"

  const val CONNECTED = "connected"
  const val FAILED = "failed"
  const val ENDED = "ended"

  const val CORE_ERROR = "core_error"
  const val SYSTEM_STOP = "system_stop"
  const val KICKED = "kicked"
  const val HEARTBEAT_REJECTED = "heartbeat_rejected"
  const val NETWORK_ERROR = "network_error"
  const val VPN_REVOKED = "vpn_revoked"
  const val CLIENT_CLOSED = "client_closed"
  const val ACCOUNT_DELETED = "account_deleted"
  const val USER_STOP = "user_stop"
  const val CANCELLED = "cancelled"
  const val ACCOUNT_LOGOUT = "account_logout"

  const val PROCESS_DIED = "process_died"
  const val UNKNOWN = "unknown"

  @JvmStatic
  fun normalizeReason(reason: String?): String = when (reason) {
    CORE_ERROR, SYSTEM_STOP, KICKED, HEARTBEAT_REJECTED, NETWORK_ERROR,
    VPN_REVOKED, CLIENT_CLOSED, ACCOUNT_DELETED, USER_STOP, CANCELLED,
    ACCOUNT_LOGOUT, PROCESS_DIED -> reason
    else -> UNKNOWN
  }

  @JvmStatic
  fun stopReason(intent: Intent?): String =
    normalizeReason(intent?.getStringExtra(REASON))

  fun emit(
    context: Context,
    sessionId: String?,
    event: String,
    reason: String = UNKNOWN,
    errorCode: String = "none",
    stage: String = "unknown",
  ) {
    // Blank or null session ids produce neither a journal entry nor a broadcast.
    if (sessionId.isNullOrBlank()) return
    // Called outside `runCatching`, so an exception from the journal reaches the caller, while
    // broadcast failures below do not.
    AccelerationLifecycleJournal.record(
      context,
      sessionId,
      event,
      reason,
      errorCode,
      stage,
    )
    runCatching {
      context.sendBroadcast(
        Intent(ACTION)
          .setClassName(context.packageName, RECEIVER)
          .putExtra(SESSION_ID, sessionId)
          .putExtra(EVENT, event)
          .putExtra(EVENT_TIME, SystemClock.elapsedRealtime())
          .putExtra(REASON, reason)
          .putExtra(ERROR_CODE, errorCode)
          .putExtra(STAGE, stage),
      )
    }
  }

  @JvmStatic
  fun emitMetric(
    context: Context,
    sessionId: String?,
    kind: String,
    extras: Map<String, Any?>,
  ) {
    if (sessionId.isNullOrBlank()) return
    runCatching {
      val intent = Intent(METRIC_ACTION)
        .setClassName(context.packageName, RECEIVER)
        .putExtra(SESSION_ID, sessionId)
        .putExtra(METRIC_KIND, kind)
      for ((key, value) in extras) {
        // Values of any other type, including null, are skipped without an error.
        when (value) {
          is String -> intent.putExtra(key, value)
          is Int -> intent.putExtra(key, value)
          is Long -> intent.putExtra(key, value)
          is Float -> intent.putExtra(key, value)
          is Double -> intent.putExtra(key, value)
          is Boolean -> intent.putExtra(key, value)
        }
      }
      context.sendBroadcast(intent)
    }
  }
}
