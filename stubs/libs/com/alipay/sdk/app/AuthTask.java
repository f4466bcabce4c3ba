// Stand-in for the Alipay SDK's authorization (not served): every authorization answers cancelled.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {
  public AuthTask(Activity activity) {}

  /** The result of an authorization: status "6001", cancelled by the user. */
  public Map<String, String> authV2(String authInfo, boolean showLoading) {
    Map<String, String> result = new HashMap<>();
    result.put("resultStatus", "6001");
    result.put("result", "");
    result.put("memo", "用户取消");
    return result;
  }
}
