/*
 * Shows a text badge only while the controller reports sing-box as the active core. The badge
 * switches between a preparing label and the normal badge label, each with a matching
 * accessibility description. A self-reposting runnable on the main-thread handler re-reads the
 * state. It starts on attach, restarts on window-visibility changes and is removed on detach.
 */
package com.callebex.ui.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.callebex.gameaccelerater.R
import com.callebex.gameaccelerater.core.AccelerationCore
import com.callebex.gameaccelerater.core.AccelerationCoreController

/** Visible only while sing-box is the active acceleration core. */
class CoreModeBadgeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val handler = Handler(Looper.getMainLooper())
    private val refresh = object : Runnable {
        override fun run() {
            updateCore()
            handler.postDelayed(this, 1_000)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateCore()
        restartRefresh()
    }

    override fun onDetachedFromWindow() {
        handler.removeCallbacks(refresh)
        super.onDetachedFromWindow()
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // When the window turns invisible, restartRefresh removes the pending run and posts
        // nothing, so polling stops.
        if (isAttachedToWindow) restartRefresh()
    }

    // Polls the core state once a second while the window is visible.
    private fun restartRefresh() {
        // Removing first keeps a single reposting chain instead of stacking a new one on each
        // call.
        handler.removeCallbacks(refresh)
        if (windowVisibility == View.VISIBLE) handler.post(refresh)
    }

    private fun updateCore() {
        val context = context
        val core = AccelerationCoreController.activeCore(context)
        if (core != AccelerationCore.SING_BOX) {
            visibility = GONE
            return
        }

        visibility = VISIBLE
        val active = AccelerationCoreController.isCoreActive(context, core)
        // Running true with active false gives the preparing text; active true gives the badge
        // text.
        val preparing = AccelerationCoreController.isCoreRunning(core) && !active
        setText(if (preparing) R.string.acceleration_l_preparing else R.string.acceleration_l_badge)
        contentDescription = context.getString(
            if (preparing) R.string.acceleration_l_preparing_description
            else R.string.acceleration_l_description,
        )
    }
}
