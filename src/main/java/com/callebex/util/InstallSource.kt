/*
 * Reports which package installed the app and which one initiated the install, and maps the
 * installer to a store label for reporting. Both names are read once from the package manager and
 * the result is cached for later calls. A missing name or any failure yields the UNKNOWN marker.
 */
package com.callebex.util

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import kotlin.jvm.JvmStatic

/**
 * 安装来源。
 *
 * 给出两个维度：
 *  - `installer` / `initiator`：Android 11+ 用 `getInstallSourceInfo` 取包名；老版本用 `getInstallerPackageName`。
 *  - store：按 STORES 表把安装器包名映射为应用商店名称。
 */
object InstallSource {

    const val UNKNOWN = "unknown"

    data class Info(val installer: String, val initiator: String) {
        val store: String get() = storeOf(installer)
    }

    /**
     * Volatile makes a cached value written by one thread visible to others. Concurrent first
     * calls may each run read(), and the last write wins.
     */
    @Volatile
    private var cached: Info? = null

    @JvmStatic
    fun get(context: Context): Info {
        return cached ?: read(context).also { cached = it }
    }

    private fun read(context: Context): Info {
        return try {
            val pm = context.packageManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val info = pm.getInstallSourceInfo(context.packageName)
                Info(info.installingPackageName.orUnknown(), info.initiatingPackageName.orUnknown())
            } else {
                // Android 11 以下取不到 initiator，本字段直接置为 unknown。
                Info(pm.getInstallerPackageName(context.packageName).orUnknown(), UNKNOWN)
            }
        } catch (t: Throwable) {
            // Any exception in the lookup, such as the package not being found, reports UNKNOWN
            // for both fields.
            Info(UNKNOWN, UNKNOWN)
        }
    }

    /**
     * Null and empty names both become UNKNOWN, so read() never returns an empty field.
     */
    private fun String?.orUnknown(): String = if (isNullOrEmpty()) UNKNOWN else this

    /** 上报用的 store 字符串：命中 STORES 表直接用 value，否则为 unknown 或 other。*/
    fun storeOf(installer: String): String = STORES[installer]
        ?: when (installer) {
            // An installer name absent from STORES reports other, while a missing installer,
            // already UNKNOWN, stays unknown.
            UNKNOWN -> UNKNOWN
            else -> "other"
        }

    private val STORES = mapOf(
        "com.hihonor.appmarket" to "honor",
        "" to "",
        "" to "vivo",
        "com.heytap.market" to "oppo",
        "com.oppo.market" to "oppo",
        "" to "",
        "com.tencent.android.qqdownloader" to "",
        "com.android.vending" to "google_play"
    )

}
