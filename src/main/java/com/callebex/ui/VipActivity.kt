/*
 * Hosts a VipFragment built with newInstance(true) in the fragment_container of activity_vip, and
 * offers a companion start helper that launches the screen from a Context.
 */
package com.callebex.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.callebex.base.BaseActivity
import com.callebex.gameaccelerater.R
import com.callebex.ui.fragment.VipFragment

/**
 * VIP会员中心Activity
 */
class VipActivity : BaseActivity() {
    
    override fun getLayoutId(): Int {
        return R.layout.activity_vip
    }
    
    override fun initView(saveInstanceState: Bundle?) {
        super.initView(saveInstanceState)
        // 添加VipFragment
        if (saveInstanceState == null) {
            // The fragment is added only on a fresh start; after recreation the fragment manager
            // restores the existing one, and adding it again would stack a duplicate.
            val fragment = VipFragment.newInstance(true)
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, fragment)
                .commit()
        }
    }
    
    companion object {
        /**
         * 启动VipActivity
         */
        fun start(context: Context) {
            val intent = Intent(context, VipActivity::class.java)
            context.startActivity(intent)
        }
    }
}
