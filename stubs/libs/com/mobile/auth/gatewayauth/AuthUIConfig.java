// Stand-in for Aliyun one-key login (not served): the authorization page's look; no page opens.
package com.mobile.auth.gatewayauth;

import android.graphics.drawable.Drawable;

public class AuthUIConfig {
  private AuthUIConfig() {}

  public static class Builder {
    public Builder setLightColor(boolean light) {
      return this;
    }

    public Builder setStatusBarColor(int color) {
      return this;
    }

    public Builder setNavColor(int color) {
      return this;
    }

    public Builder setLogoImgDrawable(Drawable drawable) {
      return this;
    }

    public Builder setLogoWidth(int width) {
      return this;
    }

    public Builder setLogoHeight(int height) {
      return this;
    }

    public Builder setLogBtnBackgroundDrawable(Drawable drawable) {
      return this;
    }

    public Builder setLogBtnHeight(int height) {
      return this;
    }

    public Builder setLogBtnText(String text) {
      return this;
    }

    public Builder setLogBtnTextSizeDp(int size) {
      return this;
    }

    public Builder setSwitchAccHidden(boolean hidden) {
      return this;
    }

    public Builder setSwitchAccText(String text) {
      return this;
    }

    public Builder setSwitchAccTextSizeDp(int size) {
      return this;
    }

    public Builder setSwitchAccTextColor(int color) {
      return this;
    }

    public AuthUIConfig create() {
      return new AuthUIConfig();
    }
  }
}
