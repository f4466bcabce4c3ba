/*
 * Extension helpers that set the razerdp popup library's show and dismiss animations, and for the
 * bottom variants its gravity, in two forms. The QuickPopupConfig forms work on a builder and
 * return it for chaining. The BasePopupWindow forms change an existing popup in place. Their
 * defaults differ: the config default slides in from and out to the bottom, while the window
 * default scales and fades in and fades out.
 */
package com.callebex.ext

import android.view.Gravity

import razerdp.basepopup.BasePopupWindow
import razerdp.basepopup.QuickPopupConfig
import razerdp.util.animation.AnimationHelper
import razerdp.util.animation.AlphaConfig
import razerdp.util.animation.ScaleConfig
import razerdp.util.animation.TranslationConfig

fun QuickPopupConfig.defaultDialogConfig(): QuickPopupConfig {
    // The result of withShowAnimation is dropped; only the value from withDismissAnimation below
    // is handed back to the caller.
    withShowAnimation(AnimationHelper.asAnimation().withTranslation(TranslationConfig.FROM_BOTTOM).toShow())
    return withDismissAnimation(
        AnimationHelper.asAnimation().withTranslation(TranslationConfig.TO_BOTTOM).toShow()
    )
}

/**
 * Same animations as defaultDialogConfig on QuickPopupConfig, but the popup gravity is set to bottom first.
 */
fun QuickPopupConfig.bottomDialogConfig(): QuickPopupConfig {
    gravity(Gravity.BOTTOM)
    withShowAnimation(AnimationHelper.asAnimation().withTranslation(TranslationConfig.FROM_BOTTOM).toShow())
    return withDismissAnimation(
        AnimationHelper.asAnimation().withTranslation(TranslationConfig.TO_BOTTOM).toShow()
    )
}

/**
 * Uses different show and dismiss animations from the QuickPopupConfig overload of the same name.
 */
fun BasePopupWindow.defaultDialogConfig() {
    // The show animation combines a centred scale with a fade-in, and the dismiss animation is a
    // fade only.
    setShowAnimation(
        AnimationHelper.asAnimation().withScale(ScaleConfig.CENTER)
            .withAlpha(AlphaConfig.IN).toShow()
    )
    setDismissAnimation(
        AnimationHelper.asAnimation().withAlpha(AlphaConfig.OUT).toShow()
    )
}

fun BasePopupWindow.bottomDialogConfig() {
    setPopupGravity(Gravity.BOTTOM)
    setShowAnimation(AnimationHelper.asAnimation().withTranslation(TranslationConfig.FROM_BOTTOM).toShow())
    setDismissAnimation(AnimationHelper.asAnimation().withTranslation(TranslationConfig.TO_BOTTOM).toShow())
}

/** For callers that hand the popup in. */
@JvmName("defaultDialogConfigOf")
fun defaultDialogConfig(popup: BasePopupWindow) = popup.defaultDialogConfig()

/**
 * An extension compiles to a static method taking the receiver as its first parameter, so without
 * a JvmName this and bottomDialogConfig on BasePopupWindow would have the same JVM signature and
 * clash.
 */
@JvmName("bottomDialogConfigOf")
fun bottomDialogConfig(popup: BasePopupWindow) = popup.bottomDialogConfig()
