// Stand-in for Honor AMJointSdk (not served): the init parameters.
package com.hihonor.appmarketjointsdk.bean.init;

public class AppParams {
  private AppParams() {}

  public static class Builder {
    public Builder appId(String appId) {
      return this;
    }

    public Builder setUserPrivacyState(boolean agreed) {
      return this;
    }

    public AppParams build() {
      return new AppParams();
    }
  }
}
