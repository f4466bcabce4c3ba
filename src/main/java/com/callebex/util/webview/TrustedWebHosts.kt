package com.callebex.util.webview

import java.net.URI
import java.util.Locale
import kotlin.jvm.JvmStatic

/**
 * Web hosts the app trusts.
 *
 * Matching rule: the host is one of the domains below OR a dot-subdomain of
 * one of them, so a host that merely starts with a listed domain followed by
 * another suffix is not trusted.
 */
object TrustedWebHosts {

    private val DOMAINS = listOf(
        "site-one.example",
        "site-two.example",
        "site-three.example",
        "site-four.example",
        "site-five.example",
        "site-six.example",
        "site-seven.example",
        "site-eight.example",
        "site-nine.example"
    )

    /**
     * Accepts only http/https URLs. Userinfo is rejected so the effective host
     * can never be obscured by a `@` suffix.
     */
    @JvmStatic
    fun isTrusted(url: String?): Boolean {
        if (url == null) return false
        // The URI constructor throws on malformed input, and that counts as untrusted.
        val uri = runCatching { URI(url) }.getOrNull() ?: return false
        // Locale.ROOT keeps lowercasing independent of the device locale.
        val scheme = uri.scheme?.lowercase(Locale.ROOT)
        if (scheme != "https" && scheme != "http") return false
        if (uri.userInfo != null) return false
        // URI.host is null when the authority is not server-based, so such URLs are rejected.
        val host = uri.host?.lowercase(Locale.ROOT) ?: return false
        // "a.site-one.example" matches, while "xsite-one.example" and "site-one.example.evil" do
        // not.
        return DOMAINS.any { domain -> host == domain || host.endsWith(".$domain") }
    }

    /**
     * Splits a comma-separated list into at most 20 distinct, trimmed entries,
     * dropping short ones, ones with a leading/trailing dot, ".." or control
     * characters. Input longer than 4096 characters yields an empty list.
     */
    @JvmStatic
    fun packageQueries(input: String?): List<String> {
        if (input == null || input.length > 4096) return emptyList()
        // " a.b.c , ab, a..b, x.yz, a.b.c" yields [a.b.c, x.yz]. take runs after distinct, so up
        // to 20 unique entries survive.
        return input.split(',')
            .asSequence()
            .map { it.trim() }
            .filter { it.length >= 4 && !it.startsWith('.') && !it.endsWith('.') }
            .filterNot { ".." in it }
            .filter { segment -> segment.all { !it.isISOControl() } }
            .distinct()
            .take(20)
            .toList()
    }
}
