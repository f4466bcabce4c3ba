/*
 * Lets the user pick one installed non-system app and returns its label and package name to the
 * caller as the activity result. The userApps list is built by scanning the package manager and
 * feeds the adapter. A search box narrows the shown list by label. The list is rebuilt on every
 * resume and after a permission answer. If the app-list permission is missing, or five or fewer
 * non-system apps are found, a no-permission panel replaces the list.
 */
package com.callebex.ui.view

import tracking.ClickTracker
import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.AppUtils
import com.callebex.base.BaseVBActivity
import com.callebex.gameaccelerater.databinding.DialogChooseNativeGameBinding
import com.callebex.ui.adapter.ChooseNativeGameAdapter
import com.callebex.util.permission.AllAppPermissionUtil

class ChooseNativeGameActivity : BaseVBActivity<DialogChooseNativeGameBinding>() {
    companion object {
        const val KEY_NAME = "key_name"
        const val KEY_PACKAGE = "key_package"
    }

    lateinit var chooseNativeGameAdapter: ChooseNativeGameAdapter
    /**
     * The shared list is cleared and refilled in place by initNativeApp and refreshGames. It is
     * the list the adapter shows whenever the search text is blank.
     */
    val userApps: MutableList<PackageInfo> = ArrayList()

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        initNativeApp()
        // Request code 103 is the only code onRequestPermissionsResult reacts to. The tvSubmit
        // button reuses it.
        if (!AllAppPermissionUtil.judgeHasPermission(this) || userApps.size <= 5) {
            binding.llGmaes.visibility = View.GONE
            binding.rlNoPermission.visibility = View.VISIBLE
            AllAppPermissionUtil.requestPermission(this, 103)
        } else {
            binding.llGmaes.visibility = View.VISIBLE
            binding.rlNoPermission.visibility = View.GONE
        }
    }

    override fun initListener() {
        super.initListener()
        binding.tvCancel.setOnClickListener {
            ClickTracker.trackClick(it)
            finish()
        }

        binding.tvSubmit.setOnClickListener {
            ClickTracker.trackClick(it)
            AllAppPermissionUtil.requestPermission(this, 103)
        }
    }

    fun initNativeApp() {
        userApps.clear()
        // 获取应用信息
        val packageInfos: List<PackageInfo> =
            packageManager.getInstalledPackages(PackageManager.GET_META_DATA)

        for (packageInfo in packageInfos) {
            val appInfo: ApplicationInfo? = packageInfo.applicationInfo
            // 非系统应用
            if (appInfo != null && (appInfo.flags and ApplicationInfo.FLAG_SYSTEM) == 0) {
                userApps.add(packageInfo)
            }
        }
        // The adapter is lateinit and assigned only here, so initNativeApp has to run before
        // initView or refreshGames use it.
        chooseNativeGameAdapter = ChooseNativeGameAdapter(userApps)
    }


    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        binding.rvGames.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.rvGames.adapter = chooseNativeGameAdapter
        // Reads the adapter's current data, which may be a filtered list, so the position maps to
        // the shown entry. Items without applicationInfo are ignored and the activity stays open.
        chooseNativeGameAdapter.setOnItemClickListener { adapter, view, position ->
            val packageInfo: PackageInfo = adapter.data[position] as PackageInfo
            val packageName = packageInfo.packageName
            val appInfo = packageInfo.applicationInfo ?: return@setOnItemClickListener
            val appName: String = packageManager.getApplicationLabel(appInfo).toString()

            val intent = Intent().apply {
                putExtra(KEY_NAME, appName)
                putExtra(KEY_PACKAGE, packageName)
            }
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

            }

            // Blank text restores userApps. Otherwise a new list keeps apps whose label contains
            // the text, case-sensitively. For example, "ma" matches "Smart" but "Ma" does not.
            override fun afterTextChanged(editable: Editable) {
                val search = editable.toString()
                val tempData = arrayListOf<PackageInfo>()
                if (search.isBlank()) {
                    chooseNativeGameAdapter.setNewInstance(userApps)
                    chooseNativeGameAdapter.notifyDataSetChanged()
                } else {
                    userApps.forEach {
                        val appInfo = it.applicationInfo ?: return@forEach
                        val appName = packageManager.getApplicationLabel(appInfo).toString()
                        if (appName.contains(search)) {
                            tempData.add(it)
                        }
                    }
                    chooseNativeGameAdapter.setNewInstance(tempData)
                    chooseNativeGameAdapter.notifyDataSetChanged()
                }
            }

        })
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        try {
            // The outer try makes exceptions from the package manager or the settings launch print
            // rather than crash.
            if (grantResults.isNotEmpty() && requestCode == 103) {
                val packageInfos: List<PackageInfo> =
                    packageManager.getInstalledPackages(PackageManager.GET_META_DATA)
                // Fails on a denied first grant or on a raw installed count of five or less; that
                // count includes system apps. On failure, a toast is shown and this app's details
                // settings page is opened.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED || packageInfos.size <= 5) {
                    ToastUtils.showShort("已拒绝，请到设置页面允许该权限")
                    try {
                        val intent = Intent(ACTION_APPLICATION_DETAILS_SETTINGS)
                        intent.data = Uri.parse("package:" + AppUtils.getAppPackageName())
                        startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    refreshGames()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        // Picks up changes made while paused, such as a permission granted on the settings page.
        refreshGames()
    }

    fun refreshGames() {
        userApps.clear()
        val packageInfos: List<PackageInfo> =
            packageManager.getInstalledPackages(PackageManager.GET_META_DATA)
        for (packageInfo in packageInfos) {
            val appInfo: ApplicationInfo? = packageInfo.applicationInfo
            // 非系统应用
            if (appInfo != null && (appInfo.flags and ApplicationInfo.FLAG_SYSTEM) == 0) {
                userApps.add(packageInfo)
            }
        }


        // Replaces any filtered list, although text already in the search box stays as typed.
        chooseNativeGameAdapter.setNewInstance(userApps)
        chooseNativeGameAdapter.notifyDataSetChanged()

        // Uses the same threshold as initData, but no permission request is made here.
        if (userApps.size > 5) {
            binding.llGmaes.visibility = View.VISIBLE
            binding.rlNoPermission.visibility = View.GONE
        } else {
            binding.llGmaes.visibility = View.GONE
            binding.rlNoPermission.visibility = View.VISIBLE
        }

    }
}
