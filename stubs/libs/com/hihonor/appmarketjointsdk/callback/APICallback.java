// Stand-in for Honor AMJointSdk (not served): the result callback.
package com.hihonor.appmarketjointsdk.callback;

public interface APICallback {
  void onSuccess(String result);

  void onFailure(int errorCode, String message);
}
