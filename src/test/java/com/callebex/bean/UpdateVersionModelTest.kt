package com.callebex.bean

import android.app.Application
import android.widget.TextView
import androidx.activity.ComponentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import org.xutils.x
import java.io.File

/**
 * A package already downloaded is installed only when its versionCode is above the installed
 * app's (1); an equal one is downloaded again. The fixtures are unsigned, so the install branch
 * ends at the signature check's toast.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UpdateVersionModelTest {
    private val refused = "安装包校验失败，请到应用商店更新"

    private fun confirmWith(fixture: String): String? {
        val app = RuntimeEnvironment.getApplication()
        x.Ext.init(app)
        val dir = File(app.cacheDir, "update").apply { mkdirs() }
        UpdateVersionModel.apkFoder = dir.path + "/"
        UpdateVersionModel.apksavePath = File(dir, "gameacc.apk").path
        javaClass.getResourceAsStream("/update/$fixture")!!.use { input ->
            File(UpdateVersionModel.apksavePath!!).outputStream().use { input.copyTo(it) }
        }
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        UpdateVersionModel.onReceivedConfirmDownload(activity, "http://127.0.0.1:9/none.apk")
        // ToastUtils puts its text in the toast's own view
        return ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()
    }

    @Test
    fun aNewerPackageGoesToInstall() {
        assertEquals(refused, confirmWith("update-v2.apk"))
    }

    @Test
    fun anEqualPackageIsDownloadedAgain() {
        assertNotEquals(refused, confirmWith("update-v1.apk"))
    }
}
