/*
 * Callback that reports whether an ad operation succeeded or failed.
 */
package com.callebex.util.ad

interface AdCallback {
    fun onSuccess()
    fun onError()
}
