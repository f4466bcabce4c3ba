/*
 * Mutable counters of sent and received bytes, each split into a total, TCP and UDP, all starting
 * at zero.
 */
package com.ll.core.rule.bean

data class SendReceivedByteInfoBean(
    var sendBytes: Long = 0,
    var sendTcpBytes: Long = 0,
    var sendUdpBytes: Long = 0,
    var receivedBytes: Long = 0,
    var receivedTcpBytes: Long = 0,
    var receivedUdpBytes: Long = 0
)
