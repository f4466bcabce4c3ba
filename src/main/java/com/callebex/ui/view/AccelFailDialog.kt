/*
 * Shows a centered, 300 dp wide popup after an acceleration attempt fails. Before each show it
 * asks AccelFailPolicy for advice based on the error code, the failure streak and whether other
 * areas exist, then fills in the title, the message and the secondary button label. Every button
 * dismisses the popup and logs an event through track. The buttons then retry through onRetry,
 * open a system settings screen, do nothing more, or open the customer-service URL in the default
 * browser. The init block must build the content view first, because that assigns the lateinit
 * binding used in onBeforeShow.
 */
package com.callebex.ui.view

import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import com.callebex.ext.defaultDialogConfig
import com.callebex.gameaccelerater.databinding.DialogAccelFailBinding
import com.callebex.util.game.AccelFailPolicy
import com.callebex.util.huoshan.AppLogUtil
import com.callebex.util.webview.MyWebViewUtils
import com.callebex.webserver.CallebexApi
import tracking.ClickTracker
import razerdp.basepopup.BasePopupWindow

class AccelFailDialog(
    context: Context,
    private val errorCode: String?,
    private val streak: Int,
    private val hasOtherAreas: Boolean,
    private val gameId: Int,
    private val onRetry: () -> Unit,
) : BasePopupWindow(context) {

    private lateinit var binding: DialogAccelFailBinding

    /**
     * The content view is built before any other setup call, since it is what initializes binding.
     */
    init {

        contentView = onCreateContentView()
        defaultDialogConfig()
        setOutSideDismiss(true)
        setPopupGravity(Gravity.CENTER)
        setWidth(dipToPx(300f).toInt())
    }

    /**
     * Texts and listeners are set again on every show, and the "show" event is logged before the
     * base class decides whether the popup actually appears.
     */
    override fun onBeforeShow(): Boolean {
        val advice = AccelFailPolicy.advice(errorCode, streak, hasOtherAreas)
        binding.tvTitle.text = advice.title
        binding.tvMessage.text = advice.message
        binding.tvConfirm.text = "重试"
        val secondary = advice.secondary
        // This when covers all three Secondary values, and so does the click handler below, so a
        // new value has to be handled in both places.
        binding.tvCancel.text = when (secondary) {
            AccelFailPolicy.Secondary.VPN_SETTINGS -> "去 VPN 设置"
            AccelFailPolicy.Secondary.NETWORK_SETTINGS -> "网络设置"
            AccelFailPolicy.Secondary.CLOSE -> "关闭"
        }
        binding.tvConfirm.setOnClickListener {
            ClickTracker.onViewClicked(it)
            track("retry")
            // The popup is dismissed before onRetry runs, so the retry starts after the close has
            // been requested.
            dismiss()
            onRetry.invoke()
        }
        binding.tvCancel.setOnClickListener {
            ClickTracker.onViewClicked(it)
            dismiss()
            when (advice.secondary) {
                AccelFailPolicy.Secondary.VPN_SETTINGS -> {
                    track("vpn_settings"); open("android.net.vpn.SETTINGS")
                }
                AccelFailPolicy.Secondary.NETWORK_SETTINGS -> {
                    track("network_settings"); open(Settings.ACTION_WIRELESS_SETTINGS)
                }
                AccelFailPolicy.Secondary.CLOSE -> track("close")
            }
        }
        binding.tvService.setOnClickListener {
            ClickTracker.onViewClicked(it)
            track("service")
            dismiss()
            MyWebViewUtils.startDefaultBrowser(context, CallebexApi.UrlWechatCustomerService)
        }
        track("show")
        return super.onBeforeShow()
    }

    fun onCreateContentView(): View {
        binding = DialogAccelFailBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because context may not be an Activity. If no screen
     * handles the action, or the start throws, it falls back to the general settings screen, and a
     * second failure is swallowed.
     */
    private fun open(action: String) {
        runCatching {
            context.startActivity(Intent(action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }.onFailure {
            runCatching {
                context.startActivity(Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }
    }

    /**
     * A null error code is sent as an empty string, so the logger always receives a non-null value
     * together with the streak and game id.
     */
    private fun track(action: String) {
        AppLogUtil.onEventAccelFailDialog(action, errorCode ?: "", streak, gameId)
    }
}
