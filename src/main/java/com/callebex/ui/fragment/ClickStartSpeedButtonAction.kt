/*
 * Taps the start-speed button in the selected-games list row at a given adapter position.
 */
package com.callebex.ui.fragment

import android.view.View
import com.callebex.gameaccelerater.R

class ClickStartSpeedButtonAction(
    private val fragment: AccelerateFragment,
    private val position: Int
) : () -> Unit {
    override fun invoke() {
        val holder = fragment.binding.rvSelectAccGames.findViewHolderForAdapterPosition(position)
        // A row that is not laid out yields no holder, so nothing is clicked.
        holder?.itemView?.findViewById<View>(R.id.tvStartSpeed)?.performClick()
    }
}
