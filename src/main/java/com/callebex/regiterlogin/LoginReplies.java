package com.callebex.regiterlogin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

/** Reads the server's reply to loginByPhone / loginUser for NewLoginActivity. */
final class LoginReplies {
    private LoginReplies() {
    }

    /**
     * The message to show for a login reply, or null when the reply logs in (code 0 with a result
     * holding the token).
     */
    static String failure(JSONObject reply) {
        if (reply == null) {
            return "服务器数据错误";
        }
        int code;
        try {
            code = VerificationMessages.parseResponseCode(reply.get("code"));
        } catch (IllegalArgumentException e) {
            return "服务器数据错误";
        }
        if (code != 0) {
            return VerificationMessages.messageOrFallback(reply.getString("msg"), "登录失败，请稍后重试", null);
        }
        JSONObject result = reply.getJSONObject("result");
        if (result == null || TextUtils.isEmpty(result.getString("token"))) {
            return "服务器数据错误";
        }
        return null;
    }
}
