/*
 * General two-button confirmation popup, 300 dp wide and centred, whose texts and callbacks are
 * fixed at construction. The texts and listeners are applied in onBeforeShow before each show.
 * Either button closes the popup first and then runs its callback.
 */
package com.callebex.ui.view

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View

import com.callebex.ext.defaultDialogConfig
import com.callebex.gameaccelerater.databinding.DialogSimpleConfirmBinding
import tracking.ClickTracker

import razerdp.basepopup.BasePopupWindow

class SimpleConfirmDialog(
    context: Context,
    private val title: String,
    private val message: String,
    private val confirmText: String,
    private val cancelText: String = "取消",
    private val onCancel: () -> Unit = {},
    private val onConfirm: () -> Unit,
) : BasePopupWindow(context) {

    private lateinit var binding: DialogSimpleConfirmBinding

    init {

        contentView = onCreateContentView()
        defaultDialogConfig()
        // Outside taps do not close it, so the popup ends only through confirm or cancel.
        setOutSideDismiss(false)
        setPopupGravity(Gravity.CENTER)
        setWidth(dipToPx(300f).toInt())
    }

    fun onCreateContentView(): View {
        binding = DialogSimpleConfirmBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }

    override fun onBeforeShow(): Boolean {
        binding.tvTitle.text = title
        // An empty title hides the title view, so no blank line is left above the message.
        binding.tvTitle.visibility = if (title.isEmpty()) View.GONE else View.VISIBLE
        binding.tvMessage.text = message
        binding.tvConfirm.text = confirmText
        binding.tvCancel.text = cancelText
        binding.tvConfirm.setOnClickListener { view -> ClickTracker.trackClick(view);dismiss();onConfirm() }
        // onCancel defaults to a no-op, so cancel then only closes the popup.
        binding.tvCancel.setOnClickListener { view -> ClickTracker.trackClick(view);dismiss();onCancel() }
        return super.onBeforeShow()
    }
}
