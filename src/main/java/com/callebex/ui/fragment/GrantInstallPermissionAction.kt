/*
 * Requests the install-apps permission on the fragment's activity with request code 101, then
 * updates the AllInstallAppPermission preference through setFeedbackCantRequestPermission.
 */
package com.callebex.ui.fragment

import com.callebex.util.MySpUtils
import com.callebex.util.permission.AllAppPermissionUtil

internal class GrantInstallPermissionAction(
    private val fragment: AccelerateFragment
) : () -> Unit {
    override fun invoke() {
        AllAppPermissionUtil.requestPermission(fragment.requireActivity(), 101)
        MySpUtils.AllInstallAppPermission.setFeedbackCantRequestPermission()
    }
}
