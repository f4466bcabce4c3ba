/*
 * Explains why VPN permission is needed in a centered, fixed-width popup over a tinted backdrop,
 * then hands control back to the caller. tvConfirm only dismisses the popup. The callback is run
 * from the dismiss listener, so it fires whenever the popup closes, not only after the button tap.
 */
package com.callebex.ui.view

import tracking.ClickTracker
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.core.text.HtmlCompat
import com.callebex.ext.defaultDialogConfig
import com.callebex.gameaccelerater.databinding.MainDialogVpnPermissionBinding
import razerdp.basepopup.BasePopupWindow

class VpnPermissionDialog(
    context: Context,
    private val onConfirmClickListener: () -> Unit
) :
    BasePopupWindow(context) {

    private lateinit var binding: MainDialogVpnPermissionBinding

    init {

        contentView = onCreateContentView()
        defaultDialogConfig()

        setPopupGravity(Gravity.CENTER)

        setWidth(dipToPx(294f).toInt())

        setBackgroundColor(Color.parseColor("#B3000000"))

    }

    override fun onBeforeShow(): Boolean {

        // HtmlCompat renders the font and b tags, which turns two phrases bold and red.
        binding.tvContent.text = HtmlCompat.fromHtml(
            "<font color='#E8193C'><b>加速必须使用VPN服务。</b></font>授权后，不影响其他应用上网。在此过程中，我们<font color='#E8193C'><b>无法获得您的任何敏感信息</b></font>，请放心授权。",
            HtmlCompat.FROM_HTML_MODE_LEGACY
        )

        binding.tvConfirm.setOnClickListener { view ->
            ClickTracker.trackClick(view)
            dismiss()
        }
        // This listener is registered in onBeforeShow, so it is in place before the popup is first
        // shown.
        setOnDismissListener(object : OnDismissListener() {
            override fun onDismiss() {
                onConfirmClickListener.invoke()
            }
        })
        return super.onBeforeShow()

    }

    fun onCreateContentView(): View {
        binding = MainDialogVpnPermissionBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }


}
