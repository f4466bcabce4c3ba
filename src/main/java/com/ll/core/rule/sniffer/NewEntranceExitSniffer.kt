/*
 * Measures route quality for the traffic groups in vniList and records the best entrance/exit pair
 * of each group in RuleConfig. startSniffer reads each group and launches one coroutine for it.
 * startAPartSniffer probes every entrance with one UDP request through testAPartDelay. For each
 * entrance that answers, startBPartSniffer asks that entrance to probe every exit through
 * testBPartDelay, and each pair becomes an OptimalEntranceExit carrying the sum of both delays. A
 * group's list is sorted and its first element goes to RuleConfig.addOptimal, and each run that
 * starts reports to the completion listener within a 7.5 s timeout.
 */
package com.ll.core.rule.sniffer

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.blankj.utilcode.util.ToastUtils
import com.app.core.protocol.proxy.ProxyConfig
import com.ll.core.protocol.tcpip.CommonMethods
import com.ll.core.protocol.tcpip.IPHeader
import com.ll.core.protocol.util.IVpnServiceHelper
import com.ll.core.rule.RuleConfig
import com.ll.core.rule.bean.IpInfoData
import com.ll.core.rule.bean.CallebexPacket
import com.ll.core.rule.bean.OptimalEntranceExit
import com.ll.core.rule.bean.SnifferBean
import com.ll.core.rule.bean.Vni
import com.ll.core.rule.utils.MyLogUtils
import com.ll.core.rule.utils.SocketFactoryUtil

import java.io.IOException
import java.net.DatagramPacket
import java.net.InetSocketAddress
import java.net.SocketException
import java.nio.ByteBuffer
import java.util.Collections

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/**
 * Runs on MainScope, so launched coroutines start on the main dispatcher and the probes move to
 * Dispatchers.IO through withContext. The listener receives whether RuleConfig ended up with any
 * optimal entrance/exit, plus the failure text.
 */
class NewEntranceExitSniffer(
    private val vniList: JSONArray,
    private val ruleVni: List<Vni> ?= null,
    private val networkType: Int = 0,
    private val onSnifferCompleteChangeListener: (Boolean, String) -> Unit
) : LifecycleObserver, CoroutineScope by MainScope() {
    private val TAG = NewEntranceExitSniffer::class.java.simpleName
    /**
     * Stays empty unless an exception reaches the catch in startSniffer, which includes the
     * timeout and cancellation. The text is then passed to the listener.
     */
    var failReason = ""
    companion object{
        /**
         * Sends one UDP probe to entranceIp:port, waits up to 2 s for a reply and returns a
         * (delay, lost) pair. Delay is the wall-clock time from just before send to the return of
         * receive. Lost is 0 on a valid reply and 100 otherwise, with delay then 3000. The socket
         * is created per call and closed in finally, so calls can run concurrently.
         */
        suspend fun testAPartDelay(
            entranceIp: String,
            port: Int,
            vpnServiceHelper: IVpnServiceHelper? = null,
            networkType: Int = 0
        ) = withContext(Dispatchers.IO) {
            var delay: Long = 3000 //默认3s
            var lost = 0
            val tunnel =
                SocketFactoryUtil.createDatagramSocketFromNetworkType(networkType, 0, true)
            // A reply later than 2 s makes receive throw, and the catch below turns that into lost
            // 100 and delay 3000.
            tunnel.soTimeout = 2000

            try {
                val serverAddress = InetSocketAddress(
                    CommonMethods.ipIntToInet4Address(
                        CommonMethods.ipStringToInt(
                            entranceIp
                        )
                    ), port
                )
                var probeData = "{\"token\":\"wwwyyy\"}"

                val request = CallebexPacket()
                val header = request.Header
                header.type = 100
                request.data = probeData

                // The total length is the header size plus the probe's character count. The
                // datagram is built from offset 0 of the 1000-byte buffer's backing array with
                // exactly that length, so bytes past it are not sent.
                header.tLength = CallebexPacket.HEADER_SIZE + probeData.length
                val sendBuffer = ByteBuffer.allocate(1000)
                request.toBytes(sendBuffer)
                sendBuffer.limit(request.Header.tLength)

                val packet = DatagramPacket(
                    sendBuffer.array(), 0,
                    request.Header.tLength
                )
                packet.socketAddress = serverAddress
                val startTime = System.currentTimeMillis()
                try {
                    // A send failure is only logged. The receive that follows then times out, and
                    // the result becomes lost 100.
                    vpnServiceHelper?.protect(tunnel)
                    tunnel.send(packet)
                } catch (e: IOException) {
                    e.printStackTrace(System.err)
                }

                // The reply is read into offset 28 of a 2000-byte array whose start is filled by
                // IPHeader.Default(). byteBuffer is a slice beginning at that offset, so its
                // position 0 is the first received byte. The receive length 1972 is 2000 minus 28,
                // so a large datagram cannot run past the array.
                val ipHeaderBuf = ByteArray(2000)
                val ipHeader = IPHeader(ipHeaderBuf, 0)
                ipHeader.Default()
                val ipHeaderBB = ByteBuffer.wrap(ipHeaderBuf)
                ipHeaderBB.position(28)
                val byteBuffer = ipHeaderBB.slice()

                val receivePacket = DatagramPacket(ipHeaderBuf, 28, 1972) //trunk size + UDP header size
                receivePacket.setLength(1972)
                tunnel.receive(receivePacket)
                byteBuffer.clear()
                // Limiting to the received length keeps fromBytes from reading past the reply.
                byteBuffer.limit(receivePacket.length)
                val rsp = CallebexPacket.fromBytes(byteBuffer)
                // Only a reply of type 101 whose JSON data has code 0 counts as answered. Any
                // other reply yields lost 100 and delay 3000, and so does one whose data fails to
                // parse, through the catch.
                if (rsp != null && rsp.Header.type == 101 && JSON.parseObject(rsp.data).getIntValue("code") == 0) {
                    delay = System.currentTimeMillis() - startTime
                } else {
                    lost = 100
                    delay = 3000
                }
            } catch (e: Exception) {
                e.printStackTrace()
                lost = 100
                delay = 3000
            } finally {
                tunnel.close()
            }
            delay to lost
        }

        /**
         * Sends the same request twice, 50 ms apart, and reads a single reply within 4 s. The
         * entrance reports delay, total_count and reply_count for its own probe, and these are
         * turned into a (delay, lost) pair. type and data become the request's header type and
         * JSON payload. Thread.sleep holds an IO thread for those 50 ms.
         */
        suspend fun testBPartDelay(
            type : Int = 300,
            data: String,
            entranceIp: String,
            port: Int,
            vpnServiceHelper: IVpnServiceHelper? = null,
            networkType: Int = 0
        ) = withContext(Dispatchers.IO) {
            var delay: Long = 3000 //默认3s
            // These defaults are returned unchanged when sending fails, the 4000 ms receive times
            // out, the reply type is not 301, or the code is not 0. The catch below restores them.
            var lost = 100
            val tunnel =
                SocketFactoryUtil.createDatagramSocketFromNetworkType(networkType, 0, true)
            try {
                tunnel.soTimeout = 4000
            } catch (e: SocketException) {
                e.printStackTrace()
            }
            val serverAddress = InetSocketAddress(
                CommonMethods.ipIntToInet4Address(CommonMethods.ipStringToInt(entranceIp)),
                port
            )
            val req = CallebexPacket()
            val reqHeader = req.Header
            reqHeader.type = type
            req.data = data

            reqHeader.tLength = CallebexPacket.HEADER_SIZE + data.length //CallebexHeader size + data size
            val sendBuffer = ByteBuffer.allocate(1000)
            req.toBytes(sendBuffer)
            sendBuffer.limit(req.Header.tLength)

            val packet = DatagramPacket(
                sendBuffer.array(), 0,
                req.Header.tLength
            )
            packet.socketAddress = serverAddress

            try {
                vpnServiceHelper?.protect(tunnel)
                tunnel.send(packet)
                try {
                    Thread.sleep(50) //间隔50ms再发一次同样的包
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
                tunnel.send(packet)
            } catch (e: IOException) {
                e.printStackTrace(System.err)
            }

            try {
                val ipHeaderBuf = ByteArray(2000)
                val ipHeader = IPHeader(ipHeaderBuf, 0)
                ipHeader.Default()
                val ipHeaderBB = ByteBuffer.wrap(ipHeaderBuf)
                ipHeaderBB.position(28)
                val byteBuffer = ipHeaderBB.slice()
                val receivePacket = DatagramPacket(ipHeaderBuf, 28, 1972) //trunk size + UDP header size
                receivePacket.setLength(1972)
                tunnel.receive(receivePacket)
                byteBuffer.clear()
                byteBuffer.limit(receivePacket.length)
                val rsp = CallebexPacket.fromBytes(byteBuffer)
                if (rsp != null && rsp.Header.type == 301) {
                    val jsonObject = JSON.parseObject(rsp.data)
                    if (jsonObject.getIntValue("code") == 0) {
                        delay = jsonObject.getLongValue("delay") / 1000
                        val total_count = jsonObject.getIntValue("total_count")
                        val reply_count = jsonObject.getIntValue("reply_count")

                        // The factor grows from 1 when every reply came back to 2 when none did.
                        // Example: delay 80000, total_count 10, reply_count 8 gives 80, then 80 *
                        // (1 - 0.8 + 1) = 96 and lost 100 - 80 = 20. With reply_count 5, lost is
                        // 50, which is above 40, so delay is forced to 2000.
                        delay = (delay * (1f - reply_count / total_count.toFloat() + 1f)).toLong()
                        // A total_count of 0 makes this integer division throw, and the catch then
                        // returns lost 100 and delay 3000.
                        lost = 100 - reply_count * 100 / total_count
                        if (lost > 40) {
                            delay = 2000
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                lost = 100
                delay = 3000
            } finally {
                tunnel.close()
            }

            delay to lost
        }
    }

    /**
     * Probes every entrance of one group in parallel and collects the entrance/exit results of the
     * entrances that answered. Each launch is a child of the withContext scope, so optimalList is
     * returned only after every entrance and its exit probes finish. A child that throws cancels
     * its siblings, and the exception is rethrown to startSniffer, which then treats the group as
     * empty. An entrance with an empty port array is skipped.
     */
    private suspend fun startAPartSniffer(
        entrances: JSONArray,
        exits: JSONArray,
        trafficLevel: Int,
        id: Int,
        upstream: Int,
        downstream: Int,
        mainOffset: Int
    ) = withContext(Dispatchers.IO) {
        MyLogUtils.d(
            TAG,
            "startAPartSniffer: 流量分组$id" + "开始探测A段 entrances:${entrances};exits:${exits},trafficLevel:${trafficLevel};upstream:${upstream};downstream:${downstream}"
        )
        val optimalList = ArrayList<OptimalEntranceExit>()
        entrances.size.let {
            for (i in 0 until it) {
                val jsonObject = entrances.getJSONObject(i)
                val ip = jsonObject.getString("ip")
                val ipInfoData = JSON.parseObject(jsonObject.toString(), IpInfoData::class.java)
                val latencyAdjustment = jsonObject.getIntValue("latency_adjustment")
                val entrancePort = jsonObject.getJSONArray("port")
                // Shuffling picks a random port from the list on each run. A port element that is
                // not an Int throws outside any launch and fails the whole group.
                val portValues = entrancePort.toMutableList()
                Collections.shuffle(portValues)
                val port = if (portValues.isNotEmpty()) portValues[0] as Int else 0
                val addr = jsonObject.getString("addr")
                var encryptKey = jsonObject.getString("token")
                // token 缺失或不是24位时使用默认值
                if (encryptKey.isNullOrEmpty() || encryptKey.length != 24) {
                    encryptKey = "abcdefghijklmnopqrstuvwx"
                }

                if (portValues.isNotEmpty()) {
                    launch {
                        MyLogUtils.d(TAG, "startAPartSniffer: 流量分组$id 开始探测A段入口延迟--entranceIp:$ip;port:${portValues}")
                        var (aPartDelay, lost) = testAPartDelay(
                            ip,
                            port,
                            networkType = networkType
                        )
                        // An entrance that did not answer the A probe is not a route: its exits
                        // are not probed, so a group with no answering entrance adds nothing and
                        // the sniff fails.
                        if (lost == 100) {
                            MyLogUtils.d(TAG, "startAPartSniffer: 流量分组$id 入口无应答--entranceIp:$ip;port:$port")
                            return@launch
                        }
                        // 3000 is the fallback delay and is kept as is. A measured delay gets
                        // latency_adjustment added, so 45 ms with an adjustment of 10 becomes 55.
                        aPartDelay = if (aPartDelay == 3000L) {
                            aPartDelay
                        } else {
                            aPartDelay + latencyAdjustment
                        }

                        MyLogUtils.d(
                            TAG,
                            "startAPartSniffer: 流量分组$id 探测A段入口延迟完成--entranceIp:$ip;port:$port;aPartDelay:$aPartDelay"
                        )
                        MyLogUtils.d(
                            TAG,
                            "startAPartSniffer: 流量分组$id 开始探测B段入口延迟--entranceIp:$ip;port:$port;aPartDelay:$aPartDelay;exits:$exits"
                        )
                        // A and B probes for one entrance run one after the other. That path takes
                        // at most about 2 s for A plus 4 s and 50 ms for B, which stays under the
                        // 7.5 s limit in startSniffer.
                        val exitResults = startBPartSniffer(
                            ip,
                            ipInfoData, port,
                            addr,
                            encryptKey,
                            aPartDelay,
                            lost,
                            exits,
                            trafficLevel,
                            id,
                            upstream,
                            downstream,
                            mainOffset
                        )

                        // Entrance coroutines finish concurrently on IO threads, so adding to the
                        // shared list is done under its lock.
                        synchronized(optimalList) {
                            optimalList.addAll(exitResults)
                        }
                    }
                }
            }
        }
        optimalList
    }

    /**
     * Probes every exit of the group through one entrance, one coroutine per exit, and returns one
     * OptimalEntranceExit per probed exit combining the entrance's A result with that exit's B
     * result. Exits whose addr does not split on "-" into exactly two parts are skipped. A part
     * that is not a number throws and fails the group. As in startAPartSniffer, withContext waits
     * for all launched probes before returning the list.
     */
    private suspend fun startBPartSniffer(
        entranceIp: String,
        ipInfoData: IpInfoData,
        port: Int,
        entranceAddr: String,
        token: String,
        aPartDelay: Long,
        aPartLost: Int,
        exits: JSONArray,
        trafficLevel: Int,
        id: Int,
        upstream: Int,
        downstream: Int,
        mainOffset: Int
    ) = withContext(Dispatchers.IO) {
        val optimalEntranceExitList = ArrayList<OptimalEntranceExit>()

        exits.size.let {
            for (i in 0 until it) {

                val jsonObject = exits.getJSONObject(i)

                val exitIp = jsonObject.getString("addr")
                val exitNat = jsonObject.getString("nat")
                val exitIpInfoData = JSON.parseObject(jsonObject.toString(), IpInfoData::class.java)

                val exitIpList = exitIp.split("-".toRegex())

                if (exitIpList.size == 2) {
                    val exitCode = CommonMethods.getExitInt(
                        exitIpList[0].toInt(),
                        exitIpList[1].toInt()
                    )
                    // The request payload is this SnifferBean as JSON. It holds the current flow
                    // id from ProxyConfig, the group's traffic level, the exit code computed from
                    // the two addr parts, the exit's nat value and the entrance IP as target.
                    val snifferBean = SnifferBean()
                    snifferBean.flow_id = ProxyConfig.getInstance().getFlowId()
                    snifferBean.flow_level = trafficLevel
                    snifferBean.exit = exitCode
                    snifferBean.nat_ip = exitNat
                    snifferBean.target_ip = entranceIp
                    val data = JSON.toJSONString(snifferBean)

                    launch {
                        val (bPartDelay, bPartLost) = testBPartDelay(
                            300, data,
                            entranceIp,
                            port,
                            networkType = networkType
                        )
                        MyLogUtils.d(TAG, "startBPartSniffer: B段延迟$bPartDelay")
                        val optimalEntranceExit = OptimalEntranceExit()
                        optimalEntranceExit.apply {
                            this.id = id
                            flow_level = trafficLevel
                            entranceIP = entranceIp
                            ip_info_line = ipInfoData.ip_info_line
                            ip_info_provider = ipInfoData.ip_info_provider
                            ip_info_country = ipInfoData.ip_info_country
                            ip_info_province = ipInfoData.ip_info_province
                            ip_info_city = ipInfoData.ip_info_city
                            exit_ip_info_line = exitIpInfoData.ip_info_line
                            exit_ip_info_provider = exitIpInfoData.ip_info_provider
                            exit_ip_info_country = exitIpInfoData.ip_info_country
                            exit_ip_info_province = exitIpInfoData.ip_info_province
                            exit_ip_info_city = exitIpInfoData.ip_info_city
                            entrancePort = port
                            this.entranceAddr = entranceAddr
                            entranceToken = token
                            this.exitCode = exitIp
                            this.exitNat = exitNat
                            this.upstream = upstream
                            this.downstream = downstream
                            this.mainOffset = mainOffset
                            this.aPartDelay = aPartDelay
                            this.bPartLost = aPartLost
                            this.bPartDelay = bPartDelay
                            this.bPartLost = bPartLost
                            // totalDelay is the sum of both legs, for example A 55 ms plus B 96 ms
                            // gives 151.
                            totalDelay = aPartDelay + bPartDelay
                        }
                        // Exit probes finish concurrently on IO threads, so the list is guarded by
                        // its own lock.
                        synchronized(optimalEntranceExitList) {
                            optimalEntranceExitList.add(optimalEntranceExit)
                        }

                    }
                }
            }
        }

        optimalEntranceExitList
    }

    /**
     * Starts one sniff run on the main scope. Every group is launched as a child of withTimeout,
     * so the 7.5 s limit covers all groups together. Groups that finish in time have already added
     * their results to RuleConfig, and the rest are cancelled. After stop() has cancelled the
     * scope, a new launch does not run its body, so the listener is not called.
     */
    fun startSniffer() {
        launch {
            try {
                withTimeout(7500) {//定义超时时间
                    MyLogUtils.d(TAG, "startSniffer: 流量分组信息---start")
                    MyLogUtils.d(TAG, vniList.toJSONString())
                    MyLogUtils.d(TAG, "startSniffer: 流量分组信息---end")
                    vniList.size.let {
                        for (i in 0 until it) {
                            val jsonObject = vniList.getJSONObject(i)
                            // flow-level is read as a string and converted. A missing or
                            // non-numeric value throws inside withTimeout, which cancels the
                            // groups already launched and ends the run through the outer catch.
                            val flowLevel = jsonObject.getString("flow-level").toInt()
                            val groupId = jsonObject.getIntValue("id")
                            val entrances = jsonObject.getJSONArray("entrance")
                            val exits = jsonObject.getJSONArray("exit")
                            var upstream = jsonObject.getIntValue("upstream")
                            var downstream = jsonObject.getIntValue("downstream")
                            val mainOffset = jsonObject.getIntValue("main_offset")
                            // A zero upstream or downstream falls back to the ruleVni entry at the
                            // same index, or to 0 when ruleVni is null. An index past the end of
                            // ruleVni throws, which is ignored and leaves the value at 0.
                            try {
                                if (upstream == 0){
                                    upstream = ruleVni?.get(i)?.upstream ?: 0
                                }
                                if (downstream == 0){
                                    downstream = ruleVni?.get(i)?.downstream ?: 0
                                }
                            }catch (e:Exception){}

                            launch {
                                // The try turns any failure in this group's probes into an empty
                                // list, so other groups carry on. CancellationException is
                                // rethrown so that the timeout and stop() still end the group.
                                supervisorScope {
                                    val groupResults = try {
                                        startAPartSniffer(
                                            entrances,
                                            exits,
                                            flowLevel,
                                            groupId,
                                            upstream,
                                            downstream,
                                            mainOffset
                                        )
                                    } catch (e: CancellationException) {
                                        throw e
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        ArrayList<OptimalEntranceExit>()
                                    }
                                    MyLogUtils.d(
                                        TAG,
                                        "startSniffer: 流量分组$groupId" + "探测成功---${groupResults}}"
                                    )

                                    if (groupResults.isNotEmpty()) {
                                        //列表排序，取第一个作为最优出入口
                                        Collections.sort(
                                            groupResults,
                                            OptimalEntranceExit.ComparatorOptimalEntranceExit()
                                        )

                                        //只把最优出入口加入RuleConfig，整个列表放入optimalList_list
                                        val optimalEntranceExit = groupResults[0]
                                        MyLogUtils.d(TAG,"------------- networkType:$networkType optimalEntranceExit: ${groupResults.size}")
                                        // Each group contributes its best pair through addOptimal
                                        // and its whole sorted list to optimalList_list.
                                        // optimalList_list therefore receives the lists in the
                                        // order groups finish, not in vniList order.
                                        RuleConfig.addOptimal(optimalEntranceExit)
                                        synchronized(RuleConfig.optimalList_list) {
                                            RuleConfig.optimalList_list.add(groupResults)
                                        }

                                    }
                                }


                            }
                        }
                    }


                }
            } catch (e: Exception) {

                // Reached by the 7.5 s timeout, which is a CancellationException, by cancellation
                // from stop(), and by any exception thrown while reading vniList. The reason is
                // logged, shown as a toast and kept for the listener.
                e.printStackTrace()
                failReason = "探速失败$e"
                ToastUtils.showLong("error:124$e")
                MyLogUtils.d(TAG, failReason)
            } finally {
                // Success is judged from RuleConfig.appOptimalEntranceExits, not from this run's
                // group lists, so it reflects whatever RuleConfig holds at this point. The
                // listener is called here even when the run timed out or failed.
                val success = RuleConfig.appOptimalEntranceExits.isNotEmpty()
                MyLogUtils.d(TAG, "finally snifferSuccess${success}RuleConfig.appOptimalEntranceExits${RuleConfig.appOptimalEntranceExits}")
                onSnifferCompleteChangeListener.invoke(success, failReason)
            }

        }
    }

    /**
     * Takes effect only when this object is registered as a lifecycle observer. On destroy it
     * cancels MainScope, which cancels any running sniff and prevents later starts. The finally in
     * startSniffer still reports a cancelled run to the listener.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun stop() {
        cancel()
    }

}
