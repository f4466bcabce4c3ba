/*
 * Callback that drops the fragment's reference to its keep-alive dialog.
 */
package com.callebex.ui.fragment

internal class ClearKeepAliveDialogAction(
    private val fragment: AccelerateFragment
) : () -> Unit {
    override fun invoke() {
        fragment.keepAliveDialog = null
    }
}
