package com.callebex.ext

import android.view.Gravity

import razerdp.basepopup.BasePopupWindow
import razerdp.basepopup.i_2
import razerdp.util.animation.AnimationHelper
import razerdp.util.animation.a_2
import razerdp.util.animation.f_2
import razerdp.util.animation.g_2

/**
 * Returns the chained result so callers can keep configuring the builder after both animations are
 * set.
 */
fun i_2.defaultDialogConfig(): i_2 {
    q0(AnimationHelper.a().e(g_2.z).h())
    return withDismissAnimation(
        AnimationHelper.a().e(g_2.D).h()
    )
}

/**
 * Same animations as defaultDialogConfig on i_2, but the popup gravity is set to bottom first.
 */
fun i_2.bottomDialogConfig(): i_2 {
    R(Gravity.BOTTOM)
    q0(AnimationHelper.a().e(g_2.z).h())
    return withDismissAnimation(
        AnimationHelper.a().e(g_2.D).h()
    )
}

/**
 * Uses different show and dismiss animations from the i_2 overload of the same name.
 */
fun BasePopupWindow.defaultDialogConfig() {
    setShowAnimation(
        AnimationHelper.a().d(f_2.x)
            .b(a_2.q).h()
    )
    setDismissAnimation(
        AnimationHelper.a().b(a_2.r).h()
    )
}

fun BasePopupWindow.bottomDialogConfig() {
    setPopupGravity(Gravity.BOTTOM)
    setShowAnimation(AnimationHelper.a().e(g_2.z).h())
    setDismissAnimation(AnimationHelper.a().e(g_2.D).h())
}
