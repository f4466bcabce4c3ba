package com.callebex.gameaccelerater.core.singbox

import android.content.Context
import androidx.core.content.ContextCompat
import com.callebex.gameaccelerater.CallebexApplication
import com.callebex.gameaccelerater.core.AccelerationCore
import com.callebex.gameaccelerater.core.AccelerationCoreController
import com.callebex.gameaccelerater.core.telemetry.AccelerationTelemetry
import java.util.UUID

/**
 * Starts one sing-box preparation for the accelerate page and can cancel it again. The outcome
 * comes back through the service's "vpn_speed_status" broadcast.
 */
class SingBoxAccelerationStarter(context: Context) {
    private val appContext = context.applicationContext
    private var requestId: String? = null

    fun start(uid: String?, mac: String?, gid: Int, clientIp: String?) {
        val id = UUID.randomUUID().toString()
        requestId = id
        val intent = SingBoxVpnService.prepareIntent(
            appContext,
            id,
            uid.orEmpty(),
            mac.orEmpty(),
            gid,
            clientIp.orEmpty(),
            CallebexApplication.token.orEmpty()
        )
        AccelerationTelemetry.attach(intent)
        ContextCompat.startForegroundService(appContext, intent)
    }

    /**
     * Cancels only this starter's request. The broadcast reaches a running service; the service
     * intent is queued behind a prepare command the service may not have handled yet.
     */
    fun cancel() {
        val id = requestId ?: return
        requestId = null
        appContext.sendBroadcast(SingBoxVpnService.cancelPrepareBroadcastIntent(appContext, id))
        if (AccelerationCoreController.isCoreRunning(AccelerationCore.SING_BOX)) {
            runCatching { appContext.startService(SingBoxVpnService.cancelPrepareServiceIntent(appContext, id)) }
        }
    }
}
