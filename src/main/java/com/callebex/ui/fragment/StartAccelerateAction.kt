/*
 * Launches AccelerateActivity through the fragment's result launcher with stopOnOpen set. Unlike
 * ConfirmSwitchAction, it adds no switchingGame extra and logs nothing.
 */
package com.callebex.ui.fragment

import android.content.Intent
import com.callebex.gameaccelerater.AccelerateActivity

internal class StartAccelerateAction(
    private val fragment: AccelerateFragment
) : () -> Unit {
    override fun invoke() {
        val intent = Intent(fragment.activity, AccelerateActivity::class.java).apply {
            putExtra("stopOnOpen", true)
        }
        // Nothing happens if the launcher is null.
        fragment.startAccelerateActivityLauncher?.launch(intent)
    }
}
