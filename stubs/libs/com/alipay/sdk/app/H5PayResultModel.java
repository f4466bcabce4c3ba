// Stand-in for the Alipay SDK (not served): the result of an intercepted H5 payment.
package com.alipay.sdk.app;

public class H5PayResultModel {
  private String returnUrl;

  public String getReturnUrl() {
    return returnUrl;
  }
}
