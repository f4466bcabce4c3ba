/*
 * Opens the hosting MainActivity's native-game picker and, once a game is picked, logs an
 * analytics event and reports the app name and package name to the server under the current user
 * id. The fragment's activity must be a MainActivity, or the cast throws a ClassCastException.
 * Server errors are only printed, and a successful response goes to the default handler and then
 * through StringCipher.decode.
 */
package com.callebex.ui.fragment

import com.callebex.gameaccelerater.CallebexApplication
import com.callebex.ui.MainActivity
import com.callebex.util.StringCipher
import com.callebex.util.huoshan.AppLogUtil
import com.callebex.webserver.CallebexApi

class ChooseNativeGameAction(
    private val fragment: AccelerateFragment
) : () -> Unit {
    override fun invoke() {
        (fragment.requireActivity() as MainActivity).startChooseNativeGameActivityForResult { appName, packageName ->
            AppLogUtil.onEventUploadGame(appName, packageName)
            CallebexApi.reportGame(
                CallebexApplication.uid,
                appName,
                packageName,
                object : CallebexApi.DefaultCallback() {
                    override fun onError(ex: Throwable, isOnCallback: Boolean) {
                        ex.printStackTrace()
                    }

                    override fun onSuccess(result: String) {
                        super.onSuccess(result)
                        StringCipher.decode(result)
                    }
                }
            )
        }
    }
}
