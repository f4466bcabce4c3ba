// Stand-in for NetEase captcha (not served): the captcha settings.
package com.netease.nis.captcha;

import android.content.Context;

public class CaptchaConfiguration {
  final CaptchaListener listener;

  private CaptchaConfiguration(CaptchaListener listener) {
    this.listener = listener;
  }

  public enum ModeType {
    MODE_CAPTCHA
  }

  public static class Builder {
    private CaptchaListener listener;

    public Builder captchaId(String captchaId) {
      return this;
    }

    public Builder mode(ModeType mode) {
      return this;
    }

    public Builder listener(CaptchaListener listener) {
      this.listener = listener;
      return this;
    }

    public CaptchaConfiguration build(Context context) {
      return new CaptchaConfiguration(listener);
    }
  }
}
