/*
 * Sets up an analytics reporter and forwards calls to it through the static object a_2. init fills
 * a configuration object, passes it to a_2 with the context and activity, and then attaches a map
 * of device and install-source properties. The other methods pass events, profile properties and
 * user IDs to the same object.
 */
package com.callebex.util.huoshan

import android.app.Activity
import android.content.Context
import com.callebex.base.AppConfig
import com.callebex.util.InstallSource
import com.callebex.util.SystemUtils
import org.json.JSONObject
import s7.a_2
import s7.s_2
import s7.t_2

object AppLogBridge {

  fun init(
    context: Context, activity: Activity
  ) {
    // The configuration is keyed by the app ID string and AppConfig.deviceId, and each setter call
    // below changes it before a_2.T receives it.
    val sdkConfig = s_2("APPLOG_APP_ID", AppConfig.deviceId)
    sdkConfig.s2(t_2.a("https://applog.example", null))
    sdkConfig.c1(true)
    sdkConfig.e1(true)
    // SDK log output is discarded
    sdkConfig.L1 { _, _ -> }
    sdkConfig.H1("zh-cn")
    sdkConfig.c2("cn")
    sdkConfig.x1(true)
    sdkConfig.v1(true)
    a_2.Q0(true)
    a_2.T(context, sdkConfig, activity)
    a_2.o1()

    // Custom properties attached to every reported event
    val installInfo = InstallSource.get(context)
    val header = hashMapOf<String, Any?>(
      "MyStaticChannel" to AppConfig.deviceId,
      "MyAndroid" to true,
      "MyAndroidId" to SystemUtils.getOrCreateAndroidId(),

      "installer" to installInfo.installer,
      "installer_store" to installInfo.store,
      "install_initiator" to installInfo.initiator
    )
    a_2.Y0(header)
  }

  fun logout() {
    // This passes null through the same call that setUserId uses, instead of a real ID.
    a_2.i1(null)
  }

  fun onEvent(event: String, properties: JSONObject) {
    a_2.k0(event,properties)
  }

  fun onEvent(event: String) {
    a_2.h0(event)
  }

  fun profileSet(properties: JSONObject) {
    a_2.s0(properties)
  }

  fun setUserId(uid: String) {
    a_2.i1(uid)
  }

  fun getDid(): String {
    // A null result from a_2.s() becomes an empty string, so callers never receive null.
    return a_2.s() ?: ""
  }
}
