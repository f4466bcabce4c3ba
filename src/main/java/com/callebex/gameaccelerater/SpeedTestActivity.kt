/*
 * Screen that shows live speed-test results. onCreate inflates the binding and registers a
 * non-exported receiver for an action built from the app's package name. Each matching broadcast
 * writes its delay and loss extras into two text views. onDestroy unregisters the receiver. Every
 * touch is handed to ClickTracker before normal dispatch.
 */
package com.callebex.gameaccelerater

import tracking.ClickTracker

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.MotionEvent
import android.view.View

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.AppUtils
import com.callebex.gameaccelerater.databinding.ActivitySpeedTestBinding

class SpeedTestActivity : Activity() {
    private lateinit var binding: ActivitySpeedTestBinding
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        ClickTracker.track(ev)
        return super.dispatchTouchEvent(ev)
    }
    fun onCloseClicked(view: View?) {
        finish()
    }


    private val testSpeedReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The action is checked again, so only the package-specific test-speed action updates
            // the views.
            if (intent.action == AppUtils.getAppPackageName() + "_test_speed") {
                val aPartLost = intent.getIntExtra("aPartLost", 0)
                val aPartDelay = intent.getLongExtra("aPartDelay", 0)
                binding.tvDelay.setText("${aPartDelay}ms")
                val isShowDelay = intent.getBooleanExtra("isShowDelay", false)
                // Loss is shown only when isShowDelay is true; for example aPartLost 3 shows "3%",
                // and with the flag false it shows "--". Delay is always shown, and a missing
                // extra defaults to 0ms.
                binding.tvLost.setText(if (isShowDelay) "${aPartLost}%" else "--")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must be assigned before the receiver is registered, because onReceive reads
        // the lateinit binding.
        binding = ActivitySpeedTestBinding.inflate(layoutInflater)
        setContentView(binding.getRoot())
        val filter = IntentFilter()
        filter.addAction(AppUtils.getAppPackageName() + "_test_speed")
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out of this receiver.
        ContextCompat.registerReceiver(this, testSpeedReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the registration in onCreate; calling it for a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(testSpeedReceiver)
    }
}
