/*
 * Turns user actions in the app into named analytics events and sends each one, once privacy
 * consent is recorded, to the AppLogBridge SDK wrapper and to the app's own server through
 * CallebexApi. Each onEvent* helper builds a JSONObject from its arguments plus global state read
 * from MainActivity, CallebexApplication and AppConfig, then passes it to onEvent(name, params).
 * That method checks consent, lets AccelerationTelemetry consume or drop the event, and only then
 * calls deliverPreparedEvent, which reports to both sinks and notifies AccelerationTelemetry.
 * Several helpers keep one-shot "first time" flags in the default SPUtils store. init sets up the
 * bridge and the user id before signalling that analytics is ready.
 */
package com.callebex.util.huoshan

import android.app.Activity
import android.content.Context
import android.content.pm.PackageInfo
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.callebex.base.AppConfig
import com.callebex.bean.GameInfo
import com.callebex.gameaccelerater.CallebexApplication
import com.callebex.gameaccelerater.core.telemetry.AccelerationTelemetry
import com.callebex.ui.MainActivity
import com.callebex.util.InstallSource
import com.callebex.util.MySpUtils
import com.callebex.webserver.CallebexApi
import org.json.JSONObject

/**
 * All members live in the companion object, so callers use AppLogUtil.onEventX(...) without an
 * instance, and no per-instance state exists.
 */
class AppLogUtil {
    companion object {
        const val TAG = "AppLogUtil"
        const val URL_SCHEME = "rangersapplog.YOUR_APP_KEY"
        const val APP_ID = "YOUR_APP_ID"
        const val REPORT_URL = "https://analytics.example"

        /**
         * Maps the two global flags to one of four user-type labels for the click_comments event.
         * The outer branch splits on MainActivity.isExpired and the inner one on whether isBuy
         * equals exactly 1. For example, isExpired = false with isBuy = 1 gives the paid,
         * not-expired label, while isBuy = 0 or any other value counts as unpaid.
         */
        fun getType(): String {
            return when {
                // Expiry is checked first, so an expired user never reaches the not-expired
                // labels, whatever isBuy holds.
                MainActivity.isExpired -> {
                    if (MainActivity.isBuy == 1) {
                        "付费已到期"
                    } else {
                        "未付费已到期"
                    }
                }

                else -> {
                    if (MainActivity.isBuy == 1) {
                        "付费未到期"
                    } else {
                        "未付费未到期"
                    }
                }
            }
        }

        /**
         * 同时交给 AppLog SDK 和自己的服务器上报，
         * 返回值表示 SDK 调用是否成功
         */
        fun deliverPreparedEvent(eventName: String, params: JSONObject): Boolean {
            // Without recorded consent nothing is sent anywhere, AccelerationTelemetry is not
            // notified, and the method returns false.
            if (!MySpUtils.Privacy.getIsAgree()) return false

            // runCatching turns any exception thrown by the SDK bridge into sdkOk = false, so it
            // does not propagate to the UI caller.
            val sdkOk = runCatching {
                AppLogBridge.onEvent(eventName, params)
            }.isSuccess

            // The server post is wrapped separately, so a failure while starting the request
            // cannot change sdkOk or skip the telemetry notification below. Its outcome never
            // affects the return value.
            runCatching {
                CallebexApi.postEventReport(eventName, params, object : CallebexApi.DefaultCallback() {
                    override fun onError(ex: Throwable, isOnCallback: Boolean) {
                        ex.toString()
                    }

                    override fun onSuccess(result: String) {
                        super.onSuccess(result)
                    }
                })
            }

            // Runs after both sinks have been tried, whatever the SDK result was, so telemetry
            // sees every prepared event that passed the consent check.
            AccelerationTelemetry.onPreparedEventDelivered(eventName, params)
            return sdkOk
        }

        /**
         * Initialises the SDK bridge first and then attaches the user id when
         * CallebexApplication.obscureUid is non-null and non-empty. Only after that does it call
         * AccelerationTelemetry.onAnalyticsReady, so the readiness signal follows bridge setup. A
         * null or empty id leaves the SDK without a user id.
         */
        fun init(context: Context, activity: Activity) {
            AppLogBridge.init(context, activity)
            CallebexApplication.obscureUid?.takeIf { it.isNotEmpty() }?.let { id ->
                AppLogBridge.setUserId(id)
            }
            AccelerationTelemetry.onAnalyticsReady()
        }

        /**
         * Delegates to AppLogBridge.logout. The first-time flags kept in SPUtils are left as they
         * are.
         */
        fun setProfileLogout() {
            AppLogBridge.logout()
        }

        /**
         * Stores channel as the channel_number profile property. Profile writes go straight to
         * AppLogBridge.profileSet, without the consent check that onEvent applies.
         */
        fun setProfileChannel(channel: String) {
            val profileDict = JSONObject()
            profileDict.put("channel_number", channel)
            AppLogBridge.profileSet(profileDict)
        }

        /**
         * Builds the end_click event for a user-initiated stop. end_type is fixed to click_stop,
         * and endTimeStamp is stored under duration without any conversion.
         */
        fun onEventEndClick(endTimeStamp: Float, gameName: String, areaType: String, pageTitle: String, gameId: String, tcpFlow: Int, udpFlow: Int) {
            val params = JSONObject()
            params.put("duration", endTimeStamp)
            params.put("game_name", gameName)
            params.put("area_type", areaType)
            params.put("game_id", gameId)
            params.put("page_title", pageTitle)
            params.put("end_type", "click_stop")
            params.put("is_today_register", AppConfig.adIndex)
            params.put("is_pay_user", MainActivity.isBuy)
            params.put("is_expire_user", MainActivity.isExpired)
            params.put("tcp_traffic", tcpFlow)
            params.put("udp_traffic", udpFlow)
            // Goes through onEvent(name, params), so consent, AccelerationTelemetry filtering and
            // both sinks all apply.
            onEvent("end_click", params)
        }

        /**
         * Starts an AccelerationTelemetry session for the game before anything else. This happens
         * even when consent is missing and onEvent later drops the event.
         */
        fun onEventStartClick(gameName: String, areaType: String, gameId: String, pageTitle: String) {
            AccelerationTelemetry.begin(gameId, gameName, areaType)
            // Read-then-clear flag: the first call in this SPUtils store reports is_first = true
            // and every later call reports false. The flag is cleared before consent is checked,
            // so a first click made without consent is never reported as first.
            val isFirst = SPUtils.getInstance().getBoolean("isFirstClickStart", true)
            SPUtils.getInstance().put("isFirstClickStart", false)
            val params = JSONObject()
            params.put("is_first", isFirst)
            params.put("game_name", gameName)
            params.put("area_type", areaType)
            params.put("page_title", pageTitle)
            params.put("game_id", gameId)
            params.put("is_today_register", AppConfig.adIndex)
            params.put("is_pay_user", MainActivity.isBuy)
            params.put("is_expire_user", MainActivity.isExpired)
            onEvent("start_click", params)
        }

        /**
         * Reports a failed start under start_results with l3game_is_success = false.
         * onEventAccelerateResultSuccess uses the same event name with true, so results are told
         * apart by that flag.
         */
        fun onEventAccelerateResultFail(failReason: String, gameName: String, areaType: String, gameId: String) {
            val params = JSONObject()
            params.put("l3game_is_success", false)
            params.put("fail_reason", failReason)
            params.put("game_name", gameName)
            params.put("area_type", areaType)
            params.put("game_id", gameId)
            params.put("is_today_register", AppConfig.adIndex)
            params.put("is_pay_user", MainActivity.isBuy)
            params.put("is_expire_user", MainActivity.isExpired)
            onEvent("start_results", params)
        }

        /**
         * Convenience overload that reads name, area and id from GameInfo, turning the id into
         * text through string interpolation. Any exception, whether from getArea or from sending,
         * is printed and swallowed so the caller continues.
         */
        fun onEventAccelerateResultFail(failReason: String, game: GameInfo) {
            try {
                onEventAccelerateResultFail(failReason, game.game_name, game.getArea(), "${game.game_id}")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        @JvmOverloads
        fun onEventAccelerateResultSuccess(gameName: String, areaType: String, gameId: String, isDownGame: Boolean = false) {
            val params = JSONObject()
            params.put("l3game_is_success", true)
            params.put("fail_reason", "")
            params.put("game_name", gameName)
            params.put("area_type", areaType)
            params.put("game_id", gameId)
            params.put("is_today_register", AppConfig.adIndex)
            params.put("is_pay_user", MainActivity.isBuy)
            params.put("is_expire_user", MainActivity.isExpired)
            // The three is_down_game keys are written only when the flag is true, so a normal
            // start carries none of them rather than false values.
            if (isDownGame) {
                params.put("is_down_game", isDownGame)
                params.put("is_down_game_bool", isDownGame)
                params.put("is_down_game_android", isDownGame)
            }
            // Appends the user's IP location fields from
            // CallebexApplication.appInfoConfig.userIpInfoData, read at call time. Of the
            // start_results helpers, only the success event carries them.
            params.put("user_ip_info_country", CallebexApplication.appInfoConfig.userIpInfoData.user_ip_info_country)
            params.put("user_ip_info_province", CallebexApplication.appInfoConfig.userIpInfoData.user_ip_info_province)
            params.put("user_ip_info_city", CallebexApplication.appInfoConfig.userIpInfoData.user_ip_info_city)
            params.put("user_ip_info_provider", CallebexApplication.appInfoConfig.userIpInfoData.user_ip_info_provider)
            params.put("user_ip_info_line", CallebexApplication.appInfoConfig.userIpInfoData.user_ip_info_line)
            params.put("user_ip_info_address", CallebexApplication.appInfoConfig.userIpInfoData.user_ip_info_address)
            onEvent("start_results", params)
        }

        /**
         * Same payload shape as the failed start_results event, but sent as entrance_exit_error,
         * so these failures are counted separately.
         */
        fun onEventEntranceExitError(failReason: String, gameName: String, areaType: String, gameId: String) {
            val params = JSONObject()
            params.put("l3game_is_success", false)
            params.put("fail_reason", failReason)
            params.put("game_name", gameName)
            params.put("area_type", areaType)
            params.put("game_id", gameId)
            params.put("is_today_register", AppConfig.adIndex)
            params.put("is_pay_user", MainActivity.isBuy)
            params.put("is_expire_user", MainActivity.isExpired)
            onEvent("entrance_exit_error", params)
        }

        /**
         * is_first is derived rather than passed in: it is true whenever MainActivity.isBuy is not
         * 1. For example, isBuy = 0 gives true and isBuy = 1 gives false.
         */
        fun onEventPayResultFail(memberType: String, amount: Float, purchaseUnit: String, packageType: String, payType: String, orderId: String, isAutomaticRenewal: Boolean, failReason: String) {
            val params = JSONObject()
            params.put("member_type", memberType)
            params.put("amount", amount)
            params.put("purchase_unit", purchaseUnit)
            params.put("package_type", packageType)
            params.put("pay_type", payType)
            params.put("order_id", orderId)
            params.put("is_automatic_renewal", isAutomaticRenewal)
            params.put("l3game_is_success", false)
            params.put("is_first", MainActivity.isBuy != 1)
            params.put("fail_reason", failReason)
            onEvent("pay_results", params)
        }

        /**
         * give_time joins invitationConfig.acc_reward and invite_reward with +, both read from the
         * current app config when the share is clicked.
         */
        fun onEventShareClick(sharePlace: String) {
            val params = JSONObject()
            params.put("share_place", sharePlace)
            params.put("is_expire_user", MainActivity.isExpired)
            params.put("is_pay_user", MainActivity.isBuy)
            params.put("give_time", CallebexApplication.appInfoConfig.invitationConfig.acc_reward + CallebexApplication.appInfoConfig.invitationConfig.invite_reward)
            onEvent("share_click_app", params)
        }

        fun onEventEnterBuyPage(moduleSource: String) {
            val params = JSONObject()
            params.put("module_source", moduleSource)
            onEvent("enter_buy_page", params)
        }

        /**
         * The four update helpers differ only in event name. Each sends the version under the
         * camelCase key updatedVersion.
         */
        fun onEventUpdateDialogPop(version: String) {
            val params = JSONObject()
            params.put("updatedVersion", version)
            onEvent("update_pop", params)
        }

        fun onEventUpdateNow(version: String) {
            val params = JSONObject()
            params.put("updatedVersion", version)
            onEvent("now_update", params)
        }

        fun onEventUpdateNo(version: String) {
            val params = JSONObject()
            params.put("updatedVersion", version)
            onEvent("no_update", params)
        }

        fun onEventUpdateIgnore(version: String) {
            val params = JSONObject()
            params.put("updatedVersion", version)
            onEvent("ignore_update", params)
        }

        /**
         * module_source is page_account when isUserInfoCome is true and page_login otherwise.
         */
        fun onEventBindPhoneNumber(isUserInfoCome: Boolean, isSuccess: Boolean, failReason: String) {
            val params = JSONObject()
            params.put("module_source", if (isUserInfoCome) "page_account" else "page_login")
            params.put("l3game_is_success", isSuccess)
            params.put("fail_reason", failReason)

            // Uses its own isFirstBindPhone flag, separate from the modify-phone flag, and reads
            // and clears it before onEvent checks consent. Success and failure both clear it, so
            // is_first marks the first attempt, not the first success.
            val isFirst = SPUtils.getInstance().getBoolean("isFirstBindPhone", true)
            SPUtils.getInstance().put("isFirstBindPhone", false)
            params.put("is_first", isFirst)

            onEvent("bind_phone_number", params)
        }

        fun onEventBindWechat(isUserInfoCome: Boolean, isSuccess: Boolean, failReason: String) {
            val params = JSONObject()
            params.put("module_source", if (isUserInfoCome) "page_account" else "page_login")
            params.put("l3game_is_success", isSuccess)
            params.put("fail_reason", failReason)

            // This key is separate from onEventUnbindWechat and onEventModifyPhoneNumber, so
            // WeChat binding keeps its own first-time flag.
            val isFirst = SPUtils.getInstance().getBoolean("isFirstBindWechat", true)
            SPUtils.getInstance().put("isFirstBindWechat", false)
            params.put("is_first", isFirst)

            onEvent("bind_wechat_number", params)
        }

        /**
         * Unbinding is always reported with module_source page_account and keeps its own
         * isFirstUnbindWechat flag.
         */
        fun onEventUnbindWechat(isSuccess: Boolean, failReason: String) {
            val params = JSONObject()
            params.put("module_source", "page_account")
            params.put("l3game_is_success", isSuccess)
            params.put("fail_reason", failReason)

            val isFirst = SPUtils.getInstance().getBoolean("isFirstUnbindWechat", true)
            SPUtils.getInstance().put("isFirstUnbindWechat", false)
            params.put("is_first", isFirst)

            onEvent("unbinding_wechat_number", params)
        }

        /**
         * Same read-then-clear pattern using isFirstModifyPhone.
         */
        fun onEventModifyPhoneNumber(isSuccess: Boolean, failReason: String) {
            val params = JSONObject()
            params.put("module_source", "page_account")
            params.put("l3game_is_success", isSuccess)
            params.put("fail_reason", failReason)

            val isFirst = SPUtils.getInstance().getBoolean("isFirstModifyPhone", true)
            SPUtils.getInstance().put("isFirstModifyPhone", false)
            params.put("is_first", isFirst)

            onEvent("modify_phone_number", params)
        }

        /**
         * The two expire-dialog clicks go to different event names, even though both also carry
         * button_name.
         */
        fun onEventDialogClickAd() {
            val params = JSONObject()
            params.put("button_name", "ad")
            onEvent("expire_dialog_click", params)
        }

        fun onEventDialogClickPurchase() {
            val params = JSONObject()
            params.put("button_name", "purchase")
            onEvent("expire_dialog_click_purchase", params)
        }

        /**
         * Goes through the name-only onEvent, so this event never reaches AccelerationTelemetry or
         * the server report.
         */
        fun onEventExpireDialogShow() {
            onEvent("expire_dialog_show")
        }

        fun onEventShowPubgRegisterGuide(fromPage: String) {
            val params = JSONObject()
            params.put("show_type", fromPage)
            onEvent("show_pubg_enroll", params)
        }

        fun onEventClickPubgRegisterGuide(fromPage: String) {
            val params = JSONObject()
            params.put("show_type", fromPage)
            onEvent("click_enroll_pubg_pop", params)
        }

        fun onEventClickAdPubg(num: Int) {
            val params = JSONObject()
            params.put("num_click", num)
            onEvent("click_ad_pubg", params)
        }

        fun onEventClickAdPubgTip() {
            onEvent("click_ad_pubg_tip")
        }

        fun onEventClickGetCode() {
            val params = JSONObject()
            params.put("type", "login")
            onEvent("click_get_code", params)
        }

        /**
         * Uses the key is_success rather than the l3game_is_success used by the bind and login
         * events.
         */
        fun onEventGetCodeResult(isSuccess: Boolean, failReason: String) {
            val params = JSONObject()
            params.put("is_success", isSuccess)
            params.put("fail_reason", failReason)
            onEvent("get_code_result", params)
        }

        /**
         * page_title is fixed to home for every top-tab click.
         */
        fun onEventTabTopClick(buttonNam: String) {
            val params = JSONObject()
            params.put("button_name", buttonNam)
            params.put("page_title", "home")
            onEvent("tab_top_click", params)
        }

        fun onEventTabBottomClick(buttonNam: String) {
            val params = JSONObject()
            params.put("button_name", buttonNam)
            onEvent("tab_bottom_click", params)
        }

        fun onEventWayClick(buttonNam: String) {
            val params = JSONObject()
            params.put("button_name", buttonNam)
            onEvent("way_click", params)
        }

        fun onEventMyAccountClick(buttonNam: String) {
            val params = JSONObject()
            params.put("button_name", buttonNam)
            onEvent("my_account_click", params)
        }

        /**
         * Reads CallebexApplication.productName as member_type and derives user_type from getType
         * at the moment of the click.
         */
        fun onEventClickSatifaction(buttonNam: String) {
            val params = JSONObject()
            val memberType = CallebexApplication.productName
            params.put("button_name", buttonNam)
            params.put("member_type", memberType)
            params.put("user_type", getType())
            onEvent("click_comments", params)
        }

        fun onInvitationCodeClicked() {
            onEvent("click_invitation_code")
        }

        /**
         * isSuccess is an Int flag. Exactly 1 adds inviter_uid and omits fail_reason, while any
         * other value, such as 0, adds fail_reason and omits inviter_uid.
         */
        fun onInvitationCodeSubmit(isSuccess: Int, failReason: String, inviterUid: String) {
            val params = JSONObject()
            params.put("is_success", isSuccess)
            if (isSuccess == 1) {
                params.put("inviter_uid", inviterUid)
            } else {
                params.put("fail_reason", failReason)
            }
            onEvent("submit_k_invitation_code", params)
        }

        fun onEventPersonalCenter(buttonNam: String) {
            val params = JSONObject()
            params.put("button_name", buttonNam)
            onEvent("personal_center", params)
        }

        fun onEventRetentionClick(buttonNam: String) {
            val params = JSONObject()
            params.put("button_name", buttonNam)
            onEvent("retention_click", params)
        }

        fun onEventClickFeedback() {
            onEvent("click_feedback_app")
        }

        fun onEventGetCode(getScene: String) {
            val params = JSONObject()
            params.put("get_scene", getScene)
            onEvent("login_get_code", params)
        }

        /**
         * member_type is always sent as an empty string here.
         */
        fun onEventSubmitComments(buttonName: String, reason: String) {
            val params = JSONObject()
            params.put("button_name", buttonName)
            params.put("reason", reason)
            params.put("member_type", "")
            onEvent("submit_comments", params)
        }

        /**
         * Generic push event whose name comes from the caller. A null msgId or title becomes an
         * empty string, so both keys are always present.
         */
        fun onEventPush(event: String, channel: String, msgId: String?, title: String?) {
            val params = JSONObject()
            params.put("channel", channel)
            params.put("msg_id", msgId ?: "")
            params.put("title", title ?: "")
            onEvent(event, params)
        }

        /**
         * Sets the SDK user id when obscureUid is non-empty and then writes the user profile. In
         * org.json, put with a null value removes the key, so a null obscureUid leaves user_id and
         * customer_number out.
         */
        fun setProfileUser(isLogin: Boolean, regTm: Int) {
            CallebexApplication.obscureUid?.takeIf { it.isNotEmpty() }?.let { id ->
                AppLogBridge.setUserId(id)
            }
            val params = JSONObject()
            params.put("reg_tm", regTm)
            params.put("is_expire_user", MainActivity.isExpired)
            params.put("is_pay_user", MainActivity.isBuy)
            params.put("user_id", CallebexApplication.obscureUid)
            params.put("customer_number", CallebexApplication.obscureUid)
            // first_tm falls back to 0 when nothing has been stored under that SPUtils key.
            val firsttm = SPUtils.getInstance().getInt("first_tm", 0)
            params.put("first_tm", firsttm)
            JSONObject(params.toString())
            // The profile goes straight to the bridge, without the consent check that onEvent
            // applies.
            AppLogBridge.profileSet(params)
        }

        fun onEventShowAd(todayProcess: Int, adName: String) {
            val params = JSONObject()
            params.put("today_process", todayProcess)
            params.put("ad_name", adName)
            onEvent("show_ad", params)
        }

        fun onEventShowAdSplash(adName: String) {
            val params = JSONObject()
            params.put("ad_name", adName)
            onEvent("show_ad_splash", params)
        }

        fun onEventClickAd(todayProcess: Int) {
            val params = JSONObject()
            params.put("today_process", todayProcess)
            onEvent("click_ad", params)
        }

        fun onEventNoAd(todayProcess: Int) {
            val params = JSONObject()
            params.put("today_process", todayProcess)
            onEvent("no_ad", params)
        }

        fun onEventNetworkError(info: String) {
            val params = JSONObject()
            params.put("info", info)
            onEvent("networkError", params)
        }

        fun onEventShortStopFeedback(reason: String, gameId: String, gameName: String, successSeconds: Int) {
            val params = JSONObject()
            params.put("reason", reason)
            params.put("game_id", gameId)
            params.put("game_name", gameName)
            params.put("success_seconds", successSeconds)
            onEvent("short_stop_feedback", params)
        }

        fun onEventGetAndroidId(isSuccess: Boolean) {
            val params = JSONObject()
            params.put("is_success", isSuccess)
            onEvent("get_android_id", params)
        }

        fun onEventDisconnectTipShow(tipAction: String) {
            val params = JSONObject()
            params.put("tip_action", tipAction)
            onEvent("disconnect_tip_show", params)
        }

        fun onEventDisconnectTipClick(tipAction: String) {
            val params = JSONObject()
            params.put("tip_action", tipAction)
            onEvent("disconnect_tip_click", params)
        }

        fun onEventVpnDeniedGuide(action: String, instant: Boolean) {
            val params = JSONObject()
            params.put("action", action)
            params.put("instant", instant)
            onEvent("vpn_denied_guide", params)
        }

        /**
         * installed is optional: when it is null the key is left out, rather than sent as null or
         * false.
         */
        fun onEventInstallPermissionGuide(action: String, game: GameInfo, installed: Boolean? = null) {
            val params = JSONObject()
            params.put("action", action)
            params.put("game_id", game.game_id)
            params.put("game_name", game.game_name)
            if (installed != null) params.put("installed", installed)
            onEvent("install_permission_guide", params)
        }

        /**
         * scene and doneCount are each written under two keys, scene/guide_scene and
         * done_count/guide_done_count, so each pair carries the same value.
         */
        fun onEventKeepAliveGuide(action: String, scene: String, item: String, opened: String, brand: String, doneKeys: String, doneCount: Int, lastKillReason: String) {
            val params = JSONObject()
            params.put("action", action)
            params.put("scene", scene)
            params.put("guide_scene", scene)
            params.put("item", item)
            params.put("opened", opened)
            params.put("guide_brand", brand)
            params.put("done_keys", doneKeys)
            params.put("done_count", doneCount)
            params.put("guide_done_count", doneCount)
            params.put("last_kill_reason", lastKillReason)
            onEvent("keepalive_guide", params)
        }

        fun onEventNoticePermission(isSuccess: Boolean) {
            val params = JSONObject()
            params.put("is_success", isSuccess)
            onEvent("notice_permission", params)
        }

        fun onEventNextLoginGiftTimePop() {
            onEvent("nextday_pop")
        }

        fun onEventFirstLoginGiftTimePop() {
            onEvent("firstday_pop")
        }

        fun onEventHomePageAddGame() {
            onEvent("home_page_add_game")
        }

        /**
         * Unlike the name-only events, this passes an empty JSONObject, so it takes the full path
         * through AccelerationTelemetry and the server report.
         */
        fun onEventHomeSearchClick() {
            onEvent("home_search_click", JSONObject())
        }

        fun onEventHomeHotGameClick(game: GameInfo) {
            val params = JSONObject()
            params.put("game_id", game.getGame_id())
            params.put("game_name", game.getGame_name())
            onEvent("home_hot_game_click", params)
        }

        /**
         * blocked defaults to false, so callers that omit it still send search_blocked = false.
         */
        fun onEventSearchGame(searchContent: String, haveResult: Boolean, blocked: Boolean = false) {
            val params = JSONObject()
            params.put("search_content", searchContent)
            params.put("have_result", haveResult)
            params.put("search_blocked", blocked)
            onEvent("search_game", params)
        }

        fun onEventAddGame(gameId: String, gameName: String, areaType: String) {
            val params = JSONObject()
            params.put("game_id", gameId)
            params.put("game_name", gameName)
            params.put("area_type", areaType)
            onEvent("add_game", params)
        }

        /**
         * failReason defaults to an empty string, so a success call can omit it and still send
         * fail_reason.
         */
        fun onEventGameStart(game: GameInfo, isSuccess: Boolean, failReason: String = "") {
            val params = JSONObject()
            params.put("game_id", game.game_id)
            params.put("area_type", game.getArea())
            params.put("game_name", game.game_name)
            params.put("l3game_is_success", isSuccess)
            params.put("fail_reason", failReason)
            onEvent("game_start", params)
        }

        fun onEventGameInstall(game: GameInfo, isSuccess: Boolean) {
            val params = JSONObject()
            params.put("game_id", game.game_id)
            params.put("area_type", game.getArea())
            params.put("game_name", game.game_name)
            params.put("l3game_is_success", isSuccess)
            onEvent("game_install", params)
        }

        /**
         * Combines the launch channel with installer details that InstallSource.get returns for
         * the application context.
         */
        fun onEventAppStart(channel: String) {
            val params = JSONObject()
            params.put("start_channel", channel)
            val installInfo = InstallSource.get(Utils.getApp())
            params.put("installer", installInfo.installer)
            params.put("installer_store", installInfo.store)
            params.put("install_initiator", installInfo.initiator)
            onEvent("my_app_start", params)
        }

        fun onEventNoDownloadFeedback(game: GameInfo) {
            val params = JSONObject()
            params.put("game_id", game.game_id)
            params.put("game_name", game.game_name)
            onEvent("no_download_feedback", params)
        }

        fun onEventNoDownloadPop(game: GameInfo, hasAppListPermission: Boolean) {
            val params = JSONObject()
            params.put("game_id", game.game_id)
            params.put("game_name", game.game_name)
            params.put("has_app_list_permission", hasAppListPermission)
            onEvent("no_download_pop", params)
        }

        fun onEventFirstDayGuide(action: String, game: GameInfo) {
            val params = JSONObject()
            params.put("action", action)
            params.put("game_id", game.getGame_id())
            params.put("game_name", game.getGame_name())
            onEvent("first_guide_click", params)
        }

        fun onEventFirstDayGuideDetect(detectedCount: Int) {
            val params = JSONObject()
            params.put("detected_count", detectedCount)
            onEvent("first_guide_detect", params)
        }

        /**
         * button_name is Download when isDownload is true and Cancel otherwise. game_id goes out
         * as the Int passed in.
         */
        fun onEventDownGameClickDialog(isDownload: Boolean, gameId: Int) {
            val params = JSONObject()
            params.put("button_name", if (isDownload) "Download" else "Cancel")
            params.put("game_id", gameId)
            onEvent("click_down_game_dialog", params)
        }

        fun onEventDownGameDialog(isShowDownGame: Boolean, game: GameInfo) {
            val params = JSONObject()
            params.put("game_id", game.game_id)
            params.put("game_name", game.game_name)
            params.put("area_type", game.area)
            params.put("is_show", isShowDownGame)
            onEvent("down_game_dialog", params)
        }

        fun onEventFeedbackAddGame(game: GameInfo) {
            val params = JSONObject()
            params.put("game_id", game.game_id)
            params.put("game_name", game.game_name)
            onEvent("feedback_add_name", params)
        }

        fun onEventUserInstallGames(game: GameInfo) {
            val params = JSONObject()
            params.put("game_id", game.game_id)
            params.put("game_name", game.game_name)
            onEvent("user_install_game", params)
        }

        /**
         * The interstitial helpers reuse the show_ad, click_ad and ad_jump names but tag the
         * payload with ad_user_type instead of today_process, so both helper families share one
         * event name.
         */
        fun onEventShowAdInterstitial() {
            val params = JSONObject()
            params.put("ad_user_type", "插屏广告")
            onEvent("show_ad", params)
        }

        fun onEventClickAdInterstitial() {
            val params = JSONObject()
            params.put("ad_user_type", "插屏广告")
            onEvent("click_ad", params)
        }

        fun onEventAdJumpInterstitial() {
            val params = JSONObject()
            params.put("ad_user_type", "插屏广告")
            onEvent("ad_jump", params)
        }

        /**
         * Sends one game_package event per package, skipping entries whose applicationInfo is
         * null. The display label is resolved through the application's PackageManager, so a list
         * of n packages produces at most n separate events.
         */
        fun onEventReportInstallGames(packageInfoList: List<PackageInfo>) {
            packageInfoList.forEach { packageInfo ->
                val applicationInfo = packageInfo.applicationInfo
                if (applicationInfo != null) {
                    val appName = Utils.getApp().packageManager.getApplicationLabel(applicationInfo).toString()
                    val packageName = packageInfo.packageName
                    onEventReportInstallGame(appName, packageName)
                }
            }
        }

        fun onEventUploadGame(name: String, packageName: String) {
            val params = JSONObject()
            params.put("name", name)
            params.put("package", packageName)
            onEvent("upload_game", params)
        }

        fun onEventReportInstallGame(name: String, packageName: String) {
            val params = JSONObject()
            params.put("name", name)
            params.put("package", packageName)
            onEvent("game_package", params)
        }

        fun onEventReportGame(gameName: String) {
            val params = JSONObject()
            params.put("game_name", gameName)
            onEvent("reback", params)
        }

        fun onEventClickNoAccount() {
            onEvent("pubg_no_account")
        }

        fun onEventClickInvitePubg() {
            onEvent("click_invite_pubg")
        }

        fun onClickSubScribePubg(isAcceleratorPage: Boolean = false) {
            val params = JSONObject()
            params.put("isAcceleratorPage", isAcceleratorPage)
            onEvent("click_subscribe_pubg", params)
        }

        fun onClickHavePubg(isAcceleratorPage: Boolean = false) {
            val params = JSONObject()
            params.put("isAcceleratorPage", isAcceleratorPage)
            onEvent("click_have_pubg", params)
        }

        /**
         * show_type is one of two fixed labels, chosen by isClick.
         */
        fun onShowPubgAccount(isClick: Boolean) {
            onEvent("show_pubg_free", JSONObject().apply {
                put("show_type", if (isClick) "加速成功页点击" else "加速成功展示")
            })
        }

        /**
         * Reports the entrance location (ip_info_*) and the user location (user_ip_info_*) side by
         * side in one entranceInfoReport event.
         */
        fun onEventUserAndEntranceIpInfo(ipInfoCountry: String, ipInfoProvince: String, ipInfoCity: String, ipInfoProvider: String, ipInfoLine: String, userIpInfoCountry: String, userIpInfoProvince: String, userIpInfoCity: String, userIpInfoProvider: String, userIpInfoLine: String) {
            val ipParams = JSONObject()
            ipParams.put("ip_info_country", ipInfoCountry)
            ipParams.put("ip_info_province", ipInfoProvince)
            ipParams.put("ip_info_city", ipInfoCity)
            ipParams.put("ip_info_provider", ipInfoProvider)
            ipParams.put("ip_info_line", ipInfoLine)
            ipParams.put("ip_info_line", ipInfoLine)
            ipParams.put("user_ip_info_country", userIpInfoCountry)
            ipParams.put("user_ip_info_province", userIpInfoProvince)
            ipParams.put("user_ip_info_city", userIpInfoCity)
            ipParams.put("user_ip_info_provider", userIpInfoProvider)
            ipParams.put("user_ip_info_line", userIpInfoLine)
            onEvent("entranceInfoReport", ipParams)
        }

        /**
         * is_first comes from the caller here, unlike the helpers that track it in SPUtils.
         */
        fun onEventAreaSelect(isFirst: Boolean, gameName: String, areaType: String, gameId: Int) {
            val ipParams = JSONObject()
            ipParams.put("is_first", isFirst)
            ipParams.put("game_name", gameName)
            ipParams.put("area_type", areaType)
            ipParams.put("game_id", gameId)
            onEvent("area_select", ipParams)
        }

        /**
         * Successful login. A null name leaves user_name out, because org.json's put drops null
         * values, and user_id likewise depends on obscureUid being set. channel_number takes
         * AppConfig.deviceId.
         */
        fun onEventLogin(loginType: String, isFirst: Boolean, uid: String, name: String?) {
            val ipParams = JSONObject()
            ipParams.put("login_type", loginType)
            ipParams.put("l3game_is_success", true)
            ipParams.put("fail_reason", "")
            ipParams.put("is_first", isFirst)
            ipParams.put("is_repeat", CallebexApplication.isRepeat)
            ipParams.put("channel_number", AppConfig.deviceId)
            ipParams.put("user_id", CallebexApplication.obscureUid)
            ipParams.put("user_name", name)

            onEvent("login", ipParams)
        }

        /**
         * A failed login uses the same login event name with l3game_is_success = false, is_first =
         * false and blank user fields. failReason defaults to network.
         */
        fun onEventLoginError(loginType: String, failReason: String = "network") {
            val ipParams = JSONObject()
            ipParams.put("login_type", loginType)
            ipParams.put("l3game_is_success", false)
            ipParams.put("fail_reason", failReason)
            ipParams.put("is_first", false)
            ipParams.put("channel_number", AppConfig.deviceId)
            ipParams.put("user_id", "")
            ipParams.put("user_name", "")

            onEvent("login", ipParams)
        }

        fun onEventVpnRequestPermissionShow(needRequest: Boolean) {
            onEvent("vpn_request_permission_show", JSONObject().apply {
                put("need_request", needRequest)
            })
        }

        /**
         * resultCode defaults to 0 when the caller passes none.
         */
        fun onEventVpnRequestPermissionResult(resultCode: Int = 0) {
            onEvent("vpn_request_permission_result", JSONObject().apply {
                put("result", resultCode)
            })
        }

        /**
         * Sends the timings and counts exactly as given. No unit conversion happens here.
         */
        fun onEventHomeFirstFrame(sinceProcessMs: Long, sinceCreateMs: Long, gameCount: Int, firstTime: Boolean) {
            onEvent("home_first_frame", JSONObject().apply {
                put("since_process_ms", sinceProcessMs)
                put("since_create_ms", sinceCreateMs)
                put("game_count", gameCount)
                put("first_time", firstTime)
            })
        }

        fun onEventAdClick() {
            onEvent("ad_click")
        }

        fun onEventAdFinish() {
            onEvent("ad_finish")
        }

        fun onEventAdShow() {
            onEvent("ad_show")
        }

        fun onEventAdJump(todayProcess: Int, adName: String) {
            onEvent("ad_jump", JSONObject().apply {
                put("today_process", todayProcess)
                put("ad_name", adName)
            })
        }

        /**
         * from_game_id is the Int passed by the caller, while the target game's id and name come
         * from toGame.
         */
        fun onEventGameSwitch(action: String, type: String, fromGameId: Int, toGame: GameInfo) {
            onEvent("game_switch", JSONObject().apply {
                put("action", action)
                put("type", type)
                put("from_game_id", fromGameId)
                put("game_id", toGame.game_id)
                put("game_name", toGame.game_name)
            })
        }

        fun onEventAccelPrompt(prompt: String, action: String, sinceSuccessSeconds: Int) {
            onEvent("accel_prompt", JSONObject().apply {
                put("prompt", prompt)
                put("action", action)
                put("since_success_s", sinceSuccessSeconds)
            })
        }

        fun onEventAccelFailDialog(action: String, errorCode: String, failStreak: Int, gameId: Int) {
            onEvent("accel_fail_dialog", JSONObject().apply {
                put("action", action)
                put("error_code", errorCode)
                put("fail_streak", failStreak)
                put("game_id", gameId)
            })
        }

        /**
         * Name-only variant: after the consent check it calls only AppLogBridge.onEvent(name), so
         * AccelerationTelemetry and the server report never see these events. Exceptions from the
         * SDK are swallowed.
         */
        fun onEvent(eventName: String) {
            if (MySpUtils.Privacy.getIsAgree()) {
                runCatching { AppLogBridge.onEvent(eventName) }
            }
        }

        /**
         * Main pipeline for events with parameters. It checks consent first, then calls
         * AccelerationTelemetry.trackEvent, which consumes the event when it returns true. Next,
         * prepareEvent drops the event when it returns false or throws, and only after that does
         * deliverPreparedEvent run. For example, if trackEvent returns false and prepareEvent
         * throws, getOrDefault yields false and nothing is sent.
         */
        fun onEvent(eventName: String, params: JSONObject) {
            if (!MySpUtils.Privacy.getIsAgree()) {
                return
            }
            if (AccelerationTelemetry.trackEvent(eventName, params)) return

            val shouldReport = runCatching {
                AccelerationTelemetry.prepareEvent(eventName, params)
            }.getOrDefault(false)
            if (!shouldReport) return

            // The Boolean from deliverPreparedEvent is discarded here, so callers of onEvent get
            // no delivery result.
            deliverPreparedEvent(eventName, params)
        }
    }
}
