/*
 * Dialog that shows a payment agreement page in a WebView and runs onAgree only after the user has
 * scrolled to the bottom of a successfully loaded page. The WebViewClient callbacks set the loaded
 * and failed flags, and checkBottom reads them on every scroll and 300 ms after a page finishes.
 * Retry calls load again, and any dismissal destroys the WebView.
 */
package com.callebex.util.purchase

import tracking.ClickTracker
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.callebex.gameaccelerater.R
import com.callebex.gameaccelerater.databinding.DialogAgreementReadBinding

/**
 * 支付协议阅读对话框：加载并强制滚动到底后才可同意。
 */
internal class AgreementReadDialog(
    context: Context,
    private val url: String,
    title: String,
    private val onAgree: () -> Unit
) : Dialog(context, R.style.loadingDialogStyle) {

    private val binding = DialogAgreementReadBinding.inflate(layoutInflater)
    /**
     * loaded and failed describe the current load attempt and are reset by load; reachedBottom
     * only ever goes from false to true and unlocks Agree.
     */
    private var loaded = false
    private var failed = false
    private var reachedBottom = false

    init {
        setContentView(binding.root)
        setCancelable(true)
        setCanceledOnTouchOutside(false)
        binding.tvTitle.text = title

        binding.tvDisagree.setOnClickListener { view ->
            ClickTracker.trackClick(view)
            dismiss()
        }
        binding.tvAgree.setOnClickListener { view ->
            ClickTracker.trackClick(view)
            // Clicks before checkBottom has set reachedBottom do nothing; dismiss runs before
            // onAgree.
            if (!reachedBottom) return@setOnClickListener
            dismiss()
            onAgree()
        }
        binding.tvRetry.setOnClickListener { view ->
            ClickTracker.trackClick(view)
            load()
        }

        setupWebView()
        // Every dismissal, including cancel by the back key since the dialog is cancelable, tears
        // the WebView down.
        setOnDismissListener { releaseWebView() }
        load()
    }

    /** 判定是否已滚到底；判定规则见 [RechargeConsentPolicy.reachedBottom]。 */
    private fun checkBottom() {
        if (reachedBottom) return
        // Example: loaded true, failed false, contentHeight 1200 and no further downward scroll
        // possible gives true, which enables Agree and switches the hint text.
        val bottom = RechargeConsentPolicy.reachedBottom(
            loaded = loaded,
            failed = failed,
            contentHeight = binding.wvAgreement.contentHeight,
            canScrollDown = binding.wvAgreement.canScrollVertically(1)
        )
        if (bottom) {
            reachedBottom = true
            binding.tvAgree.isEnabled = true
            binding.tvAgree.alpha = 1f
            binding.tvReadHint.setText(R.string.agreement_read_done)
        }
    }

    private fun load() {
        loaded = false
        failed = false
        binding.llError.visibility = View.GONE
        binding.pbLoading.visibility = View.VISIBLE
        ClickTracker.loadUrl(binding.wvAgreement, url)
    }

    private fun releaseWebView() {
        binding.wvAgreement.apply {
            stopLoading()
            (parent as? ViewGroup)?.removeView(this)
            destroy()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        binding.wvAgreement.apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            isLongClickable = false
            // Returning true consumes every long press on the page.
            setOnLongClickListener { true }
            setOnScrollChangeListener { _, _, _, _, _ -> checkBottom() }
            webViewClient = object : WebViewClient() {
                // Every navigation request is blocked, so links inside the agreement never replace
                // the page.
                override fun shouldOverrideUrlLoading(
                    view: WebView,
                    request: WebResourceRequest
                ): Boolean = true

                // Keeps checkBottom from passing while a new page is still loading.
                override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                    loaded = false
                }

                override fun onPageFinished(view: WebView, url: String?) {
                    // onPageFinished still fires after an error, so a failed attempt keeps the
                    // error view and loaded false; only load clears failed.
                    if (failed) return
                    loaded = true
                    binding.pbLoading.visibility = View.GONE
                    // 短页无滚动条时 contentHeight>0 且无法下滑，视为已读完
                    view.postDelayed({ checkBottom() }, 300)
                }

                override fun onReceivedError(
                    view: WebView,
                    request: WebResourceRequest,
                    error: WebResourceError
                ) {
                    // Only main-frame errors count; failing images or scripts leave the page
                    // usable.
                    if (request.isForMainFrame) showError()
                }

                override fun onReceivedHttpError(
                    view: WebView,
                    request: WebResourceRequest,
                    response: WebResourceResponse
                ) {
                    // A main document answering, for example, 404 shows the error view; statuses
                    // below 400 are ignored.
                    if (request.isForMainFrame && response.statusCode >= 400) showError()
                }
            }
        }
    }

    private fun showError() {
        failed = true
        // Clearing loaded stops checkBottom from accepting an error page as read.
        loaded = false
        binding.pbLoading.visibility = View.GONE
        binding.llError.visibility = View.VISIBLE
    }

    override fun onStart() {
        super.onStart()
        val dm = context.resources.displayMetrics
        // Done in onStart, once the window exists; a 1080x2400 screen gives a 950x1800 px dialog
        // (88% width, 75% height).
        window?.setLayout((dm.widthPixels * 0.88f).toInt(), (dm.heightPixels * 0.75f).toInt())
    }
}
