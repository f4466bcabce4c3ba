/*
 * Turns verification-code server replies and failures into values the UI can show.
 * parseResponseCode checks the numeric code. sanitizeMessage masks and shortens server text, and
 * messageOrFallback adds a fallback for blank text. classifyError maps exceptions and HTTP status
 * to a key and message.
 */
package com.callebex.regiterlogin;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLException;

/** Helpers for verification-code responses and errors. */
public final class VerificationMessages {

	/**
	 * Input is cut to this length before any regex runs, so very long server text does not cost
	 * unbounded regex work.
	 */
	private static final int MAX_MESSAGE_SCAN_CHARS = 2048;
	private static final int MAX_VISIBLE_MESSAGE_CHARS = 120;

	private VerificationMessages() {
		// Static utility class.
	}

	/** Accepts a code whose text is a decimal integer of at most nine digits; anything else is rejected. */
	public static int parseResponseCode(Object rawCode) {
		// Nine digits at most keeps the value within int range: 999,999,999 parses, while
		// "1234567890" and "1e3" are rejected. Leading zeros pass, so "007" gives 7.
		if (rawCode == null || !rawCode.toString().matches("-?\\d{1,9}")) {
			throw new IllegalArgumentException("Missing or invalid verification response code");
		}

		return Integer.parseInt(rawCode.toString());
	}

	/** Converts diagnostic or potentially sensitive text into a short user-facing message. */
	public static String sanitizeMessage(String candidate, String requestToken) {
		String normalized = candidate == null
			? ""
			: candidate.length() > MAX_MESSAGE_SCAN_CHARS
				? candidate.substring(0, MAX_MESSAGE_SCAN_CHARS)
				: candidate;
		normalized = normalized.trim();
		// Text that looks like a stack trace or exception dump gets the generic failure message
		// instead of being shown.
		if (normalized.isEmpty() || normalized.matches("(?is).*(exception|\\bjava\\.|\\bat\\s+[\\w.$]+\\().*")) {
			return "验证码发送失败，请稍后重试";
		}

		String sanitized = normalized;
		// Tokens shorter than 4 characters are not masked, so short values do not hide ordinary
		// parts of the text.
		if (requestToken != null && requestToken.length() >= 4) {
			sanitized = sanitized.replace(requestToken, "[已隐藏]");
		}
		// The order matters. URLs are masked before emails because a URL can contain "@". Emails
		// are masked before phone-like digit runs, so an address is hidden as one unit. The phone
		// pattern needs at least 7 characters, so "ref 1234567" becomes "ref [已隐藏]". Runs of 24 or
		// more word characters are masked as tokens, tags are stripped, and line breaks and tabs
		// become spaces.
		sanitized = sanitized
			.replaceAll("(?i)https?://\\S+", "[链接已隐藏]")
			.replaceAll("[\\w.+-]+@[\\w.-]+\\.[A-Za-z]{2,}", "[已隐藏]")
			.replaceAll("验证码\\s*[:：=]?\\s*\\d{4,8}", "验证码[已隐藏]")
			.replaceAll("\\+?\\d[\\d\\s()-]{5,}\\d", "[已隐藏]")
			.replaceAll("[A-Za-z0-9_-]{24,}", "[已隐藏]")
			.replaceAll("<[^>]*>", "")
			.replaceAll("[\\r\\n\\t]+", " ")
			.trim();
		// Masking and stripping can leave nothing, for example text that was only an HTML tag, so
		// the generic message is used again.
		if (sanitized.isEmpty()) {
			return "验证码发送失败，请稍后重试";
		}
		// Output longer than 120 characters is cut to 120 and gets an ellipsis.
		return sanitized.length() > MAX_VISIBLE_MESSAGE_CHARS
			? sanitized.substring(0, MAX_VISIBLE_MESSAGE_CHARS) + "…"
			: sanitized;
	}

	/**
	 * The fallback is used only when the candidate is blank after trimming. The result still
	 * passes through sanitizeMessage, so even the fallback can be masked or replaced.
	 */
	public static String messageOrFallback(String candidate, String fallback, String requestToken) {
		String value = candidate == null
			? ""
			: candidate.length() > MAX_MESSAGE_SCAN_CHARS
				? candidate.substring(0, MAX_MESSAGE_SCAN_CHARS)
				: candidate;
		if (value.trim().isEmpty()) {
			value = fallback == null
				? ""
				: fallback.length() > MAX_MESSAGE_SCAN_CHARS
					? fallback.substring(0, MAX_MESSAGE_SCAN_CHARS)
					: fallback;
		}

		return sanitizeMessage(value, requestToken);
	}

	/** Maps a failure (checking up to eight causes) and the HTTP status to an error key and user-facing message. */
	public static ErrorInfo classifyError(Throwable throwable, int httpStatus) {
		// Checks the throwable and up to seven nested causes, which also bounds a cause chain that
		// loops back on itself. The first link that matches decides, for example an IOException
		// wrapping a SocketTimeoutException gives "timeout".
		Throwable current = throwable;
		for (int depth = 0; current != null && depth < 8; depth += 1, current = current.getCause()) {
			// The timeout types are tested before SocketException, so a timeout is never reported
			// as a network error.
			if (current instanceof SocketTimeoutException
				|| current instanceof TimeoutException
				|| current instanceof InterruptedIOException) {
				return new ErrorInfo("timeout", "请求超时，请稍后重新获取验证码");
			}
			if (current instanceof UnknownHostException
				|| current instanceof ConnectException
				|| current instanceof NoRouteToHostException
				|| current instanceof SocketException) {
				return new ErrorInfo("network", "网络连接异常，请检查网络后重试");
			}
			if (current instanceof SSLException) {
				return new ErrorInfo("secure_connection", "安全连接失败，请检查网络和系统时间后重试");
			}
		}

		// The HTTP status is used only when no cause matched: 429 is rate limiting, 500 to 599 is
		// a server error, and anything else is "request_failed".
		if (httpStatus == 429) {
			return new ErrorInfo("http_rate_limited", "请求过于频繁，请稍后重新获取验证码");
		}
		if (httpStatus >= 500 && httpStatus <= 599) {
			return new ErrorInfo("server", "验证码服务暂时繁忙，请稍后重试");
		}
		return new ErrorInfo("request_failed", "验证码请求失败，请稍后重试");
	}

	public static final class ErrorInfo {
		public final String code;
		public final String message;

		private ErrorInfo(String code, String message) {
			this.code = code;
			this.message = message;
		}
	}
}
