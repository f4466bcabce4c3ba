/*
 * Integer codes for the network mode: 0 normal by default, 1 Wi-Fi, 2 cellular.
 */
package com.ll.core.protocol.util

/**
 * 网络模式
 */
class NetworkMode {
    companion object {
        /**
         * 默认
         */
        const val NORMAL = 0

        /**
         * wifi
         */
        const val WIFI = 1

        /**
         * 蜂窝
         */
        const val CELLULAR = 2
    }
}
