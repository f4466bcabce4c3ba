/*
 * Handles messages from bound clients on the given looper. For MSG_REQUEST_METRICS it replies to
 * msg.replyTo with a Bundle that holds a fixed acknowledgement plus JSON of the VPN's byte
 * counters and its latest speed-test result. Other message codes go to the base Handler.
 */
package com.ll.core.rule.vpn

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import com.alibaba.fastjson.JSON
import com.ll.core.rule.bean.SendReceivedByteInfoBean
import com.ll.core.rule.bean.SpeedTestResultBean
import java.lang.ref.WeakReference

//VPN远程调用
class ServiceIncomingHandler(looper: Looper, val vpnService: WeakReference<HijackVpnService>) :
    Handler(looper) {
    private val TAG = "ServiceIncomingHandler"
    override fun handleMessage(msg: Message) {
        when (msg.what) {
            AccelerationServiceContract.MSG_REQUEST_METRICS -> {
                val key = msg.data.getString("key", "")
                val replyTo: Messenger = msg.replyTo
                val message = Message.obtain(null, AccelerationServiceContract.MSG_METRICS)
                val bundle = Bundle()
                bundle.putString("reply", "Message received loud and clear!")

                //发出流量数据包
                try {
                    // The service is held weakly, so if it is gone or has no executor, an empty
                    // bean is serialized instead.
                    val byteInfo = vpnService.get()?.realVpnExecutor?.getSendReceivedByteInfo()
                        ?: SendReceivedByteInfoBean()

                    bundle.putString(
                        "key_send_received_bytes_info",
                        JSON.toJSONString(byteInfo)
                    )

                    val result =
                        vpnService.get()?.mSpeedTestResult
                            ?: SpeedTestResultBean()
                    bundle.putString("key_delay_info", JSON.toJSONString(result))
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                message.data = bundle

                try {
                    replyTo.send(message)
                } catch (e: RemoteException) {
                    e.printStackTrace()
                }
            }
            else -> super.handleMessage(msg)
        }
    }
}
