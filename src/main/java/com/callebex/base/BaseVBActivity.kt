/*
 * Base activity that inflates the view binding named by a subclass's type argument and runs setup
 * hooks in a fixed order. onCreate styles the navigation bar, locks small screens to portrait,
 * inflates the binding, sets it as content, then calls initData, initView and initListener.
 * onDestroy drops the binding.
 */
package com.callebex.base

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ColorUtils
import com.callebex.gameaccelerater.R
import com.noober.background.BackgroundLibrary
import java.lang.reflect.ParameterizedType

abstract class BaseVBActivity<VB : ViewBinding> : AppCompatActivity() {
    val TAG = javaClass.simpleName;
    private var _binding: VB? = null
    protected val binding get() = _binding!!
    protected lateinit var mActivity: BaseVBActivity<VB>

    protected open fun initData(savedInstanceState: Bundle?) {}
    protected open fun initView(savedInstanceState: Bundle?) {}
    protected open fun initListener() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BackgroundLibrary.inject(this)
        BarUtils.setNavBarLightMode(this, false)
        BarUtils.setNavBarColor(
            this,
            ColorUtils.getColor(R.color.app_bg)
        )
        // A smallest width below 600dp forces portrait, so a 411dp phone is locked while an 800dp
        // screen keeps its default orientation.
        if (resources.configuration.smallestScreenWidthDp < 600) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // Reads the first type argument of the direct superclass, so only a subclass declared as
        // BaseVBActivity<SomeBinding> works here. The static inflate(LayoutInflater) is then
        // invoked with a null receiver.
        val vbClass: VB = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0].run {
            (this as Class<*>)
        }.run {
            getMethod("inflate", LayoutInflater::class.java).invoke(null, layoutInflater) as VB
        }
        _binding = vbClass
        setContentView(binding.root)
        mActivity = this
        initData(savedInstanceState)
        initView(savedInstanceState)
        initListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        // After this, reading binding throws because of the !! in its getter.
        _binding = null
    }
}
