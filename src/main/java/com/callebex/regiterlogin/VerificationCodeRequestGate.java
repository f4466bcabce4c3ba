/*
 * Each call checks the caller's Request object by identity against the stored one, so a stale or
 * foreign Request fails every check. The stages must advance from eligibility to captcha to
 * sending. completeSending, releaseRequest or reset clears the slot for the next createRequest.
 * All methods are synchronized on the gate.
 */
package com.callebex.regiterlogin;

/** Keeps the eligibility-to-captcha-to-send sequence bound to a single pending request. */
public final class VerificationCodeRequestGate {

	private enum Stage {
		ELIGIBILITY,
		CAPTCHA,
		SENDING
	}

	public static final class Request {

		public final String countryCode;
		public final String phone;
		public final boolean voice;

		private Request(String countryCode, String phone, boolean voice) {
			this.countryCode = countryCode;
			this.phone = phone;
			this.voice = voice;
		}

		public String channel() {
			return voice ? "voice" : "sms";
		}
	}

	private Request request;
	private Stage stage;

	/**
	 * Returns null while any request is pending. The caller must keep the returned object and pass
	 * it to every later call.
	 */
	public synchronized Request createRequest(String countryCode, String phone, boolean voice) {
		if (request != null) {
			return null;
		}
		request = new Request(countryCode, phone, voice);
		stage = Stage.ELIGIBILITY;
		return request;
	}

	public synchronized boolean advanceToCaptcha(Request expected) {
		if (!isAtEligibility(expected)) {
			return false;
		}

		stage = Stage.CAPTCHA;
		return true;
	}

	/**
	 * Fails when the gate is still at eligibility, so the captcha step cannot be skipped.
	 */
	public synchronized boolean beginSending(Request expected) {
		if (!isCurrent(expected) || stage != Stage.CAPTCHA) {
			return false;
		}

		stage = Stage.SENDING;
		return true;
	}

	public synchronized boolean completeSending(Request expected) {
		if (!isCurrent(expected) || stage != Stage.SENDING) {
			return false;
		}

		// A completed send frees the slot at once, so the next createRequest succeeds.
		releaseRequest(expected);
		return true;
	}

	public synchronized void reset() {
		request = null;
		stage = null;
	}

	/**
	 * Does nothing for a Request that is no longer current, so a late callback cannot clear a
	 * newer request.
	 */
	public synchronized void releaseRequest(Request expected) {
		if (isCurrent(expected)) {
			request = null;
			stage = null;
		}
	}

	public synchronized boolean isCurrent(Request expected) {
		return expected != null && request == expected;
	}

	public synchronized boolean isAtEligibility(Request expected) {
		return isCurrent(expected) && stage == Stage.ELIGIBILITY;
	}
}
