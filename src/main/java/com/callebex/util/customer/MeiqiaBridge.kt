/*
 * Initializes the customer-service chat SDK through MQConfig with the given Context, passing
 * callbacks that ignore both success and failure.
 */
package com.callebex.util.customer

import android.content.Context
import com.meiqia.core.callback.OnInitCallback
import com.meiqia.meiqiasdk.util.MQConfig

object MeiqiaBridge {
    fun init(context: Context) {
        MQConfig.init(context, "", object : OnInitCallback {
            override fun onSuccess(clientId: String) {}
            override fun onFailure(code: Int, message: String) {}
        })
    }
}
