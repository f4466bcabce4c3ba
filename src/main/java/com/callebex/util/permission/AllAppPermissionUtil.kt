/*
 * Decides, per device brand, whether the app holds the permission to list all installed apps,
 * whether that permission can be requested, and then requests it. Each method lowercases
 * Build.BRAND and picks a permission name: huawei uses android.permission.QUERY_ALL_PACKAGES,
 * other brands use com.android.permission.GET_INSTALLED_APPS. canRequestPermission first asks
 * judgeHasPermission, so it returns false whenever the permission is held or treated as held. The
 * request code given to requestPermission comes back in the activity's permission result.
 */
package com.callebex.util.permission

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import java.util.Locale

object AllAppPermissionUtil {
    /**
     * Request codes that callers pass in and then match when results come back to the activity.
     */
    const val FeedbackRequestCode = 101
    const val MainRequestCode = 102

    /**选择原生游戏*/
    const val ChooseNativeGameActivityReuqestCode=103

    /**安装包检测*/
    const val InstallCheckRequestCode=104



    /**
     * 判定是否可以请求全应用列表权限
     */
    fun canRequestPermission(context: Context):Boolean{
        // If the permission is held, or treated as held, there is nothing to request.
        if (judgeHasPermission(context)) return false
        val manufacturer = Build.BRAND.lowercase(Locale.getDefault())
        when (manufacturer) {
            "huawei"->{
                val permission="android.permission.QUERY_ALL_PACKAGES"
                // The call throws NameNotFoundException when the system does not define this
                // permission, and runCatching turns that into false, so a request is possible only
                // where the permission exists.
                return runCatching {  context.packageManager.getPermissionInfo(
                    permission, 0
                ) }.isSuccess
            }
            else -> {
                val permission = "com.android.permission.GET_INSTALLED_APPS"
                return runCatching { context.packageManager.getPermissionInfo(
                    permission, 0
                ) }.isSuccess
            }
        }
    }

    /**
     * 判断是否拥有全应用列表权限
     */
    fun judgeHasPermission(context: Context): Boolean {
        // Lowercasing makes the match ignore case, so "Xiaomi" and "XIAOMI" both become "xiaomi".
        when (Build.BRAND.lowercase(Locale.getDefault())) {
            "xiaomi" -> {
                return try {
                    val permissionInfo = context.packageManager
                        .getPermissionInfo("com.android.permission.GET_INSTALLED_APPS", 0)
                    // On xiaomi, the permission counts as held only when it is declared by package
                    // com.lbe.security.miui and is also granted; if another package declares it,
                    // the result is false.
                    permissionInfo?.packageName == "com.lbe.security.miui" &&
                            ContextCompat.checkSelfPermission(context,
                                "com.android.permission.GET_INSTALLED_APPS") == PackageManager.PERMISSION_GRANTED
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                    // If the permission is not defined on this device, it is treated as held, so
                    // canRequestPermission returns false and no request follows.
                    true //权限不存在
                }
            }
            "huawei" -> {
                return try {
                    ContextCompat.checkSelfPermission(
                        context, "android.permission.QUERY_ALL_PACKAGES") == PackageManager.PERMISSION_GRANTED
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                    true
                }
            }
            "vivo" -> {
                val enabled =
                    Settings.Secure.getInt(
                        context.contentResolver,
                        "oem_installed_apps_runtime_permission_enable",
                        0
                    )
                // If the secure setting is 0 or absent (the default is 0), the permission is
                // treated as held. If it is 1, the result depends on the runtime grant.
                return enabled <= 0 ||
                        ContextCompat.checkSelfPermission(
                            context,
                            "com.android.permission.GET_INSTALLED_APPS"
                        ) == PackageManager.PERMISSION_GRANTED
            }
            else -> {
                return try {
                    ContextCompat.checkSelfPermission(context,
                        "com.android.permission.GET_INSTALLED_APPS") == PackageManager.PERMISSION_GRANTED
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                    true
                }
            }
        }
    }

    /**
     * 请求全应用列表权限
     */
    fun requestPermission(activity: Activity, requestCode: Int) {
        // Only huawei asks for a different permission name. Every other brand, listed or not,
        // requests GET_INSTALLED_APPS.
        when (Build.BRAND.lowercase(Locale.getDefault())) {
            "huawei" -> {
                ActivityCompat.requestPermissions(
                    activity,
                    arrayOf("android.permission.QUERY_ALL_PACKAGES"),
                    requestCode
                )
            }
            "xiaomi" , "oppo", "vivo"-> {
                ActivityCompat.requestPermissions(
                    activity,
                    arrayOf("com.android.permission.GET_INSTALLED_APPS"),
                    requestCode
                )
            }
            else -> {
                ActivityCompat.requestPermissions(
                    activity,
                    arrayOf("com.android.permission.GET_INSTALLED_APPS"),
                    requestCode
                )
            }
        }
    }


}
