/*
 * Base fragment that inflates its view binding through reflection and runs setup hooks once the
 * view exists. It calls lazyLoadData once per view, when the fragment is both visible and resumed.
 * Visibility comes from setUserVisibleHint or onHiddenChanged, or, if no hint arrived, from
 * isHidden at resume, and each of these paths calls judgeLazyInit. onDestroyView clears the
 * binding and all flags so a new view loads again. Lifecycle callbacks are also forwarded to
 * ClickTracker.
 */
package com.callebex.base

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import tracking.ClickTracker
import java.lang.reflect.ParameterizedType

abstract class BaseVBFragment<VB : ViewBinding> : Fragment() {
    private var _binding: VB? = null
    val binding get() = _binding!!

    // Value of the "param" argument, read in onAttach
    protected var param: String? = null
    private var isVisibleToUser = false
    private var isLoaded = false
    private var isCallUserVisibleHint = false
    private var isCallResume = false

    open fun initData() {

    }

    open fun initView() {

    }

    open fun initLisenter() {

    }

    open fun lazyLoadData() {

    }

    private var progressDialog: ProgressDialog? = null
    /**
     * One non-cancelable dialog is created on first use and reused after that; hideLoading only
     * dismisses it.
     */
    protected fun showLoading() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(context)
            progressDialog?.setCancelable(false)
        }

        progressDialog?.show()
    }

    protected fun hideLoading() {
        progressDialog?.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val x: VB = (javaClass.genericSuperclass as ParameterizedType)
            .actualTypeArguments[0]
            .run {
                (this as Class<*>)
            }
            .run {
                // Boolean::class.java is the primitive boolean class, which matches the generated
                // inflate(LayoutInflater, ViewGroup, boolean). Passing false leaves attaching the
                // view to the fragment manager.
                getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java).invoke(null, inflater, container, false)
            } as VB
        _binding = x
        return binding.root
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        param = arguments?.getString("param")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initView()
        initLisenter()
    }

    /**
     * Example: a true hint arrives before resume, so nothing loads. onResume then sets
     * isCallResume and the load runs. Later hint or resume calls see isLoaded and skip.
     */
    private fun judgeLazyInit() {
        if (!this.isLoaded && this.isVisibleToUser && this.isCallResume) {
            this.isLoaded = true
            lazyLoadData()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        ClickTracker.setUserVisibleHint(this, isVisibleToUser)
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        this.isCallUserVisibleHint = true //这两个语句必须放前面
        judgeLazyInit()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        ClickTracker.onHiddenChanged(this, hidden)
        super.onHiddenChanged(hidden)
        isVisibleToUser = !hidden
        judgeLazyInit()
    }

    override fun onResume() {
        ClickTracker.onResume(this)
        super.onResume()
        this.isCallResume = true
        // A fragment never given a visibility hint, such as one shown through add or hide, takes
        // its visibility from isHidden here.
        if (!isCallUserVisibleHint) {
            isVisibleToUser = !isHidden
        }
        judgeLazyInit()
    }

    override fun onPause() {
        ClickTracker.onPause(this)
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        // Resetting isLoaded lets lazyLoadData run again for the next view.
        this.isLoaded = false
        this.isVisibleToUser = false
        this.isCallUserVisibleHint = false
        this.isCallResume = false
    }
}
