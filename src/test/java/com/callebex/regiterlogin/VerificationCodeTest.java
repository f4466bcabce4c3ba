/*
 * Plain JUnit tests, with no Robolectric runner, of VerificationCodeRequestGate and
 * VerificationMessages. The gate admits one Request at a time and moves it through creation, the
 * captcha step and sending, in that order; a request that is no longer current cannot change
 * anything. The message helpers parse reply codes strictly, hide codes, phone numbers, links, a
 * given secret and stack traces in server text, cap the text's length, and map exceptions and HTTP
 * statuses to an error code and message.
 */
package com.callebex.regiterlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.junit.Test;

/** The code-request gate and the messages shown for code replies and failures. */
public class VerificationCodeTest {

    @Test
    public void gateLetsOneRequestThroughItsStagesInOrder() {
        VerificationCodeRequestGate gate = new VerificationCodeRequestGate();
        // The last argument picks the channel: false gives "sms" here, and true gives "voice"
        // further down.
        VerificationCodeRequestGate.Request request = gate.createRequest("86", "13800138000", false);
        assertNotNull(request);
        assertEquals("sms", request.channel());
        // A second tap while the first request is pending gets nothing.
        assertNull(gate.createRequest("86", "13800138000", true));
        // Stages cannot be skipped.
        assertFalse(gate.beginSending(request));
        // The order traced here is createRequest, advanceToCaptcha once, beginSending, then
        // completeSending; repeating the captcha step, or sending before it, returns false.
        assertTrue(gate.advanceToCaptcha(request));
        assertFalse(gate.advanceToCaptcha(request));
        assertTrue(gate.beginSending(request));
        // The reply frees the gate for the next request.
        assertTrue(gate.completeSending(request));
        VerificationCodeRequestGate.Request next = gate.createRequest("86", "13800138000", true);
        assertNotNull(next);
        assertEquals("voice", next.channel());
    }

    @Test
    public void staleRequestsCannotReleaseOrAdvanceANewerOne() {
        VerificationCodeRequestGate gate = new VerificationCodeRequestGate();
        VerificationCodeRequestGate.Request first = gate.createRequest("86", "13800138000", false);
        // Releasing first frees the gate so that second can be created; releasing first a second
        // time must leave second as the current request.
        gate.releaseRequest(first);
        VerificationCodeRequestGate.Request second = gate.createRequest("86", "13900139000", false);
        gate.releaseRequest(first);
        assertTrue(gate.isCurrent(second));
        assertFalse(gate.advanceToCaptcha(first));
        assertFalse(gate.completeSending(first));
        assertTrue(gate.advanceToCaptcha(second));
        // reset drops even the current request.
        gate.reset();
        assertFalse(gate.isCurrent(second));
    }

    @Test
    public void replyCodesAreStrictDecimalNumbers() {
        assertEquals(0, VerificationMessages.parseResponseCode(0));
        assertEquals(7, VerificationMessages.parseResponseCode("007"));
        assertEquals(-1, VerificationMessages.parseResponseCode("-1"));
        assertThrows(IllegalArgumentException.class, () -> VerificationMessages.parseResponseCode(null));
        assertThrows(IllegalArgumentException.class, () -> VerificationMessages.parseResponseCode(" 1"));
        // 1234567890 fits in an int, so it is refused for something other than overflow.
        assertThrows(IllegalArgumentException.class, () -> VerificationMessages.parseResponseCode("1234567890"));
    }

    @Test
    public void serverMessagesAreShownWithoutSecretsOrDiagnostics() {
        assertEquals("验证码错误或已过期", VerificationMessages.sanitizeMessage(" 验证码错误或已过期 ", null));
        // The six digits after the code label and a phone number written with spaces are both
        // replaced by a hidden marker.
        assertEquals("验证码[已隐藏]已发送", VerificationMessages.sanitizeMessage("验证码：123456已发送", null));
        assertEquals("已发送至 [已隐藏]", VerificationMessages.sanitizeMessage("已发送至 138 0013 8000", null));
        // Spaces are stripped from the result before comparing, so only the marker text around the
        // link is checked.
        assertEquals("见[链接已隐藏]", VerificationMessages.sanitizeMessage("见 https://x.example/a?b=c", null).replace(" ", ""));
        // The second argument is a secret hidden wherever it appears in the text; here it is the
        // token.
        assertEquals("令牌[已隐藏]无效", VerificationMessages.sanitizeMessage("令牌abcd无效", "abcd"));
        // Text that looks like an exception trace is replaced as a whole by the generic
        // send-failure text.
        assertEquals("验证码发送失败，请稍后重试",
                VerificationMessages.sanitizeMessage("java.lang.NullPointerException at a.b(C.java:1)", null));
        assertEquals("请求过于频繁", VerificationMessages.messageOrFallback("  ", "请求过于频繁", null));
        String longText = new String(new char[300]).replace('\0', '长');
        assertEquals(121, VerificationMessages.sanitizeMessage(longText, null).length());
    }

    @Test
    public void failuresMapToTheirMessages() {
        assertEquals("timeout", VerificationMessages.classifyError(new SocketTimeoutException(), 0).code);
        // classifyError looks at the cause as well: an IOException wrapping a ConnectException
        // counts as network.
        assertEquals("network", VerificationMessages.classifyError(new IOException(new ConnectException()), 0).code);
        // Status 429 outranks a plain IOException, 503 alone gives server, and neither an
        // exception nor a status gives request_failed.
        assertEquals("http_rate_limited", VerificationMessages.classifyError(new IOException(), 429).code);
        assertEquals("server", VerificationMessages.classifyError(null, 503).code);
        assertEquals("request_failed", VerificationMessages.classifyError(null, 0).code);
        // A connection failure outranks status 500, so the network message is shown.
        assertEquals("网络连接异常，请检查网络后重试", VerificationMessages.classifyError(new ConnectException(), 500).message);
    }
}
