package com.callebex.gameaccelerater.myutils.onekeylogin

/**
 * OneKeyLogin's listener calls onSuccess with the token string, and onError when the login fails.
 */
interface TokenCallback {
    fun onSuccess(token: String)

    fun onError()
}
