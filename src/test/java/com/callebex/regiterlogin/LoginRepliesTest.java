/*
 * Feeds replies parsed with fastjson to LoginReplies.failure, where null means the login goes
 * through and any text is the message to show instead.
 */
package com.callebex.regiterlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The branches of a phone-code or account login reply. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginRepliesTest {

    private static String failure(String json) {
        return LoginReplies.failure(JSON.parseObject(json));
    }

    @Test
    public void aReplyWithATokenLogsIn() {
        // Code 0 with uid and token inside result gives null, the success case.
        assertNull(failure("{\"code\":0,\"msg\":\"ok\",\"result\":{\"uid\":\"7\",\"token\":\"abc\"}}"));
    }

    @Test
    public void refusedLoginsShowTheServersMessage() {
        assertEquals("验证码错误或已过期", failure("{\"code\":1005,\"msg\":\"验证码错误或已过期\"}"));
        // A code sent as the string "1004" is read like a number, and an empty msg is replaced by
        // the fallback text.
        assertEquals("账号或密码错误", failure("{\"code\":\"1004\",\"msg\":\"账号或密码错误\"}"));
        assertEquals("登录失败，请稍后重试", failure("{\"code\":1,\"msg\":\"\"}"));
    }

    @Test
    public void brokenRepliesAreServerErrors() {
        assertEquals("服务器数据错误", LoginReplies.failure(null));
        // A missing code, a result without a token, and a code string such as "0x0" that is not
        // plain decimal are all treated as broken replies rather than refused logins.
        assertEquals("服务器数据错误", failure("{\"msg\":\"ok\"}"));
        assertEquals("服务器数据错误", failure("{\"code\":0,\"result\":{\"uid\":\"7\"}}"));
        assertEquals("服务器数据错误", failure("{\"code\":\"0x0\",\"result\":{\"token\":\"abc\"}}"));
    }
}
