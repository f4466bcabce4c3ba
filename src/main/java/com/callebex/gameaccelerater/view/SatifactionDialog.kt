/*
 * Shows a full-width, bottom-anchored rating dialog that closes only through its own buttons. Each
 * button click is tracked first. The good and bad buttons run the optional caller callbacks and
 * log a satisfaction event. The show and both ratings also post a report to run 5000 ms later. The
 * bad and feedback actions open a feedback web page in BrowserActivity before the dialog closes.
 */
package com.callebex.gameaccelerater.view

import tracking.ClickTracker
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import com.blankj.utilcode.util.DeviceUtils
import com.callebex.gameaccelerater.BrowserActivity
import com.callebex.gameaccelerater.CallebexApplication
import com.callebex.gameaccelerater.R
import com.callebex.gameaccelerater.databinding.DialogSatifactionBinding
import com.callebex.util.ThreadUtils2
import com.callebex.util.huoshan.AppLogUtil
import com.callebex.webserver.CallebexApi
import java.util.Date

class SatifactionDialog(
    context: Context, val onGoodClickListener: (() -> Unit)?,
    val onBadClickListener: (() -> Unit)?
) : AlertDialog(context, R.style.AlertDialogStyle) {

    private lateinit var binding: com.callebex.gameaccelerater.databinding.DialogSatifactionBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogSatifactionBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Window attributes are set after setContentView so the dialog spans the full width, wraps
        // its content height and sits at the bottom; if there is no window, the null-safe calls
        // leave the style's layout as it is.
        val lp = this.window?.attributes
        lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        lp?.gravity = Gravity.BOTTOM
        this.window?.attributes = lp

        binding.tvAssessText.text =
            context.getString(R.string.assess_this_connect)
        // report that the dialog was shown, after a delay
        ThreadUtils2.runOnMainThreadDelayed({
            CallebexApi.reportFacebookEvent("break","pop")
        }, 5000)
        // With both outside touch and cancel turned off, the dialog can be closed only by one of
        // the four click handlers below.
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        binding.ivClose.setOnClickListener {
            ClickTracker.trackClick(it)
            dismiss()
        }
        binding.ivGood.setOnClickListener {
            ClickTracker.trackClick(it)
            // The callback is nullable; when it is null, only tracking, the delayed report and
            // dismiss run.
            this.onGoodClickListener?.invoke()
            ThreadUtils2.runOnMainThreadDelayed({
                AppLogUtil.onEventClickSatifaction("nice")
                CallebexApi.reportFacebookEvent("break","like")
            }, 5000)
            dismiss()
        }
        binding.ivBad.setOnClickListener {
            ClickTracker.trackClick(it)
            this.onBadClickListener?.invoke()
            AppLogUtil.onEventClickSatifaction("bad")
            ThreadUtils2.runOnMainThreadDelayed({
                CallebexApi.reportFacebookEvent("break","dislike")
            }, 5000)
            // The browser page is started before dismiss, and nothing here cancels the posted 5000
            // ms report when the dialog closes.
            showFeedBackUrl()
            dismiss()
        }
        binding.tvFeedback.setOnClickListener {
            ClickTracker.trackClick(it)
            AppLogUtil.onEventClickFeedback()
            showFeedBackUrl()
            dismiss()
        }
    }

    fun showFeedBackUrl() {
        // The query carries the device model, the uid and the current epoch milliseconds as v, so
        // each call builds a different URL.
        val url =
            CallebexApi.mapiBaseUrl + "/client/feedback/mobile.html" + "?device_model=${DeviceUtils.getModel()}&uid=${CallebexApplication.uid}&v=${Date().time}"
        val intent = Intent()
        intent.setClass(context, BrowserActivity::class.java)
        intent.putExtra("url", url)
        context.startActivity(intent)
    }
}
