/*
 * Checks the server for a newer app version and runs the update: it either sends the user to an
 * app store or downloads, verifies and installs the package. realCheckVersion sets apkFoder and
 * apksavePath, then posts the server result to one of two LiveData streams, chosen by whether the
 * check came from settings. startUpdate picks the route, and the local route goes through
 * onReceivedConfirmDownload, startDownload and installApk. All of these read the shared paths, so
 * realCheckVersion must run before any of them.
 */
package com.callebex.bean

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.callebex.base.AppConfig
import com.callebex.gameaccelerater.ApkVerifier
import com.callebex.gameaccelerater.CallebexApplication
import com.callebex.gameaccelerater.myutils.AppStoreUtils
import com.callebex.ui.view.DownloadApkDialog
import com.callebex.util.BuildFlags
import com.callebex.util.StringCipher
import com.callebex.util.SystemUtils
import com.callebex.webserver.CallebexApi
import com.callebex.webserver.SslConfig
import java.io.File
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

object UpdateVersionModel {
    /**
     * Set by realCheckVersion; both paths are null until a version check has run.
     */
    var apkFoder: String? = null
    var apksavePath: String? = null

    /**
     * Only the error path below writes this; a successful check never sets it.
     */
    var needUpdate = false

    val updateVersionLiveData = MutableLiveData<UpdateVersionBean>()

    fun checkVersion(){
        realCheckVersion(false)
    }

    val settingsUpdateVersionLiveData = MutableLiveData<UpdateVersionBean>()

    fun checkVersionSettings(){
        realCheckVersion(true)
    }

    fun realCheckVersion(isFromSettings:Boolean = false){
        val appversionName = AppUtils.getAppVersionName()
        apkFoder = CallebexApplication.updateDir
        // No separator is added, so updateDir must end with one; for example, "/d/update/" and
        // "2.3.1" give "/d/update/gameacc2.3.1.apk", named after the installed version.
        apksavePath = apkFoder + "gameacc" + appversionName + ".apk"
        CallebexApi.getPhoneUpdateConfig("version=$appversionName", object : CallebexApi.DefaultCallback(){
            override fun onError(ex: Throwable, isOnCallback: Boolean) {
                needUpdate = false
            }
            override fun onSuccess(result: String) {
                // The body is decoded with StringCipher before it can be parsed as JSON.
                val jsonObject = JSON.parseObject(StringCipher.decode(result))
                val code = jsonObject.getInteger("code")
                val info = jsonObject.getString("info")
                // A missing code gives null and counts as failure, so neither LiveData is updated.
                if (code != null && code == 0) {
                    val obj = jsonObject.getJSONObject("result")
                    val ud = GsonUtils.fromJson(obj.toJSONString(), UpdateVersionBean::class.java)
                    // Callers from settings observe a separate stream, so that screen is not
                    // triggered by the automatic check.
                    if(isFromSettings){
                        settingsUpdateVersionLiveData.value = ud
                    }
                    else{
                        updateVersionLiveData.value = ud
                    }

                    obj.toJSONString()
                }
            }

        })
    }

    fun installApk(context: Context,apkFile: File?){
        // An unverified package is never installed; the user is told to update through a store
        // instead.
        if(!ApkVerifier.verify(context,apkFile)){
            ToastUtils.showShort("安装包校验失败，请到应用商店更新")
            return
        }
        val installIntent = Intent(Intent.ACTION_VIEW)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            installIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            // The authority must match the provider declared in the manifest, or getUriForFile
            // throws.
            val contentUri = FileProvider.getUriForFile(context, "com.callebex.gameaccelerater.fileProvider", apkFile!!)


            installIntent.setDataAndType(contentUri, "application/vnd.android.package-archive")
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        } else {
            installIntent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive")
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(installIntent)
    }

    fun onReceivedConfirmDownload(context: Context, update_url: String) {
        val path = apksavePath

        // apksavePath must already be set by realCheckVersion.
        val file = File(path)
        // reuse an already downloaded package only if it is newer than the installed app
        if(file.exists() && SystemUtils.getArchiveVersionCode(context, path) - SystemUtils.getVersionCode(context)>0){
            // install
            installApk(context,file)
        }
        else{
            startDownload(context, update_url)
        }
    }


    fun startDownload(context: Context, downloadurl: String) {
        val dialog = DownloadApkDialog(context)
        dialog.showPopupWindow()

        val filepath = apkFoder
        val file1 = File(filepath)
        // Creates the whole update folder tree before the download writes into it.
        if (!(file1.exists() || file1.isDirectory)) {
            file1.mkdirs()
        }

        val entity = RequestParams(downloadurl)
        // Auto-resume continues a partial file, and keeping the exact name lets later checks find
        // it at apksavePath.
        entity.isAutoResume = true
        entity.isAutoRename = false
        entity.saveFilePath = apksavePath

        // follow redirects by pointing the same request at the Location header
        entity.setRedirectHandler { request ->
            entity.setUri(request.getResponseHeader("Location"))
            entity
        }
        // The redirected request keeps using this same socket factory.
        entity.sslSocketFactory = SslConfig.getSslSocketFactory()
        x.http().get(entity, object : Callback.ProgressCallback<File> {

            override fun onLoading(total: Long, current: Long, isDownloading: Boolean) {
                // A zero or unknown total would divide by zero, so progress is skipped.
                if (total <= 0) return
                // For example, current 512 and total 2048 give 0.25 × 100 = 25.
                var process: Int = (current / total.toDouble() * 100).toInt()
                dialog.setProgress(process)
            }

            override fun onSuccess(result: File?) {
                var downloadpath: String? = null
                if (result != null) {
                    downloadpath = result.getAbsolutePath()
                }
                ToastUtils.showShort("下载成功")

                dialog.dismiss()
                // It checks the configured save path rather than the callback's file before
                // installing.
                val file = File(apksavePath)
                if(!file.exists()){
                    return
                }
                installApk(context,file)
            }

            // The dialog is closed on failure too, so it is never left open.
            override fun onError(ex: Throwable, isOnCallback: Boolean) {
                ex.printStackTrace()
                Toast.makeText(
                    context,
                    "下载失败，请检查网络和SD卡",
                    Toast.LENGTH_SHORT
                ).show()
                dialog.dismiss()
            }

            override fun onCancelled(cex: Callback.CancelledException) {}

            override fun onFinished() {}

            override fun onWaiting() {}

            override fun onStarted() {}

        })
    }

    fun startUpdate(context: Context, update_url: String){
        // Play builds always go to the Play listing and never download directly.
        if(BuildFlags.isGooglePlay){
            launchAppDetail(context)
            return
        }
        val channelName = AppConfig.channelName
        // Any channel name containing "honor" opens that store instead of downloading.
        if(channelName.contains("honor")){
            AppStoreUtils.startHonorMyApp(context)
        }
        else{
            onReceivedConfirmDownload(context,update_url)
        }
    }

    fun launchAppDetail(context:Context) {

        try {
            // Targeting the Play Store package means a device without it throws, and the error is
            // caught and only logged.
            val uri = Uri.parse("market://details?id=" + "com.callebex.gameaccelerater")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.setPackage("com.android.vending")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
