// Stand-in for Honor AMJointSdk (not served): no Honor services here, so init and login fail.
package com.hihonor.appmarketjointsdk.sdk;

import com.hihonor.appmarketjointsdk.bean.init.AppParams;
import com.hihonor.appmarketjointsdk.callback.APICallback;

public final class AMJointSdk {
  private static final int UNAVAILABLE = -1;

  private AMJointSdk() {}

  public static void init(AppParams params, APICallback callback) {
    callback.onFailure(UNAVAILABLE, "荣耀服务不可用");
  }

  public static void doLogin(APICallback callback) {
    callback.onFailure(UNAVAILABLE, "荣耀账号登录不可用");
  }

  public static void setUserPrivacy(boolean agreed) {}
}
