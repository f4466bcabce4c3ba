/*
 * Bundle keys and message codes: MSG_REQUEST_METRICS requests metrics, MSG_METRICS carries them.
 */
package com.ll.core.rule.vpn

object AccelerationServiceContract {
  const val KEY_REQUEST = "key"
  const val KEY_REPLY = "reply"
  const val KEY_DELAY_INFO = "key_delay_info"
  const val KEY_SEND_RECEIVED_BYTES_INFO = "key_send_received_bytes_info"
  const val MSG_REQUEST_METRICS = 1
  const val MSG_METRICS = 2
}
