// Stand-in for Umeng push (not served): the registration callback.
package com.umeng.message.api;

public interface UPushRegisterCallback {
  void onSuccess(String deviceToken);

  void onFailure(String errCode, String errDesc);
}
