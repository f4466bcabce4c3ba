/*
 * Checks whether system notifications are enabled, limits asking to once per seven days, and
 * requests POST_NOTIFICATIONS. canAskNow reads the timestamp that markAsked writes to SPUtils
 * storage, so the interval starts only after a caller calls markAsked.
 */
package com.callebex.util.permission

import android.Manifest
import android.app.Activity
import android.content.Context

import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat

import com.blankj.utilcode.util.SPUtils

object NotificationPermissionUtil {

    private const val SP_LAST_ASK = "notification_permission_last_ask"
    /**
     * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms.
     */
    private const val ASK_INTERVAL_MS = 7L * 24 * 60 * 60 * 1000 // 7天

    /** 通知权限请求码 */
    const val REQUEST_NOTIFICATION_SETTINGS = 1015

    /**
     * 判断当前是否已开启系统通知权限
     */
    fun judgePermission(context: Context): Boolean {
        return NotificationManagerCompat.from(context).areNotificationsEnabled()
    }

    /**
     * 是否允许主动询问（据上次询问时间判断冷却期）
     */
    fun canAskNow(): Boolean {
        val last = SPUtils.getInstance().getLong(SP_LAST_ASK, 0L)
        // If the app has never asked, the stored value is 0, the difference is the current time,
        // and the result is true.
        return System.currentTimeMillis() - last >= ASK_INTERVAL_MS
    }

    /**
     * 标记本次已询问
     */
    fun markAsked() {
        SPUtils.getInstance().put(SP_LAST_ASK, System.currentTimeMillis())
    }

    /**
     * 请求通知权限
     */
    fun requestPermission(activity: Activity) {
        try {
            // The result arrives under REQUEST_NOTIFICATION_SETTINGS. Any exception is only
            // printed, so the caller gets no signal that the request failed.
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                REQUEST_NOTIFICATION_SETTINGS
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
