// Stand-in for Honor IAP (not served): one owned purchase, read from its JSON text.
package com.hihonor.iap.sdk.bean;

public class PurchaseProductInfo {
  private String purchaseToken;

  public String getPurchaseToken() {
    return purchaseToken;
  }
}
