package com.callebex.util

import android.content.Intent
import android.net.Uri

object MarketUtil {
    /**
     * A view intent for an app-market link (market://, http(s)://...), or null when the text has
     * no scheme and so is no link.
     */
    fun getMarketIntent(url: String): Intent? {
        val uri = Uri.parse(url.trim())
        if (uri.scheme.isNullOrEmpty()) return null
        return Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}
