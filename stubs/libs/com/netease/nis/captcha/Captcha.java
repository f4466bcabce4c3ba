// Stand-in for NetEase captcha (not served): no person to check here, so validate() passes with a
// fresh token, and the code request goes on along the caller's own branch.
package com.netease.nis.captcha;

import java.util.UUID;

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
      config.listener.onReady();
      config.listener.onValidate("true", UUID.randomUUID().toString(), "");
    }
  }
}
