package com.callebex.gameaccelerater.myutils.onekeylogin

/**
 * Only onSuccess is called by OneKeyLogin's listener, with the token string.
 */
interface TokenCallback {
    fun onSuccess(token: String)

    fun onError()
}
