/*
 * Decides which acceleration VPN service to use and stops it. markActive records the started core
 * in private shared preferences and clearActive removes it. That record counts only while its
 * service is running. activeCore and stop rank the choices the same way: first the running
 * recorded core, then a running service, then AccelerationCoreConfig. stop sends an explicit STOP
 * to the chosen service, and uses a package-scoped CLOSE_VPN broadcast when nothing runs or
 * delivery fails.
 */
package com.callebex.gameaccelerater.core

import android.content.Context
import android.content.Intent
import android.util.Log

import com.blankj.utilcode.util.ServiceUtils
import com.ll.core.rule.utils.Action
import com.ll.core.rule.vpn.HijackVpnService
import com.callebex.gameaccelerater.core.singbox.SingBoxVpnService
import com.callebex.gameaccelerater.core.telemetry.AccelerationTelemetry

object AccelerationCoreController {
    private const val PREFS = "acceleration_core"
    private const val ACTIVE_CORE = "active_core"
    private const val TAG = "AccelerationCore"

    @JvmStatic
    fun selectedCore(): AccelerationCore = AccelerationCoreConfig.core

    @JvmStatic
    fun markActive(context: Context, core: AccelerationCore) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit().putString(ACTIVE_CORE, core.name).apply()
    }

    @JvmStatic
    fun clearActive(context: Context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit().remove(ACTIVE_CORE).apply()
    }

    @JvmStatic
    fun activeCore(context: Context): AccelerationCore {
        // An unknown stored name gives null here, because runCatching catches the
        // IllegalArgumentException from valueOf.
        val persisted = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(ACTIVE_CORE, null)
            ?.let { runCatching { AccelerationCore.valueOf(it) }.getOrNull() }
        // A record whose service is no longer running, for example after a crash, is ignored.
        if (persisted != null && isCoreRunning(persisted)) return persisted

        // SING_BOX is checked first, so it wins when both services run without a valid record.
        if (ServiceUtils.isServiceRunning(SingBoxVpnService::class.java)) return AccelerationCore.SING_BOX
        if (ServiceUtils.isServiceRunning(HijackVpnService::class.java)) return AccelerationCore.LEGACY
        // When nothing is running the configured core is returned, so the result is never null.
        return selectedCore()
    }

    @JvmStatic
    fun isCoreActive(context: Context, core: AccelerationCore): Boolean {
        // Both the record and the running service are needed; either one alone gives false.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(ACTIVE_CORE, null) == core.name && isCoreRunning(core)
    }

    @JvmStatic
    fun isAnyCoreActive(context: Context): Boolean {
        return isCoreActive(context, AccelerationCore.SING_BOX) ||
            isCoreActive(context, AccelerationCore.LEGACY)
    }

    @JvmStatic
    fun isCoreRunning(core: AccelerationCore): Boolean = when (core) {
        AccelerationCore.SING_BOX -> ServiceUtils.isServiceRunning(SingBoxVpnService::class.java)
        AccelerationCore.LEGACY -> ServiceUtils.isServiceRunning(HijackVpnService::class.java)
    }

    @JvmStatic
    fun isAnyCoreRunning(): Boolean {
        return isCoreRunning(AccelerationCore.SING_BOX) ||
            isCoreRunning(AccelerationCore.LEGACY)
    }

    @JvmStatic
    fun serviceIntent(context: Context): Intent {
        return when (activeCore(context)) {
            AccelerationCore.SING_BOX -> Intent(context, SingBoxVpnService::class.java)
            AccelerationCore.LEGACY -> Intent(context, HijackVpnService::class.java)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun stop(context: Context, reason: String = "unknown") {
        val appContext = context.applicationContext
        // A telemetry failure is swallowed, so it cannot block the stop.
        runCatching { AccelerationTelemetry.noteStopRequested(reason) }
        val persisted = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(ACTIVE_CORE, null)
            ?.let { runCatching { AccelerationCore.valueOf(it) }.getOrNull() }
        val running = AccelerationCore.values().filter(::isCoreRunning)
        // Example: recorded LEGACY with only SING_BOX running gives SING_BOX; both running with no
        // valid record falls to activeCore, which returns SING_BOX.
        val target = when {
            persisted in running -> persisted
            running.size == 1 -> running.first()
            running.isNotEmpty() -> activeCore(appContext)
            else -> null
        }

        // With no service running, the broadcast lets any listener in this package close the VPN.
        if (target == null) {
            appContext.sendBroadcast(
                Intent(Action.CLOSE_VPN)
                    .setPackage(appContext.packageName)
                    .putExtra("disconnect_reason", reason)
            )
            return
        }

        val intent = when (target) {
            AccelerationCore.SING_BOX -> Intent(appContext, SingBoxVpnService::class.java)
                .setAction("com.callebex.gameaccelerater.singbox.STOP")
            AccelerationCore.LEGACY -> Intent(appContext, HijackVpnService::class.java)
                .setAction("com.callebex.gameaccelerater.legacy.STOP")
        }.putExtra("disconnect_reason", reason)
        // startService can throw, for example under background-start limits; the failure is logged
        // and the CLOSE_VPN broadcast is sent instead.
        runCatching { appContext.startService(intent) }.onFailure { error ->
            Log.e(TAG, "Unable to deliver explicit STOP to $target", error)
            appContext.sendBroadcast(
                Intent(Action.CLOSE_VPN)
                    .setPackage(appContext.packageName)
                    .putExtra("disconnect_reason", reason)
            )
        }
    }
}
