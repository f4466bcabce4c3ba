/*
 * Confirms a switch of the accelerated game: it logs the confirm event, stores the target game on
 * the fragment, then launches AccelerateActivity through the fragment's result launcher.
 */
package com.callebex.ui.fragment

import android.content.Intent
import com.callebex.bean.GameInfo
import com.callebex.gameaccelerater.AccelerateActivity
import com.callebex.util.huoshan.AppLogUtil

internal class ConfirmSwitchAction(
    private val type: String,
    private val fromId: Int,
    private val target: GameInfo,
    private val fragment: AccelerateFragment
) : () -> Unit {
    override fun invoke() {
        AppLogUtil.onEventGameSwitch("confirm", type, fromId, target)
        fragment.pendingSwitchGame = target
        val intent = Intent(fragment.activity, AccelerateActivity::class.java).apply {
            putExtra("stopOnOpen", true)
            putExtra("switchingGame", true)
        }
        // If the launcher is null, nothing is launched, but pendingSwitchGame stays set.
        fragment.startAccelerateActivityLauncher?.launch(intent)
    }
}
