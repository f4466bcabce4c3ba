/*
 * Handles what==1 messages on the given looper by replying through message.replyTo with a what==2
 * message. Its Bundle carries traffic and delay as fastjson strings. The service is held weakly;
 * once it is collected, traffic reads zero and delay reads unavailable.
 */
package com.callebex.gameaccelerater.core.singbox

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.alibaba.fastjson.JSON
import java.lang.ref.WeakReference

class SingBoxMetricsHandler(
    looper: Looper,
    service: SingBoxVpnService,
) : Handler(looper) {
    private val service = WeakReference(service)

    override fun handleMessage(message: Message) {
        if (message.what != 1) {
            super.handleMessage(message)
            return
        }
        // Without a reply target there is nothing to answer, so the request is dropped.
        val replyTo = message.replyTo ?: return
        val current = service.get()
        val traffic = SingBoxMetricMapper.traffic(
            uplinkTotal = current?.uplinkTotal ?: 0L,
            downlinkTotal = current?.downlinkTotal ?: 0L,
        )
        val delay = current?.displayDelay ?: SingBoxMetricMapper.unavailableDelay()
        val data = Bundle().apply {
            putString("reply", "sing-box metrics")
            putString("key_send_received_bytes_info", JSON.toJSONString(traffic))
            putString("key_delay_info", JSON.toJSONString(delay))
        }
        val reply = Message.obtain(null, 2).apply { this.data = data }
        // Failures while sending, such as a dead receiver, are swallowed.
        runCatching { replyTo.send(reply) }
    }
}
