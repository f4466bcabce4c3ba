// Stand-in for NetEase captcha (not served): it never validates; validate() reports an error.
package com.netease.nis.captcha;

public class Captcha {
  private static final Captcha INSTANCE = new Captcha();

  private CaptchaConfiguration config;

  public static Captcha getInstance() {
    return INSTANCE;
  }

  public Captcha init(CaptchaConfiguration config) {
    this.config = config;
    return this;
  }

  public void validate() {
    if (config != null && config.listener != null) {
      config.listener.onError(-1, "验证码服务不可用");
    }
  }
}
