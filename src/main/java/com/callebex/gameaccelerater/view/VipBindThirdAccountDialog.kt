/*
 * Shows a 320 dp centred popup offering to bind an Alipay or WeChat account. Each choice tracks
 * the click, runs its callback, then dismisses. Close only dismisses.
 */
package com.callebex.gameaccelerater.view

import tracking.ClickTracker
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import com.callebex.ext.bottomDialogConfig
import com.callebex.gameaccelerater.databinding.VipDialogBindThirdAccountBinding
import razerdp.basepopup.BasePopupWindow

class VipBindThirdAccountDialog(
    context: Context, private val onBindAlipayClicked: () -> Unit,
    private val onBindWechatClicked: () -> Unit
) :
    BasePopupWindow(context) {
    private lateinit var binding: VipDialogBindThirdAccountBinding

    init {
        // The binding is assigned here before any other setup, because onBeforeShow uses it.
        contentView = onCreateContentView()
        bottomDialogConfig(this)
        setOutSideDismiss(true)
        setPopupGravity(Gravity.CENTER)
        setWidth(dipToPx(320f).toInt())
    }

    /**
     * Listeners are reattached on every show, and returning super's result leaves the base popup
     * to decide whether the show goes ahead.
     */
    override fun onBeforeShow(): Boolean {
        binding.ivClose.setOnClickListener {
            ClickTracker.trackClick(it)
            dismiss()
        }
        binding.ivAlipay.setOnClickListener {
            ClickTracker.trackClick(it)
            // The callback runs before dismiss, so it sees the popup still showing.
            onBindAlipayClicked()
            dismiss()
        }
        binding.ivWechat.setOnClickListener {
            ClickTracker.trackClick(it)
            onBindWechatClicked()
            dismiss()
        }
        return super.onBeforeShow()
    }

    fun onCreateContentView(): View {
        binding = VipDialogBindThirdAccountBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }
}
