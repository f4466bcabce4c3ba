// Stand-in for the Alipay SDK (not served): the callback of an intercepted H5 payment.
package com.alipay.sdk.app;

public interface H5PayCallback {
  void onPayResult(H5PayResultModel result);
}
