/*
 * Shows a dialog for one new coupon, filled from the NewCoupon's title, description, expiry and
 * amount. Tapping the check-coupon view records the click, reports the coupon id with the current
 * uid and platform to the server, and then closes the dialog.
 */
package com.callebex.util

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Html
import tracking.ClickTracker
import com.callebex.bean.NewCoupon
import com.callebex.gameaccelerater.CallebexApplication
import com.callebex.gameaccelerater.R
import com.callebex.gameaccelerater.databinding.DialogNewCouponBinding
import com.callebex.webserver.CallebexApi

/**
 * 新优惠券弹窗
 */
class NewCouponDialog(context: Context, val newCoupon: NewCoupon) : Dialog(context, R.style.AlertDialogStyle) {

    private lateinit var binding: DialogNewCouponBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogNewCouponBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Fixed label that shows the quantity word in red; it does not depend on newCoupon.
        binding.tvCouponNum.text = Html.fromHtml("获取<font color='#ff0000'>一张</font>优惠券")

        binding.tvCouponType.text = newCoupon.title
        binding.tvCouponObject.text = newCoupon.description
        binding.tvCouponTime.text = newCoupon.expired
        binding.tvCouponMoney.text = newCoupon.amount

        binding.tvCheckCoupon.setOnClickListener { view ->
            ClickTracker.trackViewClick(view)
            // Query-style string built from the raw string forms of the values, e.g.
            // cid=12&uid=34&platform=ANDROID.
            val reportParams = "cid=" + newCoupon.cid + "&uid=" + CallebexApplication.uid + "&platform=ANDROID"
            CallebexApi.reportCoupon(reportParams, object : CallebexApi.DefaultCallback() {
                override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                    super.onError(ex, isOnCallback)
                }

                override fun onSuccess(result: String?) {
                    super.onSuccess(result)
                }
            })
            // Runs as soon as the report is sent, without waiting for it; both callbacks only call
            // super, so the server result never changes what the dialog does.
            dismiss()
        }

    }
}
