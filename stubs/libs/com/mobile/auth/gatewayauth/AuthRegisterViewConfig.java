// Stand-in for Aliyun one-key login (not served): a view added to the authorization page.
package com.mobile.auth.gatewayauth;

import android.view.View;

public class AuthRegisterViewConfig {
  private AuthRegisterViewConfig() {}

  public static class Builder {
    public Builder setView(View view) {
      return this;
    }

    public Builder setRootViewId(int rootViewId) {
      return this;
    }

    public Builder setCustomInterface(CustomInterface customInterface) {
      return this;
    }

    public AuthRegisterViewConfig build() {
      return new AuthRegisterViewConfig();
    }
  }
}
