/*
 * Drives the APK download dialog from an xUtils file download. Progress updates set the dialog's
 * percentage. A failure shows a toast and closes the dialog. Success closes the dialog and asks
 * the fragment to install the file at UpdateVersionModel.apksavePath if that file exists.
 */
package com.callebex.ui.fragment

import android.widget.Toast
import com.blankj.utilcode.util.ToastUtils
import com.callebex.bean.UpdateVersionModel
import com.callebex.ui.view.DownloadApkDialog
import java.io.File
import org.xutils.common.Callback

class DownloadProgressCallback(
    private val downloadApkDialog: DownloadApkDialog,
    private val fragment: AccelerateFragment
) : Callback.ProgressCallback<File> {
    override fun onCancelled(cex: Callback.CancelledException) {

    }

    override fun onError(ex: Throwable, isOnCallback: Boolean) {
        ex.printStackTrace()
        Toast.makeText(
            fragment.context, "下载失败，请检查网络和SD卡",
            Toast.LENGTH_SHORT
        ).show()
        downloadApkDialog.dismiss()
    }

    override fun onFinished() {

    }

    override fun onLoading(total: Long, current: Long, isDownloading: Boolean) {
        // Skips updates when the total size is unknown or zero, which avoids dividing by a
        // non-positive total.
        if (total <= 0) return
        // Example: 512 of 2048 bytes gives 51200 / 2048.0 = 25.0, so the progress is 25.
        downloadApkDialog.setProgress((current * 100 / total.toDouble()).toInt())
    }

    override fun onStarted() {

    }

    override fun onWaiting() {

    }

    override fun onSuccess(result: File?) {
        result?.absolutePath
        ToastUtils.showShort("下载成功")
        downloadApkDialog.dismiss()
        // Installs from the configured save path, not from the path of the returned file.
        val saveFile = File(UpdateVersionModel.apksavePath)
        if (!saveFile.exists()) return
        fragment.installApk(saveFile)
    }
}
