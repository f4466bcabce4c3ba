/*
 * Timer task that, on each run, turns the per-connection traffic counters held by RealVpnExecutor
 * into rates, swaps each counter for a fresh one, and reports the busiest entries. The TCP and UDP
 * maps are handled the same way, each under its own lock, and their old items are collected into
 * sx_list. The list is sorted with ComparatorMaxShouxin and cut to ProxyConfig.maxReportItems. It
 * is then wrapped with gid, uid and flow id, serialized, sent through ReportClient, and cleared
 * for the next run.
 */
package com.ll.core.rule.vpn

import android.util.Log
import com.alibaba.fastjson.JSON
import com.app.core.protocol.proxy.ProxyConfig
import com.ll.core.rule.ReportClient
import com.ll.core.rule.bean.ComparatorMaxShouxin
import com.ll.core.rule.bean.ShouXinItem
import com.ll.core.rule.bean.ShouXinReport
import com.ll.core.rule.utils.StringObfuscator
import java.util.Collections
import java.util.TimerTask

class LogTimerTask : TimerTask() {

    val TAG = "LogTimerTask"

    /**
     * Holds the items taken out of both maps during one run; it is emptied near the end of run.
     */
    var sx_list: ArrayList<ShouXinItem> = arrayListOf()

    @Synchronized
    override fun run() {

        try {
            //计算上下行速率并重置ip_port_aimed
            RealVpnExecutor.run {

                //tcp
                synchronized(RealVpnExecutor.app_tcp_ip_port_aimed_shouxin) {
                    for (i in 0 until RealVpnExecutor.app_tcp_ip_port_aimed_shouxin.size()) {

                        val key = RealVpnExecutor.app_tcp_ip_port_aimed_shouxin.keyAt(i)
                        val value = RealVpnExecutor.app_tcp_ip_port_aimed_shouxin.get(key)

                        value.apply {
                            // 更新上下行流量
                            this.downlink_rate =
                                ("" + downlink_traffic.toInt() / (ProxyConfig.reportIntervalSeconds))
                            this.uplink_rate =
                                ("" + uplink_traffic.toInt() / (ProxyConfig.reportIntervalSeconds))
                            sx_list.add(value)
                        }
                        // The replacement copies the connection's identity fields but not its
                        // traffic counters, so the next interval's traffic is kept apart from this
                        // one. The old item stays in sx_list with its final totals.
                        val freshItem = ShouXinItem().apply {
                            this.ip = value.ip
                            this.port = value.port
                            this.flow_group = ProxyConfig.getInstance().getFlowId().toString()

                            this.flow_offset = value.flow_offset
                            this.process = value.process
                            this.protocol = "TCP"
                            this.domain = value.domain
                        }
                        // The key already exists, so this replaces a value without changing the
                        // size the loop depends on.
                        RealVpnExecutor.app_tcp_ip_port_aimed_shouxin.put(key, freshItem)
                    }
                }

                //udp
                synchronized(RealVpnExecutor.app_udp_ip_port_aimed_shouxin) {
                    for (i in 0 until RealVpnExecutor.app_udp_ip_port_aimed_shouxin.size()) {

                        val key = RealVpnExecutor.app_udp_ip_port_aimed_shouxin.keyAt(i)
                        val value = RealVpnExecutor.app_udp_ip_port_aimed_shouxin.get(key)
                        // 更新上下行流量
                        value.apply {
                            this.downlink_rate =
                                ("" + downlink_traffic.toInt() / (ProxyConfig.reportIntervalSeconds))
                            this.uplink_rate =
                                ("" + uplink_traffic.toInt() / (ProxyConfig.reportIntervalSeconds))
                            sx_list.add(value)
                        }
                        val freshItem = ShouXinItem().apply {
                            this.ip = value.ip
                            this.port = value.port
                            this.flow_group = ProxyConfig.getInstance().getFlowId().toString()
                            this.flow_offset = value.flow_offset
                            this.process = value.process
                            this.protocol = "UDP"
                            this.domain = value.domain
                        }
                        RealVpnExecutor.app_udp_ip_port_aimed_shouxin.put(key, freshItem)
                    }
                }
            }

            //排序
            val comparator: Comparator<ShouXinItem> = ComparatorMaxShouxin()
            Collections.sort<ShouXinItem>(sx_list, comparator)


            val batch = ArrayList<ShouXinItem>()
            // Example: with 30 items and a limit of 20, the first 20 after sorting are sent; with
            // 12 items, all 12 are sent.
            if (sx_list.size >= ProxyConfig.maxReportItems) {
                for (i in 0 until ProxyConfig.maxReportItems) {
                    batch.add(sx_list[i])
                }
            } else {
                batch.addAll(sx_list)
            }

            val report = ShouXinReport().apply {
                this.info = batch
                this.gid = ProxyConfig.getInstance().getGid().toString()
                this.uid = ProxyConfig.getInstance().getUid()
                this.flowid = ProxyConfig.getInstance().getFlowId().toString()
            }

            // The report is serialized to a string at this point, so clearing sx_list below cannot
            // change what is sent.
            ReportClient.reportTraffic(JSON.toJSONString(report), object : ReportClient.ReportCallback() {

                override fun onError(ex: Throwable, isOnCallback: Boolean) {
                    Log.e(TAG, "onError: ${ex.toString()}")
                }

                override fun onSuccess(result: String) {
                    StringObfuscator.deobfuscate(result).let {
                        Log.i(TAG, "onSuccess: $it")
                    }
                }
            })

            sx_list.clear()

            System.gc();

        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }
}
