package com.callebex.ui

import android.util.Log

/**
 * Debug log with the receiver as the tag: TAG.LogD(value).
 */
fun String.LogD(msg: Any?) {
    Log.d(this, msg.toString())
}
