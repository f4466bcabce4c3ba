/*
 * Runs one sniff of the given entrance and exit nodes on a main-thread coroutine scope with
 * networkType 0. It stores the outcome in mNormalSuccess and passes it on to the caller's listener
 * unchanged. The Wi-Fi, cellular and count fields are only held here, and the code shown never
 * reads or sets them.
 */
package com.ll.core.rule.sniffer

import com.alibaba.fastjson.JSONArray
import com.ll.core.rule.bean.Vni
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * 入口、出口选择（嗅探）管理类
 */
class EntranceExitSnifferManager(
    /** 入口、出口节点信息 */
    val vniArray: JSONArray,
    /** 入口出口策略信息 */
    val ruleVni: List<Vni>? = null,
    /** 嗅探完成监听器 */
    val onSnifferCompleteChangeListener: (isSuccess: Boolean, failReason: String) -> Unit
) : CoroutineScope by MainScope() {
    var mNormalSuccess: Boolean = false//普通场景（不区分delay延迟值） 嗅探是否成功
    var mWifiSuccess: Boolean = false//WIFI环境下 嗅探是否成功
    var mCellularSuccess: Boolean = false//cellular 蜂窝数据（4g,5g） 嗅探是否成功
    var mWifiEnable: Boolean = false//收到wifi可用的消息，启动wifi下面的嗅探
    var mCellularEnable: Boolean = false//收到cellular网络可用的消息，启动cellular下面的嗅探


    var mSnifferNum = 0//嗅探成功之后，根据当前的线路数量，启动几个嗅探

    /**
     * Each call launches a new coroutine and a new sniffer, so repeated calls can run at the same
     * time and the last callback to arrive sets mNormalSuccess.
     */
    fun startSniffer() {
        launch {
            mNormalSuccess = false
            // The flag is reset before the sniff starts, so until this run's callback arrives it
            // reads false rather than an earlier result.
            NewEntranceExitSniffer(vniArray, ruleVni, networkType = 0, onSnifferCompleteChangeListener = { isConnectNetWorkSuccess, failReason ->
                mNormalSuccess = isConnectNetWorkSuccess
                onSnifferCompleteChangeListener.invoke(isConnectNetWorkSuccess, failReason)
            }).startSniffer()
        }
    }

    /**
     * 连接各种网络时，选择不同的嗅探策略
     * @param isSingleNetwork 是否连接单一线路
     */
    fun selectNetworkTypeForEveryFlowId(isSingleNetwork: Boolean = false) {

    }
}
