/*
 * A shared no-op callback for switch dialogs that need no action.
 */
package com.callebex.ui.fragment

internal object ConfirmSwitchEmptyAction : () -> Unit {
    override fun invoke() = Unit
}
