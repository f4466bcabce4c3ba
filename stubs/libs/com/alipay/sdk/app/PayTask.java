// Stand-in for the Alipay SDK's payment (not served): every payment answers cancelled, unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
  public PayTask(Activity activity) {}

  /** The result of an app payment: status "6001", cancelled by the user. */
  public Map<String, String> payV2(String orderInfo, boolean showLoading) {
    Map<String, String> result = new HashMap<>();
    result.put("resultStatus", "6001");
    result.put("result", "");
    result.put("memo", "用户取消");
    System.out.println("Alipay (stand-in): the payment is cancelled, resultStatus 6001");
    return result;
  }

  /** Whether the SDK takes over this page URL as an H5 payment; without Alipay it never does. */
  public boolean payInterceptorWithUrl(String url, boolean showLoading, H5PayCallback callback) {
    return false;
  }
}
