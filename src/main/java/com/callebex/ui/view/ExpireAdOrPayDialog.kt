/*
 * Shows a centered popup, 280 dp wide, that outside taps cannot close. It offers an ad action and
 * a purchase action. Each action dismisses the popup, logs its own event and then runs the
 * matching callback. A show event is logged each time the popup is about to appear.
 */
package com.callebex.ui.view

import tracking.ClickTracker
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import com.callebex.base.AppConfig
import com.callebex.ext.defaultDialogConfig
import com.callebex.gameaccelerater.databinding.DialogExpireBinding
import com.callebex.util.DensityUtil2
import com.callebex.util.huoshan.AppLogUtil
import razerdp.basepopup.BasePopupWindow

class ExpireAdOrPayDialog(
    context: Context,
    private val onAdClickListener: () -> Unit,
    private val onPayClickListener: () -> Unit
) :
    BasePopupWindow(context) {

    private lateinit var binding: DialogExpireBinding

    init {

        contentView = onCreateContentView()
        defaultDialogConfig(this)
        setOutSideDismiss(false)
        popupGravity = Gravity.CENTER
        width = DensityUtil2.dp2px(context, 280f)
    }

    fun onCreateContentView(): View {
        binding = DialogExpireBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }


    override fun onBeforeShow(): Boolean {

        // The purchase button shows only when show_purchase_button equals 1; any other value, such
        // as 0, hides it. INVISIBLE keeps the button's space in the layout.
        if (AppConfig.adConfig.show_purchase_button == 1) {
            binding.tvPay.visibility = View.VISIBLE
        } else {
            binding.tvPay.visibility = View.INVISIBLE
        }

        binding.tvAd.setOnClickListener {
            ClickTracker.trackClick(it)
            dismiss()
            AppLogUtil.onEventDialogClickAd()
            onAdClickListener.invoke()
        }

        binding.tvPay.setOnClickListener {
            ClickTracker.trackClick(it)
            dismiss()
            AppLogUtil.onEventDialogClickPurchase()
            onPayClickListener.invoke()
        }
        AppLogUtil.onEventExpireDialogShow()
        return super.onBeforeShow()
    }

}
