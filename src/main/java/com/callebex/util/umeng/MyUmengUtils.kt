/*
 * Initializes the Umeng SDK with fixed credentials and registers for push on a background thread.
 * After that registration succeeds, it registers each vendor push channel. setPush installs
 * handlers that report notification clicks and arrivals through AppLogUtil before handing control
 * to the default behaviour. init configures the SDK before starting push registration. preInit and
 * onAppStart pass straight through to the SDK.
 */
package com.callebex.util.umeng

import android.content.Context
import com.callebex.base.AppConfig
import com.callebex.util.huoshan.AppLogUtil
import com.umeng.commonsdk.UMConfigure
import com.umeng.message.PushAgent
import com.umeng.message.UmengMessageHandler
import com.umeng.message.UmengNotificationClickHandler
import com.umeng.message.api.UPushRegisterCallback
import com.umeng.message.entity.UMessage
import org.android.agoo.honor.HonorRegister
import org.android.agoo.huawei.HuaWeiRegister
import org.android.agoo.mezu.MeizuRegister
import org.android.agoo.oppo.OppoRegister
import org.android.agoo.vivo.VivoRegister
import org.android.agoo.xiaomi.MiPushRegistar

object MyUmengUtils {

    //小米
    const val XIAOMI_ID:String= "YOUR_XIAOMI_APP_ID"
    /**
     * XIAOMI_ID and XIAOMI_KEY are passed to MiPushRegistar.register in registerDevicePush.
     */
    const val XIAOMI_KEY="YOUR_XIAOMI_APP_KEY"

    //魅族
    const val meizuAppId = "YOUR_MEIZU_APP_ID"
    /**
     * meizuAppId and meizuAppKey are passed to MeizuRegister.register in registerDevicePush.
     */
    const val meizuAppKey = "YOUR_MEIZU_APP_KEY"

    
    /**
     * Passes APPKey, AppConfig.channelName, the phone device type and APPMessageSecret, then calls
     * initPush with the same context.
     */
    fun init(context: Context) {
        UMConfigure.init(
            context,
            APPKey,
            AppConfig.channelName,
            UMConfigure.DEVICE_TYPE_PHONE, APPMessageSecret
        )
        initPush(context)
    }


    /**
     * 初始化推送
     */
    fun initPush(context: Context) {
        // A new thread makes the register call, so the caller does not wait on it. The callbacks
        // are delivered by the SDK.
        Thread {
            PushAgent.getInstance(context).register(object : UPushRegisterCallback {
                override fun onSuccess(deviceToken: String?) {
                    // Vendor channels are registered only after this registration succeeds; on
                    // failure, no vendor channel is registered.
                    registerDevicePush(context)
                }

                override fun onFailure(errCode: String?, errDesc: String?) {

                }

            })
        }.start()
    }

    fun onAppStart(context: Context) {
        // Forwards to PushAgent.onAppStart for the given context.
        PushAgent.getInstance(context).onAppStart()
    }

    /**
     * 友盟预初始化
     */
    fun preInit(
        context: Context,
        appkey: String,
        channel: String
    ) {
        // Takes its own appkey and channel instead of APPKey and AppConfig.channelName, so callers
        // must pass matching values.
        UMConfigure.preInit(context, appkey, channel)
    }

    /**
     * 注册各厂商通道推送
     * @param context
     */
    fun registerDevicePush(context: Context) {
     //注册小米推送
        MiPushRegistar.register(context,
                XIAOMI_ID, XIAOMI_KEY,
                false)
        // 注册华为推送
        HuaWeiRegister.register(context)

        // 注册魅族推送
        MeizuRegister.register(context, meizuAppId, meizuAppKey)

        // 注册OPPO推送
        OppoRegister.register(context, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET")

        //注册Vivo推送
        VivoRegister.register(context)


        //注册荣耀推送
        HonorRegister.register(context)

    }

    /**
     * 设置通知点击与消息到达的处理
     * @param context
     */
    fun setPush(context:Context) {
        //通知点击处理，上报点击事件
        val mNotificationClickHandler: UmengNotificationClickHandler =
            object : UmengNotificationClickHandler() {
                // Reports push_click with source "umeng", the message id and the title, then lets
                // super open the activity, so logging happens before default handling.
                override fun openActivity(
                    context: Context,
                    msg: UMessage
                ) {
                    AppLogUtil.onEventPush("push_click", "umeng", msg.msg_id, msg.title)
                    super.openActivity(context, msg)
                }

                // Custom-action clicks report the same push_click event before default handling.
                override fun dealWithCustomAction(
                    context: Context,
                    msg: UMessage
                ) {
                    AppLogUtil.onEventPush("push_click", "umeng", msg.msg_id, msg.title)
                    super.dealWithCustomAction(context, msg)

                }

                // Dismissing a notification is not reported as a click; it only defers to super.
                override fun dismissNotification(
                    context: Context,
                    msg: UMessage
                ) {
                    super.dismissNotification(context, msg)
                }

                // App-launch clicks are reported too, so push_click covers all three click paths.
                override fun launchApp(context: Context, msg: UMessage) {
                    AppLogUtil.onEventPush("push_click", "umeng", msg.msg_id, msg.title)
                    super.launchApp(context, msg)
                }
            }
        val instance=   PushAgent.getInstance(context)
        // The click handler and the message handler below are both set on this same PushAgent
        // instance.
        instance.notificationClickHandler = mNotificationClickHandler

        //自定义消息处理，主要用来统计
        val umengMessageHandler: UmengMessageHandler = object : UmengMessageHandler() {
            override fun dealWithNotificationMessage(
                context: Context,
                msg: UMessage
            ) {
                // push_arrive is reported only for notification messages; any other message kind
                // keeps the default handling with no report.
                AppLogUtil.onEventPush("push_arrive", "umeng", msg.msg_id, msg.title)
                super.dealWithNotificationMessage(context, msg)
            }
        }
        instance.setMessageHandler(umengMessageHandler)

    }
    const val APPKey:String="YOUR_UMENG_APP_KEY"
    const val APPMessageSecret="YOUR_UMENG_MESSAGE_SECRET"


    const val TAG = "MyUmengUtils"
}
