/*
 * A started service reads acceleration parameters from its start intent and stores them in
 * ProxyConfig and RuleConfig. It then starts the IP-range parse and runs an
 * EntranceExitSnifferManager over the entrance/exit and node lists. When the sniffer reports, the
 * service sends an Action_Speed_Status broadcast to its own package and stops itself. On success
 * the broadcast carries the result lists, and on failure it carries a reason. An exception during
 * setup takes the same failure path.
 */
package com.ll.core.rule

import android.app.Service
import android.content.Intent
import android.os.IBinder
import androidx.core.content.ContextCompat
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.app.core.protocol.proxy.ProxyConfig
import com.ll.core.rule.bean.AppInfoBean
import com.ll.core.rule.bean.Rule
import com.ll.core.rule.sniffer.EntranceExitSnifferManager
import com.ll.core.rule.utils.MyLogUtils
import com.ll.core.rule.vpn.HijackVpnService
import org.xutils.x

class VpnProcessService : Service() {
    /**
     * Copied from the start intent and echoed on every status broadcast.
     */
    private var telemetrySessionId: String? = null

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
    }

    /**
     * Every path returns START_NOT_STICKY, so the system does not restart the service after
     * killing it. A null intent skips all setup except the logging and xUtils initialisation.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        MyLogUtils.init()
        x.Ext.init(application)

        intent?.let { data ->
            telemetrySessionId = data.getStringExtra("acceleration_session_id")

            // 获取数据
            val ruleStr = data.getStringExtra("extra_rule")?:""
            val entranceExitVniStr = data.getStringExtra("extra_entrance_exit_vni")?:""
            // Missing extras fall back to 0 for the flow id and -1 for the game id, and the string
            // setters may receive null.
            ProxyConfig.getInstance().setFlowId(data.getLongExtra("extra_flow_id", 0))
            ProxyConfig.getInstance().setUid(data.getStringExtra("extra_uid"))
            ProxyConfig.getInstance().setMac(data.getStringExtra("extra_mac"))
            ProxyConfig.getInstance().setGameId(data.getIntExtra("extra_game_id",-1))
            ProxyConfig.getInstance().setAppIp(data.getStringExtra("extra_app_ip"))
            ProxyConfig.getInstance().setDetectConfig(data.getParcelableExtra("extra_detect_config"))
            // A missing app info extra is replaced by a default AppInfoBean.
            RuleConfig.appInfoBean = data.getParcelableExtra("extra_app_info") ?: AppInfoBean()

            try {
                val ruleObj = JSON.parseObject(ruleStr, Rule::class.java)
                // Appends the supplementary game packages to the primary ones before handing them
                // to ProxyConfig.
                val gamePackages = ruleObj.gamePackages.plus(ruleObj.supplementaryGamePackages)
                ProxyConfig.getInstance().setGamePackages(gamePackages)
                // Runs in the background while the sniffer works, and its result lands in
                // RuleConfig.appIpLibMap.
                RuleConfig.startParseIpLib()

                val entranceExitVniList = JSON.parseArray(entranceExitVniStr)

                val nodeLinkList = ruleObj.vniList

                // The callback receives a success flag and a failure reason. Both branches end
                // with stopSelf, so one service start handles one probe run.
                EntranceExitSnifferManager(
                    entranceExitVniList, nodeLinkList
                ) { isSuccess,failReason ->
                    if (isSuccess) {
                        MyLogUtils.d("12321", "探路成功 启动vpn")
                        // setPackage limits delivery to receivers in this app's own package.
                        val intent=Intent(Action_Speed_Status).setPackage(packageName)
                        intent.putExtra(StatusKey, StatusSuccess)
                        intent.putExtra("acceleration_session_id", telemetrySessionId)
                        // Both lists are read from RuleConfig when the callback fires, so the
                        // broadcast carries whatever they hold at that moment.
                        intent.putExtra(
                            "extra_sniffer_data",
                            RuleConfig.optimalList_list
                        )//所有结果
                        intent.putExtra(
                            "extra_sniffer_optimal_data",
                            RuleConfig.appOptimalEntranceExits
                        )//筛选出最优结果
                        sendBroadcast(intent)
                        stopSelf()
                    } else {
                        sendStatusFail(failReason)
                        stopSelf()
                    }
                }.startSniffer()

                return START_NOT_STICKY
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtils.showShort("124:${e.message}")
                sendStatusFail("探路异常:${e.toString()}")
                stopSelf()
            }
        }

        return START_NOT_STICKY
    }

    /**
     * The failure broadcast sets error_code and error_stage to fixed strings and sends extra_rule
     * as an empty string.
     */
    fun sendStatusFail(reason: String) {
        val intent = Intent(Action_Speed_Status).setPackage(packageName)
        intent.putExtra(StatusKey, StatusFail)
        intent.putExtra("acceleration_session_id", telemetrySessionId)
        intent.putExtra("error_code", "unknown")
        intent.putExtra("error_stage", "probe")
        intent.putExtra(FailReason, reason)
        intent.putExtra("extra_rule", "")
        sendBroadcast(intent)
    }

    /**
     * Starts HijackVpnService as a foreground service from the application context, passing the
     * rule string as extra_rule.
     */
    private fun startVpnService(data: Intent?, ruleStr: String?) {
        MyLogUtils.d("12321", "VpnRequestActivity startVpnService")
        MyLogUtils.d("12321", "VpnRequestActivity intent == null")
        val intent = Intent(Utils.getApp(), HijackVpnService::class.java)
        // 加速信息
        intent.putExtra("extra_rule", ruleStr)
        ContextCompat.startForegroundService(Utils.getApp(), intent)
    }

    /**
     * The broadcast action and extra keys shared with receivers of the status intent. StatusKey
     * carries one of the four Status codes.
     */
    companion object {
        const val Action_Speed_Status = "vpn_speed_status"

        // 加速状态
        const val StatusKey = "status_key"

        /**
         * 探路成功
         */
        const val StatusSuccess = 1

        /**
         * 探路失败
         */
        const val StatusFail = 2
        const val StatusEnd = 3
        const val StatusCoreReady = 4
        const val FailReason = "fail_reason"
        const val FailedEndpoint = "failed_endpoint"
        const val BusinessCode = "business_code"
        const val BusinessMessage = "business_message"
    }
}
