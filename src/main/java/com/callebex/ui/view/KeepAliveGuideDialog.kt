package com.callebex.ui.view

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.callebex.ext.defaultDialogConfig
import com.callebex.gameaccelerater.databinding.ItemKeepAliveGuideBinding
import com.callebex.util.DensityUtil2
import com.callebex.util.keepalive.KeepAliveGuide
import com.callebex.util.keepalive.KeepAlivePolicy
import razerdp.basepopup.BasePopupWindow

/**
 * The keep-alive guide: one row per KeepAliveGuide item in KeepAliveGuide.ordered() order, each
 * with its title, the brand's settings path and an action. An item that is on reads "已开启"; one
 * with a settings page opens it ("去设置"); the ones the app can't detect (BACKGROUND, LOCK) are
 * confirmed by the user's tap. refresh() re-reads the states (callers run it on resume, after the
 * user comes back from settings). onDismiss runs whenever the dialog closes.
 */
class KeepAliveGuideDialog(
    context: Context,
    private val scene: KeepAlivePolicy.Scene,
    private val onDismiss: () -> Unit
) : BasePopupWindow(context) {

    private val tvTitle = TextView(context)
    private val rows = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }

    init {
        val pad = DensityUtil2.dp2px(context, 16f)
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            setPadding(pad, pad, pad, pad)
        }
        root.addView(tvTitle)
        root.addView(rows)
        val buttons = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        buttons.addView(TextView(context).apply {
            text = "不再提醒"
            setPadding(0, pad, pad, 0)
            setOnClickListener {
                KeepAliveGuide.setNeverRemind()
                dismiss()
            }
        })
        buttons.addView(TextView(context).apply {
            text = "我知道了"
            setPadding(pad, pad, 0, 0)
            setOnClickListener { dismiss() }
        })
        root.addView(buttons)
        contentView = root
        defaultDialogConfig()
        setPopupGravity(Gravity.CENTER)
        setWidth(DensityUtil2.dp2px(context, 300f))
        setOnDismissListener(object : OnDismissListener() {
            override fun onDismiss() {
                this@KeepAliveGuideDialog.onDismiss()
            }
        })
        refresh()
    }

    /** Rebuilds the title count and the rows from the current item states. */
    fun refresh() {
        val ctx = context
        val head = if (scene == KeepAlivePolicy.Scene.AFTER_KILL) "加速曾被系统中断" else "开启后台保护，防止游戏中掉线"
        tvTitle.text = head + "（" + KeepAliveGuide.doneCount(ctx) + "/" + KeepAliveGuide.total() + "）"
        rows.removeAllViews()
        for (item in KeepAliveGuide.ordered()) {
            val row = ItemKeepAliveGuideBinding.inflate(LayoutInflater.from(ctx), rows, true)
            row.tvItemTitle.text = KeepAliveGuide.title(item)
            row.tvItemDesc.text = KeepAliveGuide.desc(item)
            val done = KeepAliveGuide.isDone(ctx, item)
            row.tvItemAction.text = when {
                done -> "已开启"
                KeepAliveGuide.canJump(item) -> "去设置"
                else -> "我已开启"
            }
            row.tvItemAction.setOnClickListener {
                if (done) return@setOnClickListener
                if (KeepAliveGuide.canJump(item)) KeepAliveGuide.open(ctx, item)
                // Items without an API check count as on once the user has been sent to them.
                if (item == KeepAliveGuide.Item.BACKGROUND || item == KeepAliveGuide.Item.LOCK) {
                    KeepAliveGuide.confirm(item)
                }
                refresh()
            }
        }
    }
}
