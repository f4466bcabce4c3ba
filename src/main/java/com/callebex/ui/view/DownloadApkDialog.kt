/*
 * Shows a centered popup, 300 dp wide, with a progress bar and percentage text that the caller
 * updates through setProgress. Outside taps do not close it.
 */
package com.callebex.ui.view

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import com.callebex.ext.bottomDialogConfig
import com.callebex.gameaccelerater.databinding.MainDialogDownloadApkBinding
import razerdp.basepopup.BasePopupWindow

class DownloadApkDialog(context: Context) : BasePopupWindow(context) {


    private lateinit var binding: MainDialogDownloadApkBinding
    val dialogContext: Context = context

    init {
        contentView = onCreateContentView()
        bottomDialogConfig()
        setOutSideDismiss(false)
        popupGravity = Gravity.CENTER
        width = dipToPx(300F).toInt()
    }

    fun onCreateContentView(): View {
        binding = MainDialogDownloadApkBinding.inflate(LayoutInflater.from(dialogContext))
        return binding.root
    }

    override fun onBeforeShow(): Boolean {
        return super.onBeforeShow()
    }

    /**
     * The binding is set in init, so this works right after construction. For example, 42 sets the
     * bar to 42 and the text to "42%".
     */
    fun setProgress(progress: Int) {
        binding.pbDownload.progress = progress
        binding.tvProgress.text = progress.toString() + "%"
    }

}
