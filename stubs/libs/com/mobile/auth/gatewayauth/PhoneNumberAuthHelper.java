// Stand-in for Aliyun one-key login (not served): the environment is never available.
package com.mobile.auth.gatewayauth;

import android.content.Context;

/**
 * No carrier gateway is reachable here: the environment check and every token request report
 * failure through the listener's onTokenFailed; no authorization page opens.
 */
public class PhoneNumberAuthHelper {
  /** The result a failed check or request hands to onTokenFailed, read with TokenRet.fromJson. */
  private static final String UNAVAILABLE =
      "{\"code\":\"-1\",\"msg\":\"本机号码一键登录环境不可用\"}";

  private static PhoneNumberAuthHelper instance;

  private final Reporter reporter = new Reporter();
  private TokenResultListener listener;

  public static synchronized PhoneNumberAuthHelper getInstance(Context context,
      TokenResultListener listener) {
    if (instance == null) {
      instance = new PhoneNumberAuthHelper();
    }
    instance.listener = listener;
    return instance;
  }

  public Reporter getReporter() {
    return reporter;
  }

  public void setAuthListener(TokenResultListener listener) {
    this.listener = listener;
  }

  public void setAuthSDKInfo(String info) {}

  public void setAuthUIConfig(AuthUIConfig config) {}

  public void addAuthRegistViewConfig(String name, AuthRegisterViewConfig config) {}

  public void checkEnvAvailable(int type) {
    reportUnavailable();
  }

  public void getLoginToken(Context context, int timeoutMillis) {
    reportUnavailable();
  }

  private void reportUnavailable() {
    if (listener != null) {
      listener.onTokenFailed(UNAVAILABLE);
    }
  }

  /** The SDK's log switch. */
  public static class Reporter {
    public void setLoggerEnable(boolean enable) {}
  }
}
