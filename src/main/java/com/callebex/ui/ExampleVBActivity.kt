/*
 * Sample screen showing how a BaseVBActivity subclass fills its hooks: initData does nothing
 * extra, initView writes two fixed labels through the generated binding, and initListener wires
 * one button.
 */
package com.callebex.ui

import tracking.ClickTracker
import android.os.Bundle
import android.widget.Toast
import com.callebex.base.BaseVBActivity
import com.callebex.gameaccelerater.databinding.ActivityExampleVbBinding

/**
 * 基于 ViewBinding 的 Activity 示例
 * 演示 BaseVBActivity 的使用方式
 */
class ExampleVBActivity : BaseVBActivity<ActivityExampleVbBinding>() {
    
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // 初始化数据
    }
    
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        // 使用 binding 直接访问视图，类型安全，无需 findViewById
        binding.tvTitle.text = "ViewBinding 示例"
        binding.tvContent.text = "使用BaseVBActivity，可以直接通过binding访问视图组件"
    }
    
    override fun initListener() {
        super.initListener()

        // 设置点击事件
        binding.btnClick.setOnClickListener {
            // Each tap shows a short toast and replaces the content text, so repeated taps leave
            // the same text in place.
            ClickTracker.onClick(it)
            Toast.makeText(this, "ViewBinding 工作正常！", Toast.LENGTH_SHORT).show()
            binding.tvContent.text = "按钮被点击了！ViewBinding让代码更简洁安全。"
        }
    }
}
