/*
 * Tracks Wi-Fi and cellular networks through ConnectivityManager and creates UDP sockets. The
 * request functions keep one network request registered per transport. When the system reports
 * that network as available, they store it in wifiNetWork or cellularNetWork and set the matching
 * enable flag. getWifiStatus and getCellularStatus are short probes that answer through a callback
 * and unregister after one second. The private socket helpers read the stored networks to bind a
 * socket to one transport. createDatagramSocketFromNetworkType hands back an unbound socket from
 * createNormalDatagramSocket.
 */
package com.ll.core.rule.utils

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.util.Log

import androidx.annotation.RequiresApi

import com.blankj.utilcode.util.Utils

import java.net.DatagramSocket

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object SocketFactoryUtil {
    const val TAG = "SocketFactoryUtil"
    /**
     * Looked up when the object is first accessed, so Utils.getApp() must already return a context by
     * then.
     */
    val connManager =
        Utils.getApp().getSystemService(android.content.Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * Written by onAvailable in both the probe and request callbacks; onLost does not reset it, so
     * it keeps the last reported network.
     */
    var wifiNetWork: Network? = null
    var cellularNetWork: Network? = null
    /**
     * Set true only by the requestWifiNetWork callback and set false by initNetWork.
     */
    var wifiEnable: Boolean = false
    var cellularEnable: Boolean = false
    /**
     * Kept so the next requestWifiNetWork call can unregister the previous request.
     */
    private var wifiNetworkCallback: ConnectivityManager.NetworkCallback? = null
    private var cellularNetworkCallback: ConnectivityManager.NetworkCallback? = null

    /**
     * Probes for an internet-capable Wi-Fi network: onAvailable stores it and reports true, and
     * onUnavailable reports false. A timer unregisters the request after 1000 ms and also reports
     * false when onAvailable never set available.
     */
    fun getWifiStatus(callback: (Boolean) -> Unit) {
        var available = false
        val request = NetworkRequest.Builder().apply {
            addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        }.build()
        val networkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                connManager.getNetworkInfo(network)
                wifiNetWork = network
                available = true
                callback(true)
            }

            override fun onLost(network: Network) {
                super.onLost(network)
                connManager.getNetworkInfo(network)
            }

            override fun onUnavailable() {
                super.onUnavailable()
                callback.invoke(false)
            }
        }
        connManager.requestNetwork(request, networkCallback)
        // 一秒后注销回调
        CoroutineScope(Dispatchers.Main).launch {
            delay(1000)
            connManager.unregisterNetworkCallback(networkCallback)
            if (!available) {
                callback.invoke(false)
            }
        }
    }

    /**
     * Same probe as getWifiStatus for the cellular transport, storing any reported network in
     * cellularNetWork.
     */
    fun getCellularStatus(callback: (Boolean) -> Unit) {
        var available = false
        val request = NetworkRequest.Builder().apply {
            addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
        }.build()
        val networkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                connManager.getNetworkInfo(network)
                cellularNetWork = network
                available = true
                callback.invoke(true)

            }

            override fun onLost(network: Network) {
                super.onLost(network)
                connManager.getNetworkInfo(network)
            }

            override fun onUnavailable() {
                super.onUnavailable()
                callback.invoke(false)
            }
        }
        connManager.requestNetwork(request, networkCallback)
        // 一秒后注销回调
        CoroutineScope(Dispatchers.Main).launch {
            delay(1000)
            connManager.unregisterNetworkCallback(networkCallback)
            if (!available) {
                callback.invoke(false)
            }
        }
    }


    /**
     * Each call unregisters the callback left by the previous call, so at most one request stays registered.
     */
    fun requestWifiNetWork() {
        val request = NetworkRequest.Builder().apply {
            addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        }.build()
        val networkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                connManager.getNetworkInfo(network)
                wifiNetWork = network
                wifiEnable = true
            }

            override fun onLost(network: Network) {
                super.onLost(network)
                connManager.getNetworkInfo(network)
            }
        }
        wifiNetworkCallback?.let { connManager.unregisterNetworkCallback(it) }
        wifiNetworkCallback = networkCallback
        // Unlike the status probes, this request stays registered until the next call, so
        // onAvailable can fire again later and overwrite wifiNetWork.
        connManager.requestNetwork(request, networkCallback)
    }

    /**
     * Clears only the enable flags; the stored networks keep their values, and any request still
     * registered can set a flag true again.
     */
    fun initNetWork() {
        wifiEnable = false
        cellularEnable = false
    }


    /**
     * Cellular counterpart of requestWifiNetWork: replaces any earlier cellular request and sets
     * cellularEnable when onAvailable fires.
     */
    fun requestCellularNetWork() {
        val request = NetworkRequest.Builder().apply {
            addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
        }.build()
        val networkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                connManager.getNetworkInfo(network)
                cellularNetWork = network
                cellularEnable = true

            }

            override fun onLost(network: Network) {
                super.onLost(network)
                connManager.getNetworkInfo(network)
            }
        }
        cellularNetworkCallback?.let { connManager.unregisterNetworkCallback(it) }
        cellularNetworkCallback = networkCallback
        connManager.requestNetwork(request, networkCallback)
    }


    /**
     * Network.bindSocket for a DatagramSocket needs API 22, hence the annotation. Port 0 lets the
     * system choose a free port. With no stored network it logs and returns the socket unbound, so
     * its traffic follows the default network. Any exception from bindSocket reaches the caller.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    private fun createWifiDatagramSocket(port: Int = 0,isSniffer: Boolean=false): DatagramSocket {
        // 创建 UDP socket，若 WiFi 网络可用则绑定到该网络
        val udpSocket = DatagramSocket(port)
        if(wifiNetWork==null){
            Log.e(TAG, "+++++++++ wifiNetWork null")
        }
        wifiNetWork?.bindSocket(udpSocket)


        return udpSocket
    }

    /**
     * Same as the Wi-Fi helper but reads cellularNetWork; a bind failure is only logged, and the
     * socket is returned unbound instead of throwing.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    private fun createCellularDatagramSocket(port: Int = 0,isSniffer: Boolean=false): DatagramSocket {
        // 创建 UDP socket，若蜂窝网络可用则绑定到该网络，绑定失败只记录日志
        val udpSocket = DatagramSocket(port)
        if(cellularNetWork==null){
            Log.e(TAG, "+++++++++ cellularNetWork null")
        }
        cellularNetWork?.let {
            try {
                it.bindSocket(udpSocket)
            }catch (e:Exception){
                Log.e(TAG,e.toString())
            }

        }
        return udpSocket
    }


    /**
     * Opens a UDP socket on port with no network binding; port 0 picks any free local port.
     */
    fun createNormalDatagramSocket(port: Int=0) =  DatagramSocket(port)


    /**
     * Ignores networkType and isSniffer and returns createNormalDatagramSocket(port), so the
     * socket uses the default network.
     */
    fun createDatagramSocketFromNetworkType(networkType:Int, port: Int = 0,isSniffer: Boolean=false): DatagramSocket {
        return createNormalDatagramSocket(port)
    }
}
