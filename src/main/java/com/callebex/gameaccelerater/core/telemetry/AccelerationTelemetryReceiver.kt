package com.callebex.gameaccelerater.core.telemetry

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.ll.core.rule.vpn.AccelerationTelemetryContract

/**
 * Receives the core services' lifecycle events and metrics (AccelerationTelemetryContract) in the
 * main process and hands them to AccelerationTelemetry.
 */
class AccelerationTelemetryReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            AccelerationTelemetryContract.ACTION -> AccelerationTelemetry.serviceEvent(context, intent)
            AccelerationTelemetryContract.METRIC_ACTION -> AccelerationTelemetry.serviceMetric(context, intent)
        }
    }
}
