/*
 * Renews the login token by first fetching the server timestamp, then calling loginUser with the
 * stored token and device identifiers. onDone receives true only when both requests succeed, the
 * response code is 0, a non-empty token comes back and its uid matches the current one. Every
 * other path reports false. On success the new token replaces the old one in the application, in
 * MySpUtils and in shared preferences.
 */
package com.callebex.regiterlogin

import android.content.Context
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.Utils
import com.callebex.gameaccelerater.CallebexApplication
import com.callebex.util.MySpUtils
import com.callebex.util.StringCipher
import com.callebex.util.SystemUtils
import com.callebex.webserver.CallebexApi

object SessionRefresher {
    fun refresh(onDone: (Boolean) -> Unit) {
        val prefs = Utils.getApp().getSharedPreferences("callebex_accelarater", Context.MODE_PRIVATE)
        val token = prefs.getString("token", "").orEmpty()
        val uid = CallebexApplication.uid.orEmpty()
        // Without a saved token or a known uid there is nothing to renew, so no request is sent.
        if (token.isEmpty() || uid.isEmpty()) {
            onDone(false)
            return
        }

        CallebexApi.getCurrentTimestamp(object : CallebexApi.DefaultCallback() {
            override fun onError(ex: Throwable, isOnCallback: Boolean) {
                onDone(false)
            }

            override fun onSuccess(result: String) {
                // Any decode or parse failure, including a missing result object, becomes null and
                // ends with false.
                val timestamp = runCatching {
                    JSON.parseObject(StringCipher.decode(result)).getJSONObject("result").getLongValue("timestamp")
                }.getOrNull()
                if (timestamp == null) {
                    onDone(false)
                    return
                }

                val app = Utils.getApp()
                // The request uses the server's timestamp, not the device clock.
                CallebexApi.loginUser(
                    "token=" + token +
                        "&login_type=5" +
                        "&mac=" + SystemUtils.getOrCreateAndroidId() +
                        "&mac1=" + SystemUtils.getAndroidId(app) +
                        "&version=" + SystemUtils.getVersionName(app) +
                        "&platform=ANDROID" +
                        "&timestamp=" + timestamp,
                    object : CallebexApi.DefaultCallback() {
                        override fun onError(ex: Throwable, isOnCallback: Boolean) {
                            onDone(false)
                        }

                        override fun onSuccess(result: String) {
                            val obj = runCatching {
                                val json = JSON.parseObject(StringCipher.decode(result))
                                if (json.getIntValue("code") != 0) null else json.getJSONObject("result")
                            }.getOrNull()
                            val newToken = obj?.getString("token")
                            // Rejecting a different uid keeps a token for another account from
                            // replacing the current session.
                            if (obj == null || newToken.isNullOrEmpty() || obj.getString("uid") != uid) {
                                onDone(false)
                                return
                            }

                            CallebexApplication.token = newToken
                            MySpUtils.Login.lastLoginToken = newToken
                            // apply writes the preference asynchronously, and onDone runs right
                            // after it.
                            prefs.edit().putString("token", newToken).apply()
                            onDone(true)
                        }
                    }
                )
            }
        })
    }
}
