/*
 * Shows a centered popup about a single game, closable by tapping outside, and logs an event
 * through AppLogUtil each time it is about to appear. Its cancel button logs a feedback event,
 * passes the same gameInfo to onFeedbackClicked and then dismisses, while its OK button only
 * dismisses.
 */
package com.callebex.ui.view

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import com.callebex.bean.GameInfo
import com.callebex.ext.defaultDialogConfig
import com.callebex.gameaccelerater.databinding.HomeDialogNotInstallGameBinding
import com.callebex.util.huoshan.AppLogUtil
import com.callebex.util.permission.AllAppPermissionUtil
import razerdp.basepopup.BasePopupWindow

class HomeNotInstallGameDialog(
    val mContext: Context,
    val gameInfo: GameInfo,
    val onFeedbackClicked: (GameInfo) -> Unit
) : BasePopupWindow(mContext) {
    private lateinit var binding: HomeDialogNotInstallGameBinding

    init {
        contentView = onCreateContentView()
        defaultDialogConfig()
        setOutSideDismiss(true)
        setPopupGravity(Gravity.CENTER)
        setWidth(dipToPx(320f).toInt())
    }

    fun onCreateContentView(): View {
        binding = HomeDialogNotInstallGameBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }

    override fun onBeforeShow(): Boolean {

        // Runs on every show, so each appearance is logged once; the second argument is true
        // exactly when AllAppPermissionUtil.canRequestPermission returns false for this context.
        AppLogUtil.onEventNoDownloadPop(
            gameInfo,
            !AllAppPermissionUtil.canRequestPermission(context)
        )

        binding.tvCancel.setOnClickListener {
            AppLogUtil.onEventNoDownloadFeedback(gameInfo)
            onFeedbackClicked.invoke(gameInfo)
            dismiss()
        }

        binding.tvOk.setOnClickListener {
            dismiss()
        }

        return super.onBeforeShow()
    }
}
