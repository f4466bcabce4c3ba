/*
 * Turns nullable HTML into styled text, giving an empty string for null or empty input.
 */
package com.callebex.ext

import androidx.core.text.HtmlCompat

fun String?.htmlToSpanned(): CharSequence {
    return if (this.isNullOrEmpty()){
        ""
    }
    else{
        HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_LEGACY)
    }
}
