/*
 * Sets up two APM SDK clients, a crash monitor and an insight monitor, tagged with the same app
 * id, token and channel and reporting the same user and device ids. Each is split into an init
 * call and a start call: init builds the crash monitor without starting it and startApmCrash
 * starts it later, while initApmInsight registers the insight SDK and startApmInsight starts it
 * with its monitor switches.
 */
package com.callebex.gameaccelerater.myutils.apm

import android.app.Application
import android.content.Context

import com.apm.insight.ExitType
import com.apm.insight.MonitorCrash
import com.apm.insight.log.VLog
import com.bytedance.apm.insight.ApmInsight
import com.bytedance.apm.insight.ApmInsightInitConfig
import com.bytedance.apm.insight.IDynamicParams
import com.callebex.base.AppConfig
import com.callebex.gameaccelerater.CallebexApplication
import com.callebex.util.SystemUtils
import flags.InitFlags

object ApmUtils {
    const val TAG = "ApmUtils"

    /**
     * Stays null until init runs, so startApmCrash called before init does nothing.
     */
    var monitorCrash: MonitorCrash? = null

     const  val AppId="YOUR_APP_ID"
     const val AppToken ="YOUR_APP_TOKEN"

    fun init(applicationContext: Context, application: Application){
        InitFlags.setPrimaryFlag(false)
        InitFlags.setSecondaryFlag(false)

        val config =
            MonitorCrash.Config.app(AppId).
            token(AppToken).
            channel(AppConfig.channelName).dynamicParams(object :MonitorCrash.Config.IDynamicParams{
                // Passed as callbacks rather than values, so each call returns whatever obscureUid
                // and getMac give at that moment.
                override fun getUserId(): String {
                    return CallebexApplication.obscureUid
                }

                override fun getDid(): String {
                    return SystemUtils.getMac()
                }
            })
            .exitType(ExitType.EXCEPTION)
            .enableApmPlusLog(true)
                .autoStart(false)
            .build()

        // Built with autoStart(false), so the monitor returned here is only stored; crash capture
        // begins when startApmCrash calls start.
        monitorCrash =  MonitorCrash.init(applicationContext, config)
    }

    fun initApmInsight(application: Application, applicationContext: Context){

        ApmInsight.getInstance().init(application)

        VLog.init(applicationContext, 20)
    }

    fun startApmCrash(){
        monitorCrash?.start()
    }

    fun startApmInsight(){

        // Uses the same AppId, AppToken and channel as the crash monitor so both report under one
        // app.
        val builder: ApmInsightInitConfig.Builder = ApmInsightInitConfig.builder()
        //apm 平台的aid
        builder.aid(AppId)
        //apm 平台对应的token
        builder.token(AppToken)

        //卡顿事件上报
        builder.blockDetect(true)
        builder.seriousBlockDetect(true)
        //fps过低事件启动

        builder.fpsMonitor(true)
        builder.enableHybridMonitor(true)
        //内存占用,泄漏
        builder.memoryMonitor(true)
        builder.batteryMonitor(true)
        builder.cpuMonitor(true)
        builder.diskMonitor(true)
        //流量耗电
        builder.trafficMonitor(true)
        //操作行为
        builder.operateMonitor(true)
        //启动指标
        builder.startMonitor(true)
        //各模块耗时属性
        builder.pageMonitor(true)
        //网络诊断，上传耗时，错误等
        builder.netMonitor(false)
        // 日志输出
        builder.debugMode(false)
        //渠道
        builder.channel(AppConfig.channelName)
        builder.enableLogRecovery(true)
        //apmplus：apm 日志打印开关
        builder.enableAPMPlusLocalLog(true)
        // Only the user id and device id are supplied, matching the crash monitor's values; the
        // other ids are left null.
        builder.setDynamicParams(object : IDynamicParams() {
            override fun getUserId(): String? {
                return CallebexApplication.obscureUid
            }

            override fun getUserUniqueID(): String? {
                return null
            }

            override fun getSsid(): String? {
                return null
            }

            override fun getAbSdkVersion(): String? {
                return null
            }

            override fun getDid(): String? {
                return SystemUtils.getMac()
            }
        })
        ApmInsight.getInstance().start(builder.build())

    }

}
