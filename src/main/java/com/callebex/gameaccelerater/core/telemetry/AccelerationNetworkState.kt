/*
 * Static wrapper that forwards network-state snapshot, start and stop to the kernel's
 * AccelerationNetworkState, exposing them to Java through @JvmStatic.
 */
package com.callebex.gameaccelerater.core.telemetry

import android.content.Context
import org.json.JSONException
import org.json.JSONObject
import com.ll.core.rule.vpn.AccelerationNetworkState as KernelNetworkState

object AccelerationNetworkState {

    @JvmStatic
    @Throws(JSONException::class)
    fun snapshot(context: Context): JSONObject = KernelNetworkState.snapshot(context)

    @JvmStatic
    fun start(context: Context): Boolean = KernelNetworkState.start(context)

    @JvmStatic
    fun stop() = KernelNetworkState.stop()
}
