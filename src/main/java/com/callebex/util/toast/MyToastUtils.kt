/*
 * Companion-object functions that forward short and long toasts to ToastUtils.
 */
package com.callebex.util.toast

import com.blankj.utilcode.util.ToastUtils

class MyToastUtils {
    companion object {
        fun showLong(str: String) {
            ToastUtils.showLong(str)
        }

        fun showShort(str: String) {
            ToastUtils.showShort(str)
        }
    }
}
